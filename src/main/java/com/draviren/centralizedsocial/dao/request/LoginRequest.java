package com.draviren.centralizedsocial.dao.request;

import com.draviren.centralizedsocial.utils.Constants.Params;

/**
 * Email sign-in: email, password, login type and game key.
 */
public class LoginRequest extends BaseRequest {

    /**
     * Goes into the JSON body unchanged.
     */
    public void setPassword(String password) {
        params.put(Params.SL_KEY_PASSWORD, password);
    }
}

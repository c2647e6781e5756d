package com.draviren.centralizedsocial.dao.request;

import com.draviren.centralizedsocial.utils.Constants.Params;

/**
 * Sign-up of a guest, email or Facebook user; the login type tells the server which.
 */
public class SignupRequest extends BaseRequest {

    /**
     * Each setter replaces the earlier value. Null leaves the key out of the body.
     */
    public void setUsername(String username) {
        params.put(Params.SL_KEY_USER_NAME, username);
    }

    public void setPassword(String password) {
        params.put(Params.SL_KEY_PASSWORD, password);
    }

    public void setGender(String gender) {
        params.put(Params.SL_KEY_GENDER, gender);
    }

    public void setFacebookId(String facebookId) {
        params.put(Params.SL_KEY_FACEBOOK_ID, facebookId);
    }

    public void setFacebookName(String facebookName) {
        params.put(Params.SL_KEY_FACEBOOK_NAME, facebookName);
    }
}

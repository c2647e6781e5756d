package com.draviren.centralizedsocial.dao.request;

import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.utils.Constants.Params;

import java.util.HashMap;

/**
 * Request body values kept under their Constants.Params keys; the game key travels apart from
 * them, in a header.
 */
public abstract class BaseRequest {

    /**
     * getParams hands out this same map, so changes made through it reach the body.
     */
    protected final HashMap<String, String> params = new HashMap<String, String>();
    /**
     * When null, no game-code header is sent.
     */
    private String bgsGameKey;

    public void setEmail(String email) {
        params.put(Params.SL_KEY_EMAIL, email);
    }

    public void setLoginType(LoginType loginType) {
        // Throws NullPointerException on a null type.
        params.put(Params.SL_KEY_LOGIN_TYPE, String.valueOf(loginType.getNumericValue()));
    }

    public void setBgsGameKey(String bgsGameKey) {
        this.bgsGameKey = bgsGameKey;
    }

    public String getBgsGameKey() {
        return bgsGameKey;
    }

    public HashMap<String, String> getParams() {
        return params;
    }
}

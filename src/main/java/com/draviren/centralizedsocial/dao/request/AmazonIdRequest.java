/*
 * Each setter stores one value under its Constants.Params key. NetworkManager.setAmazonId sends
 * these values as the JSON body, and a null argument keeps that key out of the body.
 */
package com.draviren.centralizedsocial.dao.request;

import com.draviren.centralizedsocial.utils.Constants.Params;

/**
 * Links an Amazon account to the stored user, who is named by id.
 */
public class AmazonIdRequest extends BaseRequest {

    public void setUserId(String userId) {
        params.put(Params.SL_KEY_USER_ID, userId);
    }

    public void setUsername(String username) {
        params.put(Params.SL_KEY_USER_NAME, username);
    }

    public void setGender(String gender) {
        params.put(Params.SL_KEY_GENDER, gender);
    }

    public void setAmazonId(String amazonId) {
        params.put(Params.SL_KEY_AMAZON_ID, amazonId);
    }

    public void setAmazonName(String amazonName) {
        params.put(Params.SL_KEY_AMAZON_NAME, amazonName);
    }
}

/*
 * Sends one AmazonIdRequest on a background thread through NetworkManager.setAmazonId, then on the
 * UI thread logs either that no reply came or the reply's status and code; nothing is handed back
 * to the caller.
 */
package com.draviren.centralizedsocial.activities;

import android.content.Context;
import android.os.AsyncTask;

import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.request.AmazonIdRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.utils.Logger;

/**
 * Sends the Amazon account of the stored user to the server (me/amazon) and logs the outcome.
 */
public class SetAmazonIdTask extends AsyncTask<AmazonIdRequest, Void, LoginResponse> {

    public SetAmazonIdTask(Context context) {
    }

    @Override
    protected LoginResponse doInBackground(AmazonIdRequest... params) {
        // Only the first request is used, so execute must be given at least one or params[0]
        // throws.
        return NetworkManager.getInstance().setAmazonId(params[0]);
    }

    @Override
    protected void onPostExecute(LoginResponse response) {
        // NetworkManager gives a null response when the server could not be reached or its reply
        // could not be parsed.
        if (response == null || response.getHeader() == null) {
            Logger.d("JAVA", "SetAmazonIdTask: server unreachable");
        } else {
            Logger.d("JAVA", "SetAmazonIdTask: status " + response.getHeader().getStatus()
                    + " code " + response.getHeader().getStatusCode());
        }
    }
}

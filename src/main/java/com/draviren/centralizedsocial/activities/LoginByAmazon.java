/*
 * Runs a guest signup request off the UI thread and reports its outcome to
 * CentralizedSocialHelper. On a successful header, the user is stamped with the server time, saved
 * locally and passed to onLoginSuccess. On a failed status, the code is mapped to a message that
 * is both shown in a dialog and passed to onLoginFailure. A missing response or header only shows
 * a dialog and calls neither callback, while an exception during handling calls onLoginFailure
 * with a fixed message.
 */
package com.draviren.centralizedsocial.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.R;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.utils.Constants;
import com.draviren.centralizedsocial.utils.Utils;

/**
 * Standalone guest signup task that stores the user and reports success or failure to
 * CentralizedSocialHelper; context must be an Activity, because showAlertDialog casts it.
 */
public class LoginByAmazon extends AsyncTask<SignupRequest, Void, LoginResponse>{
    private ProgressDialog pDialog;
    Context context;
    
    
    /**
     * The context is kept for the task's whole life and is used for string lookups, the user-data
     * write and dialogs.
     */
    public LoginByAmazon(Context context){
       this.context = context;
    }

    @Override
    protected LoginResponse doInBackground(SignupRequest... params) {
    	Log.i("--------" , "----------aaaa login by AMMAZON---------");
    	
        return NetworkManager.getInstance().signupGuestUser(params[0]);
    }
    
    @Override
    protected void onPostExecute(LoginResponse response) {
        try {
        	Log.i("--------" , "----------aaaa on post execute---------");
            
            if (response != null && response.getHeader() != null) {
                if (response.getHeader().getStatus()) {
                    UserDao user = response.getUser();
                    user.setJoiningDate(response.getHeader().getTime());

                    // Saved before onLoginSuccess is called, so the helper's callback runs with
                    // the user data already written.
                    Utils.writeUserData(context, Constants.USER_DATA_FILENAME, user);
                    
                    CentralizedSocialHelper.onLoginSuccess(user);
                } else {
                    // The status code selects the message that is shown and reported as a failed login.
                    int msgId = R.string.msg_request_failed;

                    if (response.getHeader().getStatusCode() == Constants.ResponseCodes.EMAIL_ALREADY_REGISTER) {        //EmailAlreadyTaken
                        msgId = R.string.msg_email_already_taken;
                    } else if (response.getHeader().getStatusCode() == Constants.ResponseCodes.USERNAME_ALREADY_REGISTER) { //UsernameAlreadyTaken
                        msgId = R.string.msg_username_already_taken;
                    } else if (response.getHeader().getStatusCode() == Constants.ResponseCodes.USER_ALREADY_REGISTER) { //UsernameAndEmailAlreadyTaken
                        msgId = R.string.msg_username_email_already_taken;
                    } else if (response.getHeader().getStatusCode() == Constants.ResponseCodes.USER_ALREADY_EXISTS) { // UserExists
                        msgId = R.string.msg_username_already_taken;
                    } else if (response.getHeader().getStatusCode() == Constants.ResponseCodes.UNKNOWN_ERROR) { //UnknownError
                        msgId = R.string.msg_unknown_error;
                    }
                    // The same localized text goes to the dialog and to the failure callback.
                    showAlertDialog(context.getString(R.string.text_error), context.getString(msgId));
                    CentralizedSocialHelper.onLoginFailure(context.getString(msgId));
                }
            } else {
            	// The missing-response path shows fixed English text rather than string resources.
            	showAlertDialog("error", "server error");
            }

        } catch (Exception e) {
            // Any exception while handling the response, including one thrown while showing the
            // dialog, ends as a failure with this fixed text.
            CentralizedSocialHelper.onLoginFailure("Unable to complete signup.");
        }
    }
    
    public void showAlertDialog(final String title, final String message)
    {
         // Tapping Yes just closes the dialog, which AlertDialog does for its buttons by default.
         final AlertDialog.Builder builder = new AlertDialog.Builder(context)
         		.setTitle(title)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        
                    }
                });
         ((Activity)context).runOnUiThread(new Runnable() {
			 public void run() {
		            // Runs through runOnUiThread, which executes at once when already on the UI
		            // thread, as when called from onPostExecute.
		            builder.create().show();
			 }
		});
    }
}

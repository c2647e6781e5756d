/*
 * Asks the server to start a password reset for an email address. The entered address is trimmed
 * and validated, then a ForgotPasswordTask sends it with a fixed game key through NetworkManager
 * while a progress dialog shows. Its onPostExecute dismisses the dialog and shows either an error
 * or a success dialog whose OK button returns result code 500 and closes the screen. Back returns
 * RESULT_CANCELED.
 */
package com.draviren.centralizedsocial.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.draviren.centralizedsocial.R;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.response.ResponseHeader;
import com.draviren.centralizedsocial.utils.Constants;
import com.draviren.centralizedsocial.utils.SoundController;
import com.draviren.centralizedsocial.utils.Utils;

public class ResetPasswordActivity extends CSBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_password);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSend).setOnClickListener(this);
        
        RelativeLayout root = (RelativeLayout)  findViewById(R.id.CS_RootResetPassword);
        root.setBackgroundResource(R.drawable.bg_cs);

    }

    @Override
    public void onClick(View v) {
    	SoundController.getInstance().playSound(SoundController.CLICK_EFFECT, 1.0F);
        if(v.getId() == R.id.btnBack){
            // Tells the caller no reset was requested before closing.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }else if(v.getId() == R.id.btnSend){
            forgotPassword();
        }
    }

    private void forgotPassword(){
        String email = ((EditText)findViewById(R.id.edtEmail)).getText().toString();
        email = email.trim();

        // An empty address and a malformed one get different messages, and neither starts a
        // request.
        if(Utils.isNullOrEmptyString(email)){
            getAlertDialog(ResetPasswordActivity.this, R.string.text_error, R.string.msg_no_email, R.string.text_ok).show();
        } else if(!Utils.isValidEmailAddress(email)){
            getAlertDialog(ResetPasswordActivity.this, R.string.text_error, R.string.msg_email_not_valid, R.string.text_ok).show();
        } else {
            ProgressDialog pDialog = getProgressDialog(ResetPasswordActivity.this, R.string.progress_processing);
            pDialog.show();

            String gameKey = "BGS_LBC";

            // Arguments are positional: doInBackground reads the email as params[0] and the game
            // key as params[1].
            new ForgotPasswordTask(pDialog).execute(email, gameKey);
        }
    }

    private class ForgotPasswordTask extends AsyncTask<String, Void, ResponseHeader> {
        private ProgressDialog pDialog;

        public ForgotPasswordTask(ProgressDialog pDialog){
            this.pDialog = pDialog;
        }

        @Override
        protected ResponseHeader doInBackground(String... params) {
            // Network call on the AsyncTask worker thread; its ResponseHeader, which may be null,
            // is handed to onPostExecute.
            return NetworkManager.getInstance().forgotPassword(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(ResponseHeader response) {
            try {
                // Dismissed before any outcome is shown, so the progress dialog never stays up
                // beneath a result dialog.
                pDialog.dismiss();
                
                Context context = ResetPasswordActivity.this;
                // A null header means no answer came back, which is handled apart from a failed
                // status.
                if (response == null) {
                    getAlertDialog(context, R.string.text_error, R.string.msg_server_unreachable, R.string.text_ok).show();
                } else if (!response.getStatus()) {
                    // Codes other than the two matched below fall back to the generic
                    // request-failed message.
                    int msgId = R.string.msg_request_failed;

                    int errorCode = response.getStatusCode();
                    if (errorCode == Constants.ResponseCodes.USER_NOT_FOUND) {     //EmailNotFound
                        msgId = R.string.msg_email_not_found;
                    } else if (errorCode == Constants.ResponseCodes.UNKNOWN_ERROR) { //UnknownError
                        msgId = R.string.msg_unknown_error;
                    }

                    getAlertDialog(context, R.string.text_error, msgId, R.string.text_ok).show();
                } else {
                    // The positive button is attached here so the screen stays open until the user
                    // confirms; only tapping OK sets result 500 and finishes.
                    getAlertDialog(context, R.string.text_success, R.string.msg_forgot_password_success, 0)
                            .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(500);
                                    finish();
                                }
                            }).show();
                }
            } catch (Exception ignored) {
            }
        }
    }
}

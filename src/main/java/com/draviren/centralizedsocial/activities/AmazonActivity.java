/*
 * Shows the guest signup layout with two gender toggles kept mutually exclusive, and offers a
 * static signup that sends a guest SignupRequest for a nickname through NetworkManager on an
 * AsyncTask. The request is built on the calling thread and the network call runs in
 * doInBackground. onPostExecute then inspects the LoginResponse header on the UI thread. On
 * success it stamps the user's joining date from the header time, and on failure it maps the
 * status code to a message resource. Any exception in that handling is discarded.
 */
package com.draviren.centralizedsocial.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.draviren.centralizedsocial.R;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.utils.Constants;

public class AmazonActivity extends CSBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guest);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSignup).setOnClickListener(this);
        ((ToggleButton)findViewById(R.id.chkMale)).setOnCheckedChangeListener(this);
        ((ToggleButton)findViewById(R.id.chkFemale)).setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one toggle sets the other to the opposite state, which calls this method again
        // for the other button. That second call sets the first button to the state it already
        // has, and CompoundButton only notifies listeners on an actual change, so the chain stops
        // there. Example: turning male on sets female off, female's callback sets male on again,
        // and no further callback follows.
        if(buttonView.getId() == R.id.chkMale) {
            ((ToggleButton)findViewById(R.id.chkFemale)).setChecked(!isChecked);
        }else if(buttonView.getId() == R.id.chkFemale) {
            ((ToggleButton)findViewById(R.id.chkMale)).setChecked(!isChecked);
        }
    }

    /**
     * Static, so it needs no activity instance; unlike GuestLoginActivity it sets no gender on the
     * request.
     */
    public static void signup(final String nickname){
        SignupRequest req = new SignupRequest();

        req.setUsername(nickname);
        req.setLoginType(LoginType.GUEST);
        req.setBgsGameKey("BGS_LBC");
        new SignupTask().execute(req);
    }

    private static class SignupTask extends AsyncTask<SignupRequest, Void, LoginResponse> {
        private ProgressDialog pDialog;

        public SignupTask(){
        }

        @Override
        protected LoginResponse doInBackground(SignupRequest... params) {
            // Only the first request passed to execute is sent.
            return NetworkManager.getInstance().signupGuestUser(params[0]);
        }

        @Override
        protected void onPostExecute(LoginResponse response) {
            try {
                // A null response or header skips all handling without any message.
                if (response != null && response.getHeader() != null) {
                    if (response.getHeader().getStatus()) {
                        UserDao user = response.getUser();
                        user.setJoiningDate(response.getHeader().getTime());
                    } else {
                        // Default message when the status code matches none of the codes below.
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
                    }
                }

            } catch (Exception ignored) {
            }
        }
    }
}

/*
 * Lets a user sign up as a guest with a nickname and a gender, and keeps a running record of
 * failed attempts in static fields of CentralizedSocialHelper. Signup validates the nickname,
 * shows a progress dialog and runs a SignupTask. On success its onPostExecute stores the returned
 * user and finishes with result code 500. On failure it increments the retry count, appends the
 * attempted name with a reason to the comma-separated name list, and shows an error. Leaving
 * through the on-screen back button or the system back key reports a FAILED LOGIN event with those
 * counters, then resets them to zero and empty.
 */
package com.draviren.centralizedsocial.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.R;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.Gender;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.utils.Constants;
import com.draviren.centralizedsocial.utils.SoundController;
import com.draviren.centralizedsocial.utils.Utils;
import com.rennovex.galnofen.GalnofenEventsHelper;

import org.json.JSONObject;

public class GuestLoginActivity extends CSBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guest);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSignup).setOnClickListener(this);
        ((ToggleButton)findViewById(R.id.chkMale)).setOnCheckedChangeListener(this);
        ((ToggleButton)findViewById(R.id.chkFemale)).setOnCheckedChangeListener(this);
        
        // Set the background
        
      RelativeLayout root = (RelativeLayout)  findViewById(R.id.CS_RootGuestLogin);
      root.setBackgroundResource(R.drawable.bg_cs);

    }

    @Override
    public void onClick(View v) {
    	// The click sound plays for every view, before the id is checked.
    	SoundController.getInstance().playSound(SoundController.CLICK_EFFECT, 1.0F);
        if(v.getId() == R.id.btnBack){
        	// Report failed Galnofen event
        	String signupUserNames = CentralizedSocialHelper.signupUserNames;
        		int signupRetryCount = CentralizedSocialHelper.signupRetryCount;
        		String signupStatus = "FAILED";
        	    // Seconds since the epoch; it goes into the JSON unquoted, as a number.
        	    String actDate = String.valueOf(System.currentTimeMillis() / 1000);
        		// The JSON is built by hand, with signupUserNames quoted and escaped.
        		GalnofenEventsHelper.reportEventWithParams("LOGIN", "{\"act_date\":" + actDate + ","
        				+ "\"signup_status\":\"" + signupStatus + "\","
        				+ "\"signup_retry_count\":" + signupRetryCount + ","
        				+ "\"signup_user_names\":" + JSONObject.quote(signupUserNames) + ","
        				+ "\"login_type\":\"GUEST\""
        				+ "}");
			
			// Cleared after the event is sent, so the next report counts only attempts made after
			// this one.
			CentralizedSocialHelper.signupRetryCount = 0;
			CentralizedSocialHelper.signupUserNames = "";
        	
            this.finish();
        }else if(v.getId() == R.id.btnSignup){
            signup();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == R.id.chkMale) {
            ((ToggleButton)findViewById(R.id.chkFemale)).setChecked(!isChecked);
        }else if(buttonView.getId() == R.id.chkFemale) {
            ((ToggleButton)findViewById(R.id.chkMale)).setChecked(!isChecked);
        }
    }

    private void signup(){
        final String nickname = ((EditText)findViewById(R.id.edtNickname)).getText().toString().trim();
        // If the male toggle is off the gender is FEMALE, even when neither toggle is checked.
        final Gender gender = ((ToggleButton)findViewById(R.id.chkMale)).isChecked() ? Gender.MALE : Gender.FEMALE;

        if(Utils.isNullOrEmptyString(nickname.trim())){
            getAlertDialog(GuestLoginActivity.this, R.string.text_error, R.string.msg_invalid_nickname, R.string.text_ok).show();
        }else if(nickname.trim().length() < 4 || nickname.trim().length() > 16){
            getAlertDialog(GuestLoginActivity.this, R.string.text_error, R.string.msg_invalid_nickname, R.string.text_ok).show();
        } else {
            // The dialog is handed to the task, which dismisses it when the response arrives.
            final ProgressDialog pDialog = getProgressDialog(GuestLoginActivity.this, R.string.progress_signin);
            pDialog.show();

            SignupRequest req = new SignupRequest();

            req.setUsername(nickname);
            req.setLoginType(LoginType.GUEST);
            req.setBgsGameKey("BGS_LBC");
            // The gender is sent as the decimal string of its numeric value.
            req.setGender(String.valueOf(gender.getNumericValue()));

            new SignupTask(pDialog).execute(req);
        }
    }

    /**
     * Non-static inner class, so onPostExecute can call setResult, finish and findViewById on the
     * enclosing activity.
     */
    private class SignupTask extends AsyncTask<SignupRequest, Void, LoginResponse> {
        private ProgressDialog pDialog;

        public SignupTask(ProgressDialog pDialog){
            this.pDialog = pDialog;
        }

        @Override
        protected LoginResponse doInBackground(SignupRequest... params) {
            return NetworkManager.getInstance().signupGuestUser(params[0]);
        }

        @Override
        protected void onPostExecute(LoginResponse response) {
            try {
                // Dismissed first, so the progress dialog closes before any outcome is handled.
                pDialog.dismiss();
                
                Context context = GuestLoginActivity.this;
                if (response != null && response.getHeader() != null) {
                    if (response.getHeader().getStatus()) {
                        UserDao user = response.getUser();
                        user.setJoiningDate(response.getHeader().getTime());

                        // The user is written to local storage before result code 500 is returned
                        // to the caller and the screen closes.
                        Utils.writeUserData(context, Constants.USER_DATA_FILENAME, user);
                        setResult(500);
                        finish();
                    } else {
                        // Counts every response that arrives with a failed status, whatever its
                        // code.
                        CentralizedSocialHelper.signupRetryCount++;
                        String signupUserNames = CentralizedSocialHelper.signupUserNames;
                        String signupErrorUserNames = "";
                        // Read untrimmed from the field, so it records the text as typed, unlike
                        // the trimmed nickname that was sent.
                        String signupNickname = ((EditText)findViewById(R.id.edtNickname)).getText().toString();
                        
                        int msgId = R.string.msg_request_failed;

                        if (response.getHeader().getStatusCode() == Constants.ResponseCodes.EMAIL_ALREADY_REGISTER) {        //EmailAlreadyTaken
                        	// The first entry gets no leading comma; later entries are
                        	// comma-separated.
                        	if(signupUserNames.equals(""))
                        		signupUserNames += signupErrorUserNames + "(taken)";
                        	else
                        		signupUserNames += "," + signupErrorUserNames + "(taken)";
                        	msgId = R.string.msg_email_already_taken;
                        } else if (response.getHeader().getStatusCode() == Constants.ResponseCodes.USERNAME_ALREADY_REGISTER) { //UsernameAlreadyTaken
                        	// Example: an empty list becomes "bob(taken)", and a second taken name
                        	// "amy" makes it "bob(taken),amy(taken)".
                        	if(signupUserNames.equals(""))
                        		signupUserNames += signupNickname + "(taken)";
                        	else
                        		signupUserNames += "," + signupNickname + "(taken)";
                            msgId = R.string.msg_username_already_taken;
                        } else if (response.getHeader().getStatusCode() == Constants.ResponseCodes.USER_ALREADY_REGISTER) { //UsernameAndEmailAlreadyTaken
                        	if(signupUserNames.equals(""))
                        		signupUserNames += signupErrorUserNames + "(taken)";
                        	else
                        		signupUserNames += "," + signupErrorUserNames + "(taken)";
                            msgId = R.string.msg_username_email_already_taken;
                        } else if (response.getHeader().getStatusCode() == Constants.ResponseCodes.USER_ALREADY_EXISTS) { // UserExists
                        	if(signupUserNames.equals(""))
                        		signupUserNames += signupNickname + "(exists)";
                        	else
                        		signupUserNames += "," + signupNickname + "(exists)";
                            msgId = R.string.msg_username_already_taken;
                        } else if (response.getHeader().getStatusCode() == Constants.ResponseCodes.UNKNOWN_ERROR) { //UnknownError
                        	// An unknown error is recorded only when the list already holds an
                        	// entry; on an empty list nothing is appended.
                        	if(!signupUserNames.equals(""))
                        		signupUserNames += "," + signupNickname + "(unKnown)";
                            msgId = R.string.msg_unknown_error;
                        }
                        // The local copy is written back, because appending to a String creates a
                        // new object.
                        CentralizedSocialHelper.signupUserNames = signupUserNames;

                        getAlertDialog(context, R.string.text_error, msgId, R.string.text_ok).show();
                    }
                } else {
                    // A null response or header means no server answer was parsed, so only the
                    // unreachable message is shown and the retry count is left unchanged.
                    getAlertDialog(context, R.string.text_error, R.string.msg_server_unreachable, R.string.text_ok).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // The dialog is shown only while the activity is alive, since the task can
                // complete after the screen is gone.
                if (!isDestroyed())
                    getAlertDialog(GuestLoginActivity.this, R.string.text_error, R.string.msg_unknown_error, R.string.text_ok).show();
            }
        }
    }
   
    /**
     * The system back key reports the same FAILED event and resets the counters as the on-screen
     * back button does, then lets the default handling close the activity.
     */
    @Override
	public void onBackPressed() {
		// Report failed Galnofen event
		String signupUserNames = CentralizedSocialHelper.signupUserNames;
    	int signupRetryCount = CentralizedSocialHelper.signupRetryCount;
    	String signupStatus = "FAILED";
    	String actDate = String.valueOf(System.currentTimeMillis() / 1000);
    	GalnofenEventsHelper.reportEventWithParams("LOGIN", "{\"act_date\":" + actDate + ","
    			+ "\"signup_status\":\"" + signupStatus + "\","
    			+ "\"signup_retry_count\":" + signupRetryCount + ","
    			+ "\"signup_user_names\":" + JSONObject.quote(signupUserNames) + ","
    			+ "\"login_type\":\"GUEST\""
    			+ "}");
		
		CentralizedSocialHelper.signupRetryCount = 0;
		CentralizedSocialHelper.signupUserNames = "";
		super.onBackPressed();
	}
}

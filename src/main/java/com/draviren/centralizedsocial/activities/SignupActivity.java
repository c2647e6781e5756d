/*
 * Creates an email account. The form is checked locally first. A background task then sends a
 * SignupRequest through NetworkManager, and on success it stores the returned user and finishes
 * with result 500, which SigninActivity waits for. Each failed server attempt increments
 * CentralizedSocialHelper.signupRetryCount and appends a tagged entry to
 * CentralizedSocialHelper.signupUserNames; these static fields outlive this screen. Leaving by the
 * back button or the system back key reports a FAILED LOGIN event with both values and then resets
 * them. A successful sign-up leaves them in place for SigninActivity's SUCCESS report.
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

public class SignupActivity extends CSBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnSignup).setOnClickListener(this);
		((ToggleButton) findViewById(R.id.chkMale)).setOnCheckedChangeListener(this);
		((ToggleButton) findViewById(R.id.chkFemale)).setOnCheckedChangeListener(this);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.CS_RootSignup);
		layout.setBackgroundResource(R.drawable.bg_cs);
	}

	public void onClick(View v)
	{
		SoundController.getInstance().playSound(SoundController.CLICK_EFFECT, 1.0f);
		if (v.getId() == R.id.btnBack)
                {
                // act_date is in whole seconds and the names are quoted with JSONObject.quote; for
                // example, two refused attempts give signup_retry_count 2.
                String names = CentralizedSocialHelper.signupUserNames;
                int retryCount = CentralizedSocialHelper.signupRetryCount;
                String info = "{\"act_date\":"+System.currentTimeMillis()/1000+",\"signup_status\":\"FAILED\",\"signup_retry_count\":"+retryCount+",\"signup_user_names\":"+JSONObject.quote(names)+",\"login_type\":\"EMAIL\"}";
                GalnofenEventsHelper.reportEventWithParams("LOGIN", info);
                // Resetting after the report means the next visit to this screen starts with a
                // fresh count and an empty name list.
                CentralizedSocialHelper.signupRetryCount = 0;
                CentralizedSocialHelper.signupUserNames = "";
                finish();
                }
		else if (v.getId() == R.id.btnSignup)
		{
			signup();
		}
	}

	/**
	 * After any change the two toggles hold opposite states. Turning Male on sets Female off, and
	 * Female's own callback then sets Male to true. Male is already true, so no further change
	 * fires and the chain stops. Turning Male off likewise turns Female on.
	 */
	public void onCheckedChanged(CompoundButton view, boolean isChecked)
	{
		if (view.getId() == R.id.chkMale)
		{
			((ToggleButton) findViewById(R.id.chkFemale)).setChecked(!isChecked);
		}
		else if (view.getId() == R.id.chkFemale)
		{
			((ToggleButton) findViewById(R.id.chkMale)).setChecked(!isChecked);
		}
	}

	private void signup()
	{
		String username = ((EditText) findViewById(R.id.edtUsername)).getText().toString();
		String email = ((EditText) findViewById(R.id.edtEmail)).getText().toString();
		String password = ((EditText) findViewById(R.id.edtPassword)).getText().toString();
		// Anything but a checked Male toggle counts as female, including the case where neither
		// toggle is on.
		Gender gender;
		if (((ToggleButton) findViewById(R.id.chkMale)).isChecked())
		{
			gender = Gender.MALE;
		}
		else
		{
			gender = Gender.FEMALE;
		}
		// -1 means no error. Only the first failing check is reported, in the order username,
		// email, email format, password.
		int errorMsg = -1;
		// Remove any extra white spaces and new lines from username and email
		username = username.trim();
		// Only these local copies are trimmed; the failure handler later reads the raw text from
		// the fields.
		email = email.trim();
		// Check the input fields
		if (Utils.isNullOrEmptyString(username))
		{
			errorMsg = R.string.msg_no_username;
		}
		else if (Utils.isNullOrEmptyString(email))
		{
			errorMsg = R.string.msg_no_email;
		}
		else if (!Utils.isValidEmailAddress(email))
		{
			errorMsg = R.string.msg_email_not_valid;
		}
		else if (Utils.isNullOrEmptyString(password))
		{
			errorMsg = R.string.msg_no_password;
		}

		if ((errorMsg != -1))
		{
			getAlertDialog(this, R.string.text_error, errorMsg, R.string.text_ok).show();
		}
		else
		{
			// Length is checked on the trimmed username and only after the other checks pass. 4 to
			// 16 characters inclusive are accepted, so "bob" (3 characters) and any 17-character
			// name are rejected.
			if ((username.length() < 4) || (username.length() > 16))
			{
				getAlertDialog(this, R.string.text_error, R.string.msg_invalid_nickname, R.string.text_ok).show();
			}
			else
			{
				ProgressDialog pDialog = getProgressDialog(this, R.string.progress_signup);
				pDialog.show();
				SignupRequest signupRequest = new SignupRequest();
				signupRequest.setUsername(username);
				signupRequest.setEmail(email);
				signupRequest.setPassword(password);
				signupRequest.setLoginType(LoginType.EMAIL);
				signupRequest.setBgsGameKey("BGS_LBC");
				// The gender is sent as the decimal text of its numeric value, built by
				// concatenating it with an empty string.
				signupRequest.setGender(gender.getNumericValue() + "");
				new SignupTask(pDialog).execute(signupRequest);
			}
		}
	}

        /**
         * The system back key makes the same FAILED report and reset as btnBack before the normal
         * back handling finishes the activity.
         */
        @Override
        public void onBackPressed() {
            String names = CentralizedSocialHelper.signupUserNames;
            int retryCount = CentralizedSocialHelper.signupRetryCount;
            String info = "{\"act_date\":"+System.currentTimeMillis()/1000+",\"signup_status\":\"FAILED\",\"signup_retry_count\":"+retryCount+",\"signup_user_names\":"+JSONObject.quote(names)+",\"login_type\":\"EMAIL\"}";
            GalnofenEventsHelper.reportEventWithParams("LOGIN", info);
            CentralizedSocialHelper.signupRetryCount = 0;
            CentralizedSocialHelper.signupUserNames = "";
            super.onBackPressed();
        }

	/**
	 * Sends the sign-up off the main thread. Its reply handler shows errors, updates the shared
	 * retry state, or stores the new user.
	 */
	private class SignupTask extends AsyncTask<SignupRequest, Void, LoginResponse>
	{
		private ProgressDialog pDialog;

		public SignupTask(ProgressDialog pDialog)
		{
			this.pDialog = pDialog;
		}

		@Override
		protected LoginResponse doInBackground(SignupRequest... params)
		{
			return NetworkManager.getInstance().signupEmailUser(params[0]);
		}

		@Override
		protected void onPostExecute(LoginResponse result)
		{
			try
			{
				pDialog.dismiss();
				Context context = SignupActivity.this;
				// A null response or header means the server could not be reached, and this case
				// does not count as a retry.
				if (result == null || result.getHeader() == null)
				{
					// Display Error Message Here
					getAlertDialog(context, R.string.text_error, R.string.msg_server_unreachable, R.string.text_ok).show();
					return;
				}
				if (!result.getHeader().getStatus())
				{
					int msgResId = R.string.msg_request_failed;
					int statusCode = result.getHeader().getStatusCode();

                                        // Every refused attempt counts as a retry, even for status
                                        // codes that add nothing to the name list below.
                                        CentralizedSocialHelper.signupRetryCount++;
                                        String names = CentralizedSocialHelper.signupUserNames;
                                        String nickName = ((EditText) SignupActivity.this.findViewById(R.id.edtUsername)).getText().toString();
                                        String email = ((EditText) SignupActivity.this.findViewById(R.id.edtEmail)).getText().toString();

					if (statusCode == Constants.ResponseCodes.EMAIL_ALREADY_REGISTER)
					{
						msgResId = R.string.msg_email_already_taken;
                                                if (names.equals(""))
                                                    names += email+"(taken)";
                                                else
                                                    names += ","+email+"(taken)";
					}
					else if (statusCode == Constants.ResponseCodes.USERNAME_ALREADY_REGISTER)
					{
						msgResId = R.string.msg_username_already_taken;
                                                if (names.equals(""))
                                                    names += nickName+"(taken)";
                                                else
                                                    names += ","+nickName+"(taken)";
					}
					else if (statusCode == Constants.ResponseCodes.USER_ALREADY_REGISTER)
					{
						// When both are taken, only the nickname is recorded, tagged as taken.
						msgResId = R.string.msg_username_email_already_taken;
                                                if (names.equals(""))
                                                    names += nickName+"(taken)";
                                                else
                                                    names += ","+nickName+"(taken)";
					}
					else if (statusCode == Constants.ResponseCodes.PASSWORD_IS_EMPTY)
					{
						msgResId = R.string.msg_no_password;
                                                if (names.equals(""))
                                                    names += email+"(passEmpty)";
                                                else
                                                    names += ","+email+"(passEmpty)";
					}
					else if (statusCode == Constants.ResponseCodes.EMAIL_INVALID)
					{
						msgResId = R.string.msg_email_not_valid;
                                                if (names.equals(""))
                                                    names += email+"(invalidEmail)";
                                                else
                                                    names += ","+email+"(invalidEmail)";
					}
					else if (statusCode == Constants.ResponseCodes.UNKNOWN_ERROR)
					{
						msgResId = R.string.msg_unknown_error;
                                                if (names.equals(""))
                                                    names += "(unKnown)";
                                                else
                                                    names += ",(unKnown)";
					}
                                        // names += builds a new string each time, so the result
                                        // has to be stored back into the shared field.
                                        CentralizedSocialHelper.signupUserNames = names;

					// Display Error Message Here
					getAlertDialog(context, R.string.text_error, msgResId, R.string.text_ok).show();
					return;
				}
				// Write the user data and finish the activity
				UserDao user = result.getUser();
				// The header time becomes the joining date, and the user file written here is what
				// SigninActivity reads when it sees result 500.
				user.setJoiningDate(result.getHeader().getTime());
				Utils.writeUserData(context, Constants.USER_DATA_FILENAME, user);
				setResult(500);
				finish();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// The error dialog is skipped once the activity is destroyed, when there is no
				// window to show it on.
				if (!isDestroyed())
					getAlertDialog(SignupActivity.this, R.string.text_error, R.string.msg_unknown_error, R.string.text_ok).show();
			}
		}
	}
}

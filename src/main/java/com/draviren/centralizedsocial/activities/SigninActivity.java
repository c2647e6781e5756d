/*
 * Signs a user in by email. The form is checked locally first. A background task then sends a
 * LoginRequest through NetworkManager, and on success it stores the returned user and finishes
 * with result 500. The user can also open the sign-up or password-reset screens, whose results
 * come back through onActivityResult; success is passed on to the caller, as 555 when an account
 * was just created. After a sign-up, the event report reads the retry count and attempted names
 * that SignupActivity keeps in static fields of CentralizedSocialHelper.
 */
package com.draviren.centralizedsocial.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.R;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.LoginRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.utils.Constants;
import com.draviren.centralizedsocial.utils.SoundController;
import com.draviren.centralizedsocial.utils.Utils;
import com.rennovex.galnofen.GalnofenEventsHelper;

import org.json.JSONObject;

public class SigninActivity extends CSBaseActivity implements View.OnClickListener
{
	/**
	 * These request codes let onActivityResult tell a returning sign-up screen from a returning
	 * password-reset screen.
	 */
	private final int SIGNUP_ACTIVITY = 1011;
	private final int FORGOT_PWD_ACTIVITY = 1012;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);

		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.btnCreateAccount).setOnClickListener(this);
		findViewById(R.id.btnForgotPassword).setOnClickListener(this);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.CS_RootSignin);
		layout.setBackgroundResource(R.drawable.bg_cs);
	}

	public void onClick(View v)
	{
		// The click sound plays for every view routed here before the id is compared, so a tap on
		// any of the four buttons makes a sound.
		SoundController.getInstance().playSound(SoundController.CLICK_EFFECT, 1.0f);
		if (v.getId() == R.id.btnBack)
		{
			// Back reports RESULT_CANCELED so the caller sees that no login happened.
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		else if (v.getId() == R.id.btnLogin)
		{
			login();
		}
		else if (v.getId() == R.id.btnCreateAccount)
		{
			Intent intent = new Intent(this, SignupActivity.class);
			startActivityForResult(intent, SIGNUP_ACTIVITY);
		}
                else if (v.getId() == R.id.btnForgotPassword)
                {
			Intent intent = new Intent(this, ResetPasswordActivity.class);
			startActivityForResult(intent, FORGOT_PWD_ACTIVITY);
                }
	}

	private void login()
	{
		String email = ((EditText) findViewById(R.id.edtEmail)).getText().toString();
		String password = ((EditText) findViewById(R.id.edtPassword)).getText().toString();
		// -1 means no error, and each check below replaces it with a string resource id. Only the
		// first failing check is reported: an empty email shows msg_no_email and the password is
		// never looked at.
		int errorMsg = -1;
		// Remove any extra white spaces and new lines from email
		email = email.trim();
		// Check Email Address
		if (Utils.isNullOrEmptyString(email))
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
			// The dialog is handed to LoginTask, which dismisses it when the reply arrives, so it
			// stays up for the whole request.
			ProgressDialog pDialog = getProgressDialog(this, R.string.progress_signin);
			pDialog.show();
			LoginRequest loginRequest = new LoginRequest();
			loginRequest.setEmail(email);
			loginRequest.setPassword(password);
			loginRequest.setLoginType(LoginType.EMAIL);
			loginRequest.setBgsGameKey("BGS_LBC");
			new LoginTask(pDialog).execute(loginRequest);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 500 is what SignupActivity sets after a successful sign-up. Any other result, such as a
		// back press there, leaves this screen open.
		if ((requestCode == SIGNUP_ACTIVITY) && (resultCode == 500))
		{
			// On sign-up success the caller gets 555 instead of 500, and the user that
			// SignupActivity stored is read back for the event report.
			setResult(555);
                        UserDao cSocialUser = Utils.readUserData(this, Constants.USER_DATA_FILENAME);
                        if (cSocialUser!=null)
                        {
                            String names = CentralizedSocialHelper.signupUserNames;
                            int retryCount = CentralizedSocialHelper.signupRetryCount;
                            // The JSON is built by hand, with the username, email and collected
                            // names quoted and escaped. act_date is in seconds, e.g.
                            // 1700000000123 ms becomes 1700000000.
                            String info = "{\"act_date\":"+System.currentTimeMillis()/1000+",\"user_id\":\""+cSocialUser.getId()+"\",\"user_name\":"+JSONObject.quote(cSocialUser.getUsername())+",\"signup_status\":\"SUCCESS\",\"signup_retry_count\":"+retryCount+",\"signup_user_names\":"+JSONObject.quote(names)+",\"email\":"+JSONObject.quote(cSocialUser.getEmail())+",\"login_type\":\"EMAIL\"}";
                            GalnofenEventsHelper.reportEventWithParams("LOGIN", info);
                        }

			finish();
		}
                else if ((requestCode == FORGOT_PWD_ACTIVITY) && (resultCode == 500))
                {
			// A successful password reset passes 500 straight on to the caller.
			setResult(resultCode);
			finish();
                }
	}

	/**
	 * Runs the login request off the main thread and handles the reply on the main thread. It
	 * holds the dialog so it can close it on every path.
	 */
	private class LoginTask extends AsyncTask<LoginRequest, Void, LoginResponse>
	{
		private ProgressDialog pDialog;

		public LoginTask(ProgressDialog pDialog)
		{
			this.pDialog = pDialog;
		}

		@Override
		protected LoginResponse doInBackground(LoginRequest... params)
		{
			return NetworkManager.getInstance().loginUser(params[0]);
		}

		@Override
		protected void onPostExecute(LoginResponse result)
		{
			try
			{
				pDialog.dismiss();
				Context context = SigninActivity.this;
				// A null response or a null header is treated as the server being unreachable.
				if ((result == null)||(result.getHeader() == null))
				{
					// Display Error Message Here
					getAlertDialog(context, R.string.text_error, R.string.msg_server_unreachable, R.string.text_ok).show();
					return;
				}
				if (!result.getHeader().getStatus())
				{
					int msgResId = R.string.msg_request_failed;
					int statusCode = result.getHeader().getStatusCode();
					// Any status code other than these two falls back to msg_request_failed.
					if (statusCode == Constants.ResponseCodes.USER_NOT_FOUND)
					{
						msgResId = R.string.msg_user_not_found;
					}
					else if (statusCode == Constants.ResponseCodes.UNKNOWN_ERROR)
					{
						msgResId = R.string.msg_unknown_error;
					}
					// Display Error Message Here
					getAlertDialog(context, R.string.text_error, msgResId, R.string.text_ok).show();
					return;
				}

				UserDao user = result.getUser();
				// The header's time is stored as the joining date before the user is written to
				// USER_DATA_FILENAME, the same file onActivityResult reads back.
				user.setJoiningDate(result.getHeader().getTime());
				Utils.writeUserData(context, Constants.USER_DATA_FILENAME, user);
                setResult(500);
                finish();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// The error dialog is skipped once the activity is destroyed, since it would have
				// no window to attach to.
				if (!isDestroyed())
					getAlertDialog(SigninActivity.this, R.string.text_error, R.string.msg_unknown_error, R.string.text_ok).show();
			}
		}
	}
}

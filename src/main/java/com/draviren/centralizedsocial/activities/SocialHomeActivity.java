/*
 * Runs the login screen, which offers three ways in: Facebook, email sign-in and guest. The email
 * and guest buttons start child activities for a result. onActivityResult then reads the cached
 * user file and reports success or failure to CentralizedSocialHelper. The Facebook button, when
 * Galnofen is enabled, makes this object the Facebook delegate and requests the profile. The
 * profile callback builds a SignupRequest, and FbSignupTask sends it on a background thread.
 * Failed attempts add to the static signupRetryCount and signupUserNames on
 * CentralizedSocialHelper, and these are sent with each LOGIN event.
 */
package com.draviren.centralizedsocial.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.R;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.utils.Constants;
import com.draviren.centralizedsocial.utils.SoundController;
import com.draviren.centralizedsocial.utils.Utils;
import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.LocaleManager;
import com.rennovex.galnofen.GalnofenEventsHelper;
import com.rennovex.galnofen.GalnofenFacebookDelegate;
import com.rennovex.galnofen.GalnofenFacebookHelper;

import java.util.Map;

import galnofen.android.facebook.exception.FacebookApiException;

import org.json.JSONObject;

/**
 * This activity serves the purpose of login screen. Here, user will get three options to enter into game.
 * 
 * 1. Login via Facebook account.
 * 2. Use existing email and password for the login.
 * 3. Play as a guest.
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class SocialHomeActivity extends CSBaseActivity implements View.OnClickListener, GalnofenFacebookDelegate{

	// Request codes that tell onActivityResult which child activity returned; the email flow uses
	// LOGIN_ACTIVITY and the guest flow uses GUEST_ACTIVITY.
	private final int LOGIN_ACTIVITY = 1001 ;
	private final int GUEST_ACTIVITY = 1002 ;
	// Created lazily in processFacebookLoginWithJSONObject and dismissed either there, on an empty
	// id, or in FbSignupTask.onPostExecute.
	private ProgressDialog fbProgressDialog;
	private boolean fbSessionInProgress = false;
	// Set before the quit dialog is shown and cleared only by its Cancel button, so repeated back
	// presses cannot stack dialogs.
	private boolean isQuitButtonPressed = false;
	// Read once from GameConfig, in the constructor, so before onCreate; it gates the LOGIN_SCREEN
	// event and what the Facebook button does.
	boolean galnofenEnabled ;

	public SocialHomeActivity() {
		galnofenEnabled = GameConfig.getInstance().getIsGalnofenIntegrated();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Track the number of processes currently active
		CentralizedSocialHelper.onProcessStarted();
		setContentView(R.layout.activity_social_home);
		SoundController.getInstance().initSounds(this);

		findViewById(R.id.fblogin_button).setOnClickListener(this);
		findViewById(R.id.btnUseEmail).setOnClickListener(this);
		findViewById(R.id.btnAsGuest).setOnClickListener(this);

		if(galnofenEnabled) {
			// act_date is Unix seconds from integer division, so 1700000000999 ms becomes
			// 1700000000.
			GalnofenEventsHelper.reportEventWithParams("LOGIN_SCREEN","{\"act_date\":"+System.currentTimeMillis()/1000L+"}");
		}

		RelativeLayout root = (RelativeLayout) findViewById(R.id.CS_RootCSHome);
		root.setBackgroundResource(R.drawable.bg_cs);
		CentralizedSocialHelper.isUserLoginScreen=true;
	}


	@Override
	protected void onDestroy() {
		Log.v("JAVA", "onDestroy() called");
		super.onDestroy();
		// Track the number of processes currently active
		CentralizedSocialHelper.onProcessEnded();

	}

	private void sendMyRequest() {
	}

	private void onFBClick() {
	}


	@Override
	public void onClick(View v) {

		// The click sound plays for every click, before the id is checked.
		SoundController.getInstance().playSound(
				SoundController.CLICK_EFFECT, 1f);
		if (v.getId() == R.id.fblogin_button) {
			if(galnofenEnabled) {
				// The delegate is set before getMe so the profile callbacks reach this object; the
				// activity then finishes at once, and the Facebook outcome is handled only through
				// those callbacks.
				GalnofenFacebookHelper.setDelegate(this);
				GalnofenFacebookHelper.getMe();
				this.finish();
			}
			else
				onFBClick();
		} else if(v.getId() == R.id.btnUseEmail){

			Intent intent = new Intent(this, SigninActivity.class);
			// The outcome comes back to onActivityResult with LOGIN_ACTIVITY.
			startActivityForResult(intent, LOGIN_ACTIVITY);


		}
		else if(v.getId() == R.id.btnAsGuest){

			Intent intent = new Intent(this, GuestLoginActivity.class);
			startActivityForResult(intent, GUEST_ACTIVITY);

		}
	}

	// If the user goes back from the login screen, report a failed login.
	@Override
	public void onBackPressed() {

		String names = CentralizedSocialHelper.signupUserNames;
		int retryCount = CentralizedSocialHelper.signupRetryCount;
		String status = "FAILED";

		// The JSON is built by string concatenation, with the names quoted and escaped. act_date is
		// in seconds: for example, 1700000000123 ms becomes 1700000000.
		GalnofenEventsHelper.reportEventWithParams("LOGIN","{\"act_date\":"+System.currentTimeMillis()/1000L+",\"signup_status\":\""+status+"\",\"signup_retry_count\":"+retryCount+",\"signup_user_names\":"+JSONObject.quote(names)+",\"login_type\":\"EXIT DIALOG\"}");
		// Counters are cleared after reporting, so the next attempt starts from zero and an empty
		// name list.
		CentralizedSocialHelper.signupRetryCount=0;
		CentralizedSocialHelper.signupUserNames="";
		super.onBackPressed();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("SocialHomeActivity","onActivityResult with requestCode "+requestCode);
		// Both 500 and 555 count as success here; 555 marks the user as new and 500 as existing.
		// Any other code falls to the final branch, which only logs.
		if(requestCode == LOGIN_ACTIVITY && (resultCode == 500 || resultCode == 555)){
			if(resultCode==555){
				CentralizedSocialHelper.setIsExistingUser(false);

			}else{
				CentralizedSocialHelper.setIsExistingUser(true);
			}
			// Success still needs readUserData to return a UserDao from USER_DATA_FILENAME; on
			// null, onLoginFailure is called and the screen stays open.
			UserDao user = Utils.readUserData(SocialHomeActivity.this, Constants.USER_DATA_FILENAME);
			if(user != null){
				CentralizedSocialHelper.onLoginSuccess(user);
				this.finish();
			}			
			else
				CentralizedSocialHelper.onLoginFailure("Unable to cache user data");
		}else if(requestCode == GUEST_ACTIVITY && resultCode == 500){
			UserDao user =Utils.readUserData(SocialHomeActivity.this, Constants.USER_DATA_FILENAME);
			if(user != null){
				CentralizedSocialHelper.setIsExistingUser(false);
				CentralizedSocialHelper.onLoginSuccess(user);
				// Guest login event for galnofen
				String names = CentralizedSocialHelper.signupUserNames;
				int retryCount = CentralizedSocialHelper.signupRetryCount;
				String status = "SUCCESS";
				// JSONObject.quote adds the quotes and escapes, so a name a"b becomes "a\"b". The
				// user_id is placed inside quotes as is. Unlike onBackPressed, this path does not
				// reset the counters.
				GalnofenEventsHelper.reportEventWithParams("LOGIN","{\"act_date\":"+System.currentTimeMillis()/1000L+",\"user_id\":\""+user.getId()+"\",\"user_name\":"+JSONObject.quote(user.getUsername())+",\"signup_status\":\""+status+"\",\"signup_retry_count\":"+retryCount+",\"signup_user_names\":"+JSONObject.quote(names)+",\"login_type\":\"GUEST\"}");
				this.finish();
			}
			else
				CentralizedSocialHelper.onLoginFailure("Unable to cache user data");
		}else{
			// Reached for any other request and result pair, for example a cancelled child
			// activity.
			Log.v("SocialHomeActivity","facebook.authorizeCallback");
		}

	}


	@Override

	protected void onResume() {

		super.onResume();

	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed, returning true without calling super, and opens the quit
		// confirmation; every other key goes to super.
		boolean retVal = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.exitGameConfirmation();
		} else
			retVal = super.onKeyDown(keyCode, event);
		return retVal;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void exitGameConfirmation() {
		// While a dialog is open, the flag stays true, so a second back press does nothing. The
		// dialog runs on the UI thread of the helper's context activity but is attached to this
		// activity.
		if (!isQuitButtonPressed) {
			isQuitButtonPressed = true;
			((Activity)CentralizedSocialHelper.context).runOnUiThread(new Runnable() {

				public void run() {
					
					// set dialog message
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SocialHomeActivity.this);
					
					alertDialogBuilder.setTitle(LocaleManager.getInstance().getValueForKey("QUIT_GAME_TITLE"));
					// Not cancelable, so only Quit or Cancel close it; that keeps Cancel as the
					// one place where the flag is cleared.
					alertDialogBuilder
					.setMessage(LocaleManager.getInstance().getValueForKey("QUIT_GAME_MESSAGE"))
					.setCancelable(false)
					.setPositiveButton(LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT") ,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Finishes this activity and the helper's context activity, then kills
							// the process. The kill is immediate, so later lifecycle callbacks
							// such as onDestroy may not run.
							SocialHomeActivity.this.finish();
							((Activity)CentralizedSocialHelper.context).finish();
							android.os.Process.killProcess(android.os.Process.myPid());
							

						}
					})
					.setNegativeButton(LocaleManager.getInstance().getValueForKey("NETWORK_ACTION_CANCEL"),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							// Clearing the flag lets a later back press open the dialog again.
							isQuitButtonPressed = false;
						}
					});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();

				}
			});
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override

	protected void onSaveInstanceState(Bundle outState) {	
		super.onSaveInstanceState(outState);
	}

	private void processFacebookLoginWithJSONObject(JSONObject user){
		// A null profile fails at once, without showing a progress dialog.
		if (user == null) {
			CentralizedSocialHelper.onLoginFailure("Unable to parse data from facebook.");
		} else {
			// Reuses a dialog left from an earlier call; otherwise the base class's
			// getProgressDialog creates one.
			if(fbProgressDialog != null){
				fbProgressDialog.setMessage(getString(R.string.progress_loadinguser));
			} else{
				fbProgressDialog = getProgressDialog(this, R.string.progress_loadinguser);
			}

			// An empty id dismisses the dialog and reports failure, and no signup request is sent.
			if (Utils.isNullOrEmptyString(user.optString("id"))) {
				fbProgressDialog.dismiss();
				CentralizedSocialHelper.onLoginFailure("Empty userId returned by facebook.");
			}
			else
			{
				// Try to signup this user to Bgs League server.
				SignupRequest request = new SignupRequest();
				request.setFacebookId(user.optString("id"));
				request.setFacebookName(user.optString("name"));
				request.setUsername(user.optString("name"));
				request.setEmail(user.optString("email"));
				request.setLoginType(LoginType.FACEBOOK);
				// Gender is matched ignoring case: "Male" gives "1", "female" gives "2", and any
				// other value, including empty, gives "0".
				if(user.optString("gender") != null)
				{
					String gender =  user.optString("gender");
					if(gender.equalsIgnoreCase("male"))
					{
						request.setGender("1");
					}
					else if(gender.equalsIgnoreCase("female"))
					{
						request.setGender("2");
					}
					else
					{
						request.setGender("0");
					}
				}
				else
				{
					request.setGender("0");
				}

				request.setBgsGameKey("BGS_LBC");

				//set user information 
				UserDao userObj = new UserDao();
				// Name sources are tried in order: name, then first_name joined to last_name with
				// no separator (Ann and Lee give AnnLee), then username.
				if(user.optString("name") != null)
				{
					userObj.setFbName(user.optString("name"));
					userObj.setUsername(user.optString("name"));
					userObj.setFullName(user.optString("name"));
					Log.v("##############NAME",userObj.getUsername());
				}
				else if(user.optString("first_name") != null)
				{
					userObj.setFbName(user.optString("first_name")+user.optString("last_name"));
					userObj.setUsername(user.optString("first_name")+user.optString("last_name"));
					userObj.setFullName(user.optString("first_name")+user.optString("last_name"));
					Log.v("##############NAME",userObj.getUsername());
				}
				else
				{
					userObj.setFbName(user.optString("username"));
					userObj.setUsername(user.optString("username"));
					userObj.setFullName(user.optString("username"));
				}


				userObj.setFbId(user.optString("id"));
				Log.v("##############FBID",userObj.getFbId());
				if(user.optString("email") != null)
				{
					userObj.setEmail(user.optString("email"));
					Log.v("##############email",userObj.getEmail()+"");
				}
				if(user.optString("gender") != null)
				{
					Log.v("############gender",user.optString("gender")+"");
				}
				else
				{
					Log.v("############gender","isNull");
				}

				// The task gets the same dialog that fbProgressDialog holds. It also gets a
				// UserDao filled from Facebook, whose values are overwritten from the server
				// response on success.
				new FbSignupTask(fbProgressDialog, userObj).execute(request);
			}
		}
	}

	/**
	 * AsyncTask to make Facebook sign-up call.
	 */
	private class FbSignupTask extends AsyncTask<SignupRequest, Void, LoginResponse> {
		/**
		 * The Facebook-filled user, replaced by a new UserDao in onPostExecute if it is null.
		 */
		private UserDao user;
		private ProgressDialog pDialog;

		public FbSignupTask(ProgressDialog pDialog, UserDao user){
			this.pDialog = pDialog;
			this.user = user;
		}
		@Override
		protected LoginResponse doInBackground(SignupRequest... params) {
			// Runs off the UI thread. A null result or a missing header is shown as server
			// unreachable in onPostExecute.
			return NetworkManager.getInstance().signupFacebookUser(params[0]);
		}

		@Override
		protected void onPostExecute(LoginResponse result) {
			try
			{
				// The passed dialog and the field are usually the same object; both are dismissed
				// before any result handling.
				if(pDialog!= null)
				{
					pDialog.dismiss();
				}

				if (fbProgressDialog != null) {
					fbProgressDialog.dismiss();
				}

				Context context = SocialHomeActivity.this;
				if (result != null && result.getHeader() != null) {

					// If user could not signup, show proper message.
					if (!result.getHeader().getStatus()) {
						int msgNo = R.string.msg_request_failed ;

						// A false status shows a generic failure message, except status code
						// 81001, which picks the email-taken message. The activity stays open for
						// a retry.
						if(result.getHeader().getStatusCode()==81001){
							msgNo = R.string.msg_email_already_taken;
						}
						getAlertDialog(context, R.string.text_error, msgNo, R.string.text_ok).show();
					} else {
						// On signup success, store the user and close the login screen.

						if(user == null){
							user = new UserDao();
						}
						// Copy the server's user values so username, email and password can be sent to galnofen.
						user.copyValuesFrom(result.getUser());
						// Also save this user details to preferences.
						Utils.writeUserData(context, Constants.USER_DATA_FILENAME, user);

						// On success the steps run in order: the user file is written,
						// onLoginSuccess is called, the LOGIN event is sent, then the activity
						// finishes.
						CentralizedSocialHelper.onLoginSuccess(user);
						// Facebook login event for galnofen
						String names = CentralizedSocialHelper.signupUserNames;
						int retryCount = CentralizedSocialHelper.signupRetryCount;
						String status = "SUCCESS";
						GalnofenEventsHelper.reportEventWithParams("LOGIN","{\"act_date\":"+System.currentTimeMillis()/1000L+",\"user_id\":\""+user.getId()+"\",\"user_name\":"+JSONObject.quote(user.getUsername())+",\"signup_status\":\""+status+"\",\"signup_retry_count\":"+retryCount+",\"signup_user_names\":"+JSONObject.quote(names)+",\"login_type\":\"FACEBOOK\"}");

						SocialHomeActivity.this.finish();

					}
				} else {
					getAlertDialog(context, R.string.text_error, R.string.msg_server_unreachable, R.string.text_ok).show();
				}
			}catch(Exception e){
				// Any exception after the network call, such as a failed file write or dialog,
				// ends here as a login failure.
				CentralizedSocialHelper.onLoginFailure("Unable to complete facebook signup.");
			}
		}
	}

	@Override
	public void onFacebookLogin() {}
	@Override
	public void onFacebookLogout() {}
	@Override
	public void onFacebookCancelLogin() {
		// Login retry count
		CentralizedSocialHelper.signupRetryCount++; //for Galnofen
		// The first failure adds "(fbLoginFailed)" and later ones add ",(fbLoginFailed)", so two
		// failures give "(fbLoginFailed),(fbLoginFailed)".
		String name;
		if(CentralizedSocialHelper.signupUserNames.equals("")){
			name = "(fbLoginFailed)";
		}
		else{
			name=",(fbLoginFailed)";
		}
		CentralizedSocialHelper.signupUserNames=CentralizedSocialHelper.signupUserNames+name;//for Galnofen
		CentralizedSocialHelper.getTimeAndProceed();
	}
	@Override
	public void onFacebookApiFail(FacebookApiException exception,JSONObject response) {

		// Login retry count
		CentralizedSocialHelper.signupRetryCount++; //for Galnofen
		// Same bookkeeping as a cancelled login: count the retry, append the marker, then proceed.
		String name;
		if(CentralizedSocialHelper.signupUserNames.equals("")){
			name = "(fbLoginFailed)";
		}
		else{
			name=",(fbLoginFailed)";
		}
		CentralizedSocialHelper.signupUserNames=CentralizedSocialHelper.signupUserNames+name;//for Galnofen
		CentralizedSocialHelper.getTimeAndProceed();
	}
	@Override
	public void onFacebookApiResponse(Map<String, Object> data,JSONObject response) {

		// The Map is wrapped in a JSONObject so that the profile is parsed in one place. The flag
		// is set while the signup task may still be running.
		processFacebookLoginWithJSONObject(new JSONObject(data));
		CentralizedSocialHelper.isFacebookLogin=true;
	}


	@Override
	public void onFacebookSessionFail(Exception exception) {
		// Login retry count
		CentralizedSocialHelper.signupRetryCount++; //for Galnofen
		// A session failure is counted the same way as an API failure.
		String name;
		if(CentralizedSocialHelper.signupUserNames.equals("")){
			name = "(fbLoginFailed)";
		}
		else{
			name=",(fbLoginFailed)";
		}
		CentralizedSocialHelper.signupUserNames=CentralizedSocialHelper.signupUserNames+name;//for Galnofen
		CentralizedSocialHelper.getTimeAndProceed();
	}

	@Override
	public void onFacebookDialogCancel(JSONObject response) {
		// Dialog cancel and failure do not count as retries; they only proceed.
		CentralizedSocialHelper.getTimeAndProceed();
	}

	@Override
	public void onFacebookDialogFail(Exception exception,JSONObject response) {
		CentralizedSocialHelper.getTimeAndProceed();
	}

	// Dialog responses are ignored.
	@Override
	public void onFacebookDialogResponse(Bundle data,JSONObject response) {}	
}

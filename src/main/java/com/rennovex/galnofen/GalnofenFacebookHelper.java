/*
 * Drives Facebook login, profile lookup, friend invites, wall posts and the installed-friends
 * query for native code, all through static state. Most request methods clear the request flags,
 * set their own, and then either start a read login or, when already logged in, run the request.
 * After a login, fbSessionCB reads the flag and re-enters the matching method. API replies arrive
 * in fbApiCB and dialog outcomes in fbDialogCB, and both pass them on to the optional delegate.
 * isAlreadyProcessStarted pairs the native processStarted and processEnded calls so each is sent
 * once per pending request.
 */
package com.rennovex.galnofen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import galnofen.android.Galnofen;
import galnofen.android.facebook.Facebook;
import galnofen.android.facebook.FacebookApiCallback;
import galnofen.android.facebook.FacebookDialogCallback;
import galnofen.android.facebook.FacebookSessionCallback;
import galnofen.android.facebook.exception.FacebookApiException;
import galnofen.android.facebook.exception.FacebookDialogException;
import galnofen.android.facebook.exception.FacebookSessionException;

import org.json.JSONObject;

/**
 * Static bridge between native code and the Galnofen Facebook API. One request is tracked at a time
 * through the is* flags, and each public entry point re-registers the session callback so a login
 * finishing mid-request resumes that request.
 */
public class GalnofenFacebookHelper {

	private static final String TAG = "GalnofenFacebookHelper";
	/**
	 * Must be an Activity, since the login, API, dialog and UI-thread calls cast it; init has to
	 * run before those methods.
	 */
	private static Context context;
	private static boolean isLogin = false;
	private static boolean isInviteFriend = false;
	private static boolean isGetMe = false;
	private static boolean isGetInstalledFriends = false;
	private static boolean isWallPost = false;
	/**
	 * Set when native processStarted has been sent and cleared when processEnded is sent.
	 * resetAllFlags leaves it alone, so a request re-entered after login does not start the
	 * process a second time.
	 */
	private static boolean isAlreadyProcessStarted = false;
	/**
	 * Stage of the installed-friends flow: false while the "me" reply is awaited, true while the
	 * friend query reply is awaited. resetAllFlags does not clear it.
	 */
	private static boolean isGetInstalledFriendsMe = false;
	/**
	 * JSON with the user's id and name, saved from the "me" reply and passed to native code
	 * together with the friend list; holds "-1" until first set.
	 */
	private static String userMeData_ = "-1";
	/**
	 * Wall-post arguments kept so that fbSessionCB can replay the post once a login started by
	 * postMsgToFacebookWall finishes.
	 */
	private static String messageToPost_, title_, footer_, picURL_;
	/**
	 * Built and shown on the UI thread, and set back to null by dismissProgressOnUiThread; null
	 * means no dialog is up.
	 */
	private static ProgressDialog progress;
	private static GalnofenFacebookDelegate facebookDelegate;

	public static void init(final Context appContext, final String sharedPrefsName) {
		context = appContext;
	}

	/**
	 * Clears only the request-type flags, so after a request method sets its own flag, that one is
	 * the only one set.
	 */
	private static void resetAllFlags() {
		isLogin = false;
		isInviteFriend = false;
		isGetMe = false;
		isGetInstalledFriends = false;
		isWallPost = false;
	}

	public static void setDelegate(final GalnofenFacebookDelegate fbDelegate) {
		facebookDelegate = fbDelegate;
	}

	public static void nullifyDelegate() {
		facebookDelegate = null;
	}

	/**
	 * facebook log in for read with the default permissions
	 */
	public static void login() {
		ScareCrowLogNative.LogE(TAG, "login() called");
		
		// The flag is set before login starts because fbSessionCB reads isLogin to learn that
		// nothing follows the login.
		resetAllFlags();
		isLogin = true;
		Galnofen.setCallback(fbSessionCB);
		// When already logged in, no session callback follows, so no process is started and no
		// processEnded is left pending.
		if (!Facebook.isLoggedIn()) {
			if ( GalnofenFacebookHelper.isAlreadyProcessStarted == false )
			{
				GalnofenFacebookHelper.onProcessStarted();
				GalnofenFacebookHelper.isAlreadyProcessStarted = true;
			}
			Facebook.loginForRead((Activity) context);
		}
	}

	/**
	 * facebook log in based on permission string comma separated
	 * 
	 * @param commaSeperatedPermisions
	 *            String
	 */
	public static void loginWithPermissions(
			final String commaSeperatedPermisions) {
		ScareCrowLogNative.LogE(TAG, "loginWithPermissions() called");
		
		resetAllFlags();
		isLogin = true;
		Galnofen.setCallback(fbSessionCB);
		// Example: "email,user_friends" gives [email, user_friends]; any spaces around the commas
		// stay in the permission names.
		List<String> arrayPermissions = Arrays.asList(commaSeperatedPermisions
				.split(","));
		if (!Facebook.isLoggedIn()) {
			if ( GalnofenFacebookHelper.isAlreadyProcessStarted == false )
			{
				GalnofenFacebookHelper.onProcessStarted();
				GalnofenFacebookHelper.isAlreadyProcessStarted = true;
			}
			Facebook.loginForRead((Activity) context, arrayPermissions);
		}
	}

	/**
	 * basic facebook user info getting
	 */
	public static void getMe() {
		ScareCrowLogNative.LogE(TAG, "getMe() called");
		
		resetAllFlags();
		isGetMe = true;
		Galnofen.setCallback(fbSessionCB);
		if (!GalnofenFacebookHelper.isAlreadyProcessStarted )
		{
			GalnofenFacebookHelper.onProcessStarted();
			GalnofenFacebookHelper.isAlreadyProcessStarted = true;
		}

		// After this login, fbSessionCB sees isGetMe and calls getMe again, which then takes the
		// else branch.
		if (!Facebook.isLoggedIn()) {
			Facebook.loginForRead((Activity) context);
		} else {
			// The dialog is created asynchronously on the UI thread, so this null check can pass
			// twice if called again before the runnable runs; the runnable checks again there, and
			// the API callback dismisses the dialog on that thread after it was created.
			if ( progress == null )
			{
				((Activity) context).runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                	if ( progress != null ) return;
	                	progress = new ProgressDialog(context);
	                	progress.setCancelable(false);
	    		        progress.setMessage("Getting User");
	    		        progress.show();
	                }
	            });
			}
			// Runs as soon as the dialog is posted, not once it is shown; the reply reaches
			// fbApiCB's isGetMe branch, which ends the process.
			executeGraphAPI("me");
		}
	}
	/**
	*
	* basic facebook user info getting for install friends function
	*/
	public static void getMeForInstalledFriends() {
		ScareCrowLogNative.LogE(TAG, "getMeForInstalledFriends() called");
		
		// Sets no flags and starts no process of its own. It relies on isGetInstalledFriends
		// already being set, so that fbApiCB treats the reply as stage one.
		executeGraphAPI("me");
	}
	/**
	 * opens dialog to invite friends
	 */
	public static void inviteFriends() {
		ScareCrowLogNative.LogE(TAG, "inviteFriends() called");
		
		resetAllFlags();
		isInviteFriend = true;
		Galnofen.setCallback(fbSessionCB);
		if ( GalnofenFacebookHelper.isAlreadyProcessStarted == false )
		{
			GalnofenFacebookHelper.onProcessStarted();
			GalnofenFacebookHelper.isAlreadyProcessStarted = true;
		}
		if (!Facebook.isLoggedIn()) {
			Facebook.loginForRead((Activity) context);
		} else {
			Bundle params = new Bundle();
			String gameName = GalnofenHelper.gameConfig_getGameName();
			// The localized text is a format string, and the game name fills its format specifier.
			String text = String.format(GalnofenHelper.localeManger_getValueForKey( "FB_INVITE_MSG" ), gameName);
			params.putString("message", text);
			// The outcome goes to fbDialogCB, which ends the process.
			showDialog("apprequests", params);
		}
	}

	/**
	 * opens dialog to post message to wall
	 * 
	 * @param messageToPost
	 *            String
	 * @param title
	 *            String
	 * @param footer
	 *            String
	 * @param picURL
	 *            String
	 */
	public static void postMsgToFacebookWall(final String messageToPost,
			final String title, final String footer, final String picURL) {
		ScareCrowLogNative.LogE(TAG, "postMsgToFacebookWall() called");
		
		resetAllFlags();
		isWallPost = true;
		// Saved before the login check so that fbSessionCB can call this method again with the
		// same values.
		messageToPost_ = messageToPost;
		title_ = title;
		footer_ = footer;
		picURL_ = picURL;
		Galnofen.setCallback(fbSessionCB);
		if ( GalnofenFacebookHelper.isAlreadyProcessStarted == false )
		{
			GalnofenFacebookHelper.onProcessStarted();
			GalnofenFacebookHelper.isAlreadyProcessStarted = true;
		}
		if (!Facebook.isLoggedIn()) {
			Facebook.loginForRead((Activity) context);
		} else {
			Bundle params = new Bundle();
			params.putString("description", messageToPost);
			params.putString("picture", picURL);
			// The link points at this app's store page, built from the package name.
			String storeURL = "https://play.google.com/store/apps/details?id="
					+ context.getPackageName();
			params.putString("link", storeURL);
			params.putString("name", footer);
			params.putString("caption", title);
			showDialog("feed", params);
		}
	}

	
	public static void getInstalledFriends() {
		ScareCrowLogNative.LogE(TAG, "getInstalledFriends() called");
		
		resetAllFlags();
		// Cleared here because resetAllFlags does not clear it, so the next "me" reply is handled
		// as stage one.
		GalnofenFacebookHelper.isGetInstalledFriendsMe = false;
		isGetInstalledFriends = true;
		Galnofen.setCallback(fbSessionCB);
		if ( GalnofenFacebookHelper.isAlreadyProcessStarted == false )
		{
			GalnofenFacebookHelper.onProcessStarted();
			GalnofenFacebookHelper.isAlreadyProcessStarted = true;
		}
		if (!Facebook.isLoggedIn()) {
			Facebook.loginForRead((Activity) context);
		} else {
			if ( progress == null )
			{
				((Activity) context).runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                	if ( progress != null ) return;
	                	progress = new ProgressDialog(context);
	                	progress.setCancelable(false);
	    		        progress.setMessage( GalnofenHelper.localeManger_getValueForKey( "GET_FACEBOOK_FRIENDS" ));
	    		        progress.show();
	                }
	            });
			}
			// After a login, fbSessionCB calls getMeForInstalledFriends directly, so that path
			// shows no progress dialog.
			GalnofenFacebookHelper.getMeForInstalledFriends();
		}
	}
	
	public static void logout() {
		ScareCrowLogNative.LogE(TAG, "logout() called");
		
		Galnofen.setCallback(fbSessionCB);
		if (Facebook.isLoggedIn()) {
			// The result arrives in fbSessionCB.onFacebookLogout; when not logged in, nothing is
			// called back.
			Facebook.logout();
		}
	}

	
	private static void executeGraphAPI(final String graphApiQuery) {
		ScareCrowLogNative.LogE(TAG, "executeGraphAPI() called");
		
		Galnofen.setCallback(fbApiCB);
		Facebook.executeApi((Activity) context, graphApiQuery, null, null,
				Facebook.HttpMethod.GET, null);
	}

	private static void executeFQLApi(final String fqlQuery) {
		ScareCrowLogNative.LogE(TAG, "executeFQLApi() called");
		
		Galnofen.setCallback(fbApiCB);
		Bundle params = new Bundle();
		// The FQL text travels in the q parameter of a GET request, and the reply comes back to
		// fbApiCB.
		params.putString("q", fqlQuery);
		Facebook.executeApi((Activity) context, "/v2.0/fql", params, null,
				Facebook.HttpMethod.GET, null);
	}

	public static void showDialog(final String dialogType, final Bundle params) {
		ScareCrowLogNative.LogE(TAG, "showDialog() called");
		
		Galnofen.setCallback(fbDialogCB);
		Facebook.showDialog((Activity) context, dialogType, params, null);
	}

	private static void toast(final String message) {
		// Null or empty messages show nothing.
		if (message != null && !message.equals("")) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static native void processStarted();
	public static native void processEnded();
	public static native void getInstallGameFriendsSuccess( String message, String FBMe );
	
	
	
	public static void onProcessEnded()
	{
		GalnofenFacebookHelper.processEnded();
	}
	public static void onProcessStarted()
	{
		GalnofenFacebookHelper.processStarted();
	}
	public static void onGetInstallGameFriendsSuccess( String message, String FBMe )
	{
		GalnofenFacebookHelper.getInstallGameFriendsSuccess(message, FBMe);
	}
	/**
	 * The delegate hears of every success and failure first, and then the flags choose the
	 * follow-up. For installed friends this runs twice: once for the "me" reply and once for the
	 * friend query reply.
	 */
	static FacebookApiCallback fbApiCB = new FacebookApiCallback() {
		@Override
		public void onFacebookApiRespond(final Map<String, Object> response,
				final JSONObject cargo, final FacebookApiException ex) {
			if (ex == null) {				
				ScareCrowLogNative.LogE(TAG, "onFacebookApiRespond() success called");
				
				if (facebookDelegate != null)
					facebookDelegate.onFacebookApiResponse(response, cargo);

				if ( isGetInstalledFriends && isGetInstalledFriendsMe ) {
					
					// The whole response map is serialized and handed to native code together with
					// userMeData_.
					JSONObject jsonData = new JSONObject(response);
					
					ScareCrowLogNative.LogE(TAG, "onFacebookApiResponse() getFriends jsonData: "+jsonData.toString());
					GalnofenFacebookHelper.onGetInstallGameFriendsSuccess(jsonData.toString(), GalnofenFacebookHelper.userMeData_);
					GalnofenFacebookHelper.isGetInstalledFriendsMe = false;
					
					if (GalnofenFacebookHelper.isAlreadyProcessStarted)
					{
						GalnofenFacebookHelper.onProcessEnded();
						GalnofenFacebookHelper.isAlreadyProcessStarted = false;
					}
					dismissProgressOnUiThread();
				} 
				else if (isGetInstalledFriends && !isGetInstalledFriendsMe )
				{
					String name;
					JSONObject jsonData = new JSONObject(response);
					
					// optString returns "" for missing keys, so test for emptiness
					if ( !jsonData.optString("name").isEmpty() ) {
						name = jsonData.optString("name");
					} else if ( !jsonData.optString("first_name").isEmpty() ) {
						// Example: with no name, first_name Ann and last_name Lee give AnnLee,
						// with no space between. With neither field, username is used, which may
						// be empty.
						name =  jsonData.optString("first_name") + jsonData.optString("last_name");
					} else {
						name = jsonData.optString("username");
					}
					
					// Example: id 42 and name Ann give {"id":"42","name":"Ann"}; quote adds the
					// quotation marks and escapes each value.
					GalnofenFacebookHelper.userMeData_ = "{\"id\":"+JSONObject.quote(jsonData.optString("id"))+",\"name\":"+JSONObject.quote(name)+"}";					

					String fqlQuery = "select name, current_location, uid, pic_square from user where uid in (select uid2 from friend where uid1=me()) and is_app_user=1 order by name";
					// Its reply comes back into this callback, and the flag set on the next line
					// sends it to the first branch.
					GalnofenFacebookHelper.executeFQLApi(fqlQuery);
					GalnofenFacebookHelper.isGetInstalledFriendsMe = true;
				}
				else if (isInviteFriend) {
					if (GalnofenFacebookHelper.isAlreadyProcessStarted)
					{
						GalnofenFacebookHelper.onProcessEnded();
						GalnofenFacebookHelper.isAlreadyProcessStarted = false;
					}
					dismissProgressOnUiThread();
				} else if (isGetMe) {
					if (GalnofenFacebookHelper.isAlreadyProcessStarted)
					{
						GalnofenFacebookHelper.onProcessEnded();
						GalnofenFacebookHelper.isAlreadyProcessStarted = false;
					}
					dismissProgressOnUiThread();
				}
			} else {
				// Any failed API call ends the pending process and closes the dialog, whatever
				// request flag is set.
				ScareCrowLogNative.LogE(TAG, "onFacebookApiRespond() failure"+ex.getErrorMessage());
				
				toast(ex.getMessage());
				if (facebookDelegate != null)
					facebookDelegate.onFacebookApiFail(ex, cargo);
				if (GalnofenFacebookHelper.isAlreadyProcessStarted)
				{
					GalnofenFacebookHelper.onProcessEnded();
					GalnofenFacebookHelper.isAlreadyProcessStarted = false;
				}
				dismissProgressOnUiThread();
			}
		}
	};

	/** The dialog is dismissed on the UI thread, after the runnable that built it there. */
	private static void dismissProgressOnUiThread() {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				if (progress != null && progress.isShowing() )
				{
					progress.dismiss();
					progress = null;
				}
			}
		});
	}

	/**
	 * Dialog outcomes, from invites and wall posts, end the pending process on both success and
	 * failure.
	 */
	static FacebookDialogCallback fbDialogCB = new FacebookDialogCallback() {
		@Override
		public void onFacebookDialogRespond(final Bundle resultData,
				final JSONObject cargo, final FacebookDialogException ex) {

			if (ex == null) {				
				ScareCrowLogNative.LogE(TAG, "onFacebookDialogResponse() called");
				
				if (facebookDelegate != null)
					facebookDelegate.onFacebookDialogResponse(resultData,cargo);
				
				if (GalnofenFacebookHelper.isAlreadyProcessStarted)
				{
					GalnofenFacebookHelper.onProcessEnded();
					GalnofenFacebookHelper.isAlreadyProcessStarted = false;
				}
			} else {
				ScareCrowLogNative.LogE(TAG, "onFacebookDialogFail() called : "+ ex.getMessage());
				
				toast(ex.getMessage());
				if (facebookDelegate != null)
					facebookDelegate.onFacebookDialogFail(ex, cargo);
				
				if (GalnofenFacebookHelper.isAlreadyProcessStarted)
				{
					GalnofenFacebookHelper.onProcessEnded();
					GalnofenFacebookHelper.isAlreadyProcessStarted = false;
				}
				
			}
		}
	};

	static FacebookSessionCallback fbSessionCB = new FacebookSessionCallback() {

		@Override
		public void onFacebookLogin(final FacebookSessionException ex) {
			if (ex == null) {				
				ScareCrowLogNative.LogE(TAG, "onFacebookLogin() called");
				
				if (facebookDelegate != null)
					facebookDelegate.onFacebookLogin();

				// isLogin means the login was the whole request. The other flags resume the
				// request that needed the login, and that request ends the process later.
				if (isLogin) {
					if (GalnofenFacebookHelper.isAlreadyProcessStarted)
					{
						GalnofenFacebookHelper.onProcessEnded();
						GalnofenFacebookHelper.isAlreadyProcessStarted = false;
					}
				} else if (isGetMe) {
					GalnofenFacebookHelper.getMe();
				} else if (isInviteFriend) {
					GalnofenFacebookHelper.inviteFriends();
				} else if (isGetInstalledFriends) {
					// Calls the "me" lookup directly rather than getInstalledFriends, so the flags
					// and stage stay as they were set.
					GalnofenFacebookHelper.getMeForInstalledFriends();
				} else if (isWallPost) {
					postMsgToFacebookWall(messageToPost_, title_, footer_,
							picURL_);
				}
			} else {
				ScareCrowLogNative.LogE(TAG, "onFacebookSessionFail() called : " + ex.getMessage());
				
				toast("Failed to login");
				if (facebookDelegate != null)
					facebookDelegate.onFacebookSessionFail(ex);
				
				if (GalnofenFacebookHelper.isAlreadyProcessStarted)
				{
					GalnofenFacebookHelper.onProcessEnded();
					GalnofenFacebookHelper.isAlreadyProcessStarted = false;
				}
			}
		}

		@Override
		public void onFacebookLogout(final FacebookSessionException exception) {
			if (exception == null) {
				ScareCrowLogNative.LogE(TAG, "onFacebookLogout() called");
				
				if (facebookDelegate != null)
					facebookDelegate.onFacebookLogout();
				
				if (GalnofenFacebookHelper.isAlreadyProcessStarted)
				{
					GalnofenFacebookHelper.onProcessEnded();
					GalnofenFacebookHelper.isAlreadyProcessStarted = false;
				}
			} else {
				// A failed logout only shows a toast: the delegate is not told, and a pending
				// process stays started.
				toast(exception.getMessage());
			}
		}
	};
	
	static boolean isFacebookLoggedIn()
	{
		return Facebook.isLoggedIn();
	}
}

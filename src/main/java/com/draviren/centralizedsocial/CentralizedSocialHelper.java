/*
 * Static bridge between a native game layer and the Java login and social screens, keeping all of
 * its state in static fields. init must run before anything else, because every other method reads
 * the static context, and the login and dialog paths cast it to Activity. processLogin restores a
 * saved user from preferences or from the user-data file and reports it through the native
 * loginSucceed. With no saved user, getTimeAndProceed checks the network on a worker thread and
 * hands off to FbLoginRunnable, with retry dialogs that loop back on failure. Friend, invite and
 * wall actions start FriendsActivity with a flag extra, while the on* methods forward results to
 * the native callbacks.
 */
package com.draviren.centralizedsocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.draviren.centralizedsocial.activities.FriendsActivity;
import com.draviren.centralizedsocial.activities.LoginByAmazon;
import com.draviren.centralizedsocial.activities.SetAmazonIdTask;
import com.draviren.centralizedsocial.dao.Gender;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.AmazonIdRequest;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.utils.ConfigInterface;
import com.draviren.centralizedsocial.utils.Constants;
import com.draviren.centralizedsocial.utils.Logger;
import com.draviren.centralizedsocial.utils.Utils;
import com.draviren.easylib.modules.GameConfig;
import com.rennovex.galnofen.GalnofenFacebookHelper;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class CentralizedSocialHelper {

	/**
	 * Set by init. The retry-dialog and signup paths cast it to Activity and call runOnUiThread,
	 * so there it must be an Activity.
	 */
	public static Context context;
	private static ConfigInterface configObject;
	public static boolean isFacebookLogin = false;
	public static boolean isArabicApp = true;
	public static String signupUserNames = "";
	public static int signupRetryCount = 0;
	/**
	 * onLoginSuccess resets this to false on every call, whether or not the user passed in was
	 * null.
	 */
	public static boolean isUserLoginScreen = false;
	/**
	 * processLogin sets this to true when it restores a stored user instead of starting the signup
	 * flow.
	 */
	public static boolean isExistingUser = false;
	public static String SHARED_PREFS_NAME;

	/**
	 * Native methods are bound to an implementation in a loaded native library, and calling one
	 * without that binding throws UnsatisfiedLinkError. Only the onProcessStarted, onProcessEnded
	 * and onSocialInviteSuccess wrappers catch that error.
	 */
	public static native void facebookConnectionFailed(String Message);

	public static native void socialInviteSuccess(String message);

	public static native void getInstallGameFriendsSuccess(String usersData,
			String meData);

	public static native void loginSucceed(String userData);

	public static native void loginFailed(String msg);

	public static native void processStarted();

	public static native void processEnded();

	/**
	 * Stores the three values that every later call depends on; calling it again simply replaces
	 * them.
	 */
	public static void init(Context context, ConfigInterface configObj,
			String SHARED_PREFS_NAME) {
		Logger.d("JAVA", "CentralizedSocialHelper init() called");
		CentralizedSocialHelper.SHARED_PREFS_NAME = SHARED_PREFS_NAME;
		CentralizedSocialHelper.context = context;
		CentralizedSocialHelper.configObject = configObj;
	}

	public static void setIsArabicApp(boolean pIsArabicApp) {
		isArabicApp = pIsArabicApp;
	}

	public static boolean getIsFacebookLoggedIn() {
		return isFacebookLogin;
	}

	public static void setIsExistingUser(boolean isUserExist) {
		Log.i("JAVA TAG", "SETTING IS EXISTING USER: " + isUserExist);
		isExistingUser = isUserExist;
	}

	public static boolean getIsExistingUser() {
		Log.i("JAVA TAG", "Getting IS EXISTINGw USER: " + isExistingUser);
		return isExistingUser;
	}

	/**
	 * These four lifecycle hooks have empty bodies, so forwarding Activity events to them has no
	 * effect.
	 */
	public static void onCreate(Bundle savedInstanceState) {
	}

	public static void onStart() {
	}

	public static void onStop() {
	}

	public static void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * This launcher and the next two differ only in which boolean extra is set to true. Each
	 * passes SHARED_PREFS_NAME under "sharedPref" and suppresses the transition animation.
	 */
	public static void showFriendsList() {
		Intent intent = new Intent(context, FriendsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("isInvite", true);
		intent.putExtra("sharedPref", SHARED_PREFS_NAME);
		context.startActivity(intent);
	}

	public static void inviteViaFbFeed() {
		Intent intent = new Intent(context, FriendsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("isInviteFeed", true);
		intent.putExtra("sharedPref", SHARED_PREFS_NAME);
		context.startActivity(intent);
	}

	public static void getInstalledGameFriendsList() {
		Intent intent = new Intent(context, FriendsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("isInstalledGameFriendList", true);
		intent.putExtra("sharedPref", SHARED_PREFS_NAME);
		context.startActivity(intent);
	}

	/**
	 * Passes the message, title, footer and image URL as extras together with
	 * "isPostMessageToWall". Unlike the three launchers above, it adds no "sharedPref" extra.
	 */
	public static void postMsgToFacebookWall(String message,
			String fbInviteTitle, String fbInviteFooter, String imgUrl) {
		Logger.d("JAVA", "CentralizedSocialHelper postMsgToFacebookWall() called");
		Intent intent = new Intent(context, FriendsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("isPostMessageToWall", true);
		intent.putExtra("message", message);
		intent.putExtra("title", fbInviteTitle);
		intent.putExtra("footer", fbInviteFooter);
		intent.putExtra("url", imgUrl);
		context.startActivity(intent);
	}

	/**
	 * A stored user counts as valid when it has a nonzero id or a non-empty Facebook id, and the
	 * preferences copy is checked before the file.
	 */
	public static void processLogin() {
		Logger.d("JAVA", "CentralizedSocialHelper processLogin() called");
		UserDao userFromPrefs = Utils.getUserDaoFromPreferences(context);
		if (userFromPrefs != null
				&& (userFromPrefs.getId() != 0 || !Utils
						.isNullOrEmptyString(userFromPrefs.getFbId()))) {
			// Rewrites the file from the preferences copy so both stores hold the same user.
			Utils.writeUserData(context, Constants.USER_DATA_FILENAME,
					userFromPrefs);
			Logger.i("JAVA", "User found in Prefs. Return back.");
			setIsExistingUser(true);
			// onLoginSuccess saves the user back to preferences and sends its JSON to the native
			// loginSucceed.
			onLoginSuccess(userFromPrefs);
		} else {

			UserDao user = Utils.readUserData(context,
					Constants.USER_DATA_FILENAME);
			if (user != null
					&& (user.getId() != 0 || !Utils.isNullOrEmptyString(user
							.getFbId()))) {
				Logger.i("JAVA", "User found. Return back.");
				setIsExistingUser(true);
				onLoginSuccess(user);
			} else {
				Logger.d("JAVA",
						"User not found. Showing login screen");
				// Neither store has a valid user, so start the network check that leads to the
				// signup screen.
				getTimeAndProceed();
			}

		}
		Logger.d("JAVA", "CentralizedSocialHelper processLogin() end");
	}

	/**
	 * The network check runs on a new thread. With a connection it calls processFBLogin, which
	 * starts yet another thread. Without one it posts TimeServerErrorDialog, whose retry button
	 * calls this method again, so the check repeats until the network is available.
	 */
	public static void getTimeAndProceed() {
		Thread retrieveTimeThread = new Thread(new Runnable() {

			public void run() {
				if (Utils.isNetworkAvailable(context)) {
					processFBLogin();
					return;
				}
				// No network: offer a retry on the UI thread
				((Activity) context).runOnUiThread(new TimeServerErrorDialog(
						this));
			}
		});
		retrieveTimeThread.start();
	}

	/**
	 * Each call starts a fresh thread running FbLoginRunnable; RetryClickListener calls it again
	 * on retry.
	 */
	static void processFBLogin() {
		Thread fbLoginThread = new Thread(new FbLoginRunnable());
		fbLoginThread.start();
	}

	/**
	 * Both the file copy and the preferences copy are removed, so processLogin and getUser find
	 * no user afterwards.
	 */
	public static void logout() {
		Logger.d("JAVA", "CentralizedSocialHelper logout() called");
		Utils.deleteFile(context, Constants.USER_DATA_FILENAME);
		Utils.clearUserDaoFromPreferences(context);
	}

	/**
	 * Skips the saved-user lookup done by processLogin and goes straight to the server check.
	 */
	public static void loginFacebook() {
		Logger.d("JAVA", "CentralizedSocialHelper loginFacebook() called");
		processFBLogin();
		Logger.d("JAVA", "CentralizedSocialHelper loginFacebook() end");
	}

	/**
	 * Parses the JSON into a string map, copies it into a new UserDao and writes it to both
	 * preferences and the user-data file, so a later processLogin or getUser restores it.
	 */
	public static void saveUser(String userDataString) {
		HashMap<String, String> mapData = Utils
				.getUserHashMapFromJson(userDataString);
		UserDao userBgsDao = new UserDao();
		userBgsDao.copyValuesFromHashMap(mapData);
		Utils.saveUserDaoToPreferences(context, userBgsDao);
		Utils.writeUserData(context, Constants.USER_DATA_FILENAME, userBgsDao);
	}

	public static ConfigInterface getConfigObject() {
		return configObject;
	}

	/**
	 * In case of successful login this method saves the user and passes its
	 * data to the native side
	 * 
	 * @param userBgsDao
	 *            UserDao
	 */
	public static void onLoginSuccess(UserDao userBgsDao) {
		Logger.d("Java", "onLoginSuccess() called.");
		// With a null user nothing is saved or sent to native code. The Galnofen delegate is still
		// cleared when that integration is on, and isUserLoginScreen is still reset.
		if (userBgsDao != null) {
			Utils.saveUserDaoToPreferences(context, userBgsDao);
			// The map returned by toHashMapData is serialized as a JSON object string for the
			// native side.
			JSONObject userData = new JSONObject(userBgsDao.toHashMapData());
			loginSucceed(userData.toString());
		}
		if (GameConfig.getInstance().getIsGalnofenIntegrated())

			GalnofenFacebookHelper.nullifyDelegate();
		isUserLoginScreen = false;
	}

	public static boolean getIsUserLoginScreen() {
		return isUserLoginScreen;
	}

	/**
	 * In case of successful completion of get install game friends list
	 * operation this method passes the data to the native side
	 * 
	 * @param usersData
	 *            String
	 * @param meData
	 *            String
	 */
	public static void onGetInstallGameFriendsSuccess(String usersData,
			String meData) {
		Logger.d("Java", "onGetInstallGameFriendsSuccess() called."
				+ meData);
		getInstallGameFriendsSuccess(usersData, meData);
	}

	/**
	 * If operation login failed then this method passes the message to the
	 * native side
	 * 
	 * @param msg
	 */
	public static void onLoginFailure(String msg) {
		Logger.d("Java", "onLoginFailure() called.   " + msg);
		loginFailed(msg);
	}

	/**
	 * In case of successful completion of invitation login
	 * 
	 * @param userBgsDao
	 *            UserDao
	 */
	public static void onInviteSuccess(UserDao userBgsDao) {
		Logger.d("Java", "onLoginSuccess() called.");
		// Unlike onLoginSuccess, nothing is saved here, and the string passed to loginSucceed
		// comes from toStringData rather than from JSON.
		if (userBgsDao != null) {
			loginSucceed(userBgsDao.toStringData());
		}
	}

	public static void onProcessStarted() {
		Logger.d("Java", "onProcessStarted() called.");
		// A missing native binding throws UnsatisfiedLinkError, which is caught here so the call
		// becomes a no-op.
		try {
			processStarted();
		} catch (UnsatisfiedLinkError e) {

		}
	}

	public static void onProcessEnded() {
		Logger.d("Java", "onProcessEnded() called.");
		try {
			processEnded();
		} catch (UnsatisfiedLinkError e) {

		}
	}

	public static void onSocialInviteSuccess(String lsUserIds) {
		Logger.d("Java", "onSocialInviteSuccess() called.  " + lsUserIds);
		try {
			socialInviteSuccess(lsUserIds);
		} catch (UnsatisfiedLinkError e) {

		}
	}

	/**
	 * Uses the same lookup order and validity rule as processLogin but fires no callbacks. It
	 * returns the preferences copy (also rewriting the file), or else the file copy, and null when
	 * neither has a nonzero id or a Facebook id.
	 */
	public static UserDao getUser() {
		UserDao userBgsDao = null;
		UserDao userFromPrefs = Utils.getUserDaoFromPreferences(context);
		if (userFromPrefs != null
				&& (userFromPrefs.getId() != 0 || !Utils
						.isNullOrEmptyString(userFromPrefs.getFbId()))) {
			userBgsDao = userFromPrefs;
			Utils.writeUserData(context, Constants.USER_DATA_FILENAME,
					userFromPrefs);
		} else {
			UserDao userFromFile = Utils.readUserData(context,
					Constants.USER_DATA_FILENAME);
			if (userFromFile != null
					&& (userFromFile.getId() != 0 || !Utils
							.isNullOrEmptyString(userFromFile.getFbId()))) {
				userBgsDao = userFromFile;
			}
		}
		return userBgsDao;
	}

	public static void loginbyAmazon(String amazonUserName, String amazonUserId) {

		UserDao storedUser = getUser();
		// nextInt(9999999) yields 0 to 9999998, so the name is a number from 1000 to 10000998; for
		// example, a draw of 42 gives "1042".
		int nameNumber = new Random().nextInt(9999999) + 1000;
		String name = "";
		name += nameNumber;
		Gender gender = Gender.MALE;
		// Signs up as a GUEST with male gender, sent as its numeric value in string form;
		// LoginByAmazon runs the request.
		SignupRequest signUpData = new SignupRequest();
		signUpData.setUsername(name);
		signUpData.setLoginType(LoginType.GUEST);
		signUpData.setBgsGameKey("BGS_LBC");
		signUpData.setGender(gender.getNumericValue() + "");
		LoginByAmazon loginTask = new LoginByAmazon(context);
		loginTask.execute(signUpData);
	}

	public static void setAmazonIdAtServer(String amazonUserId,
			String amazonUserName) {
		UserDao storedUser = getUser();
		// Without a stored user nothing is sent.
		if (storedUser != null) {
			AmazonIdRequest setAmazonUserIdRequest = new AmazonIdRequest();
			setAmazonUserIdRequest.setUsername(storedUser.getUsername());
			setAmazonUserIdRequest.setEmail(storedUser.getEmail());
			// Login type codes 0, 1 and 2 map to GUEST, EMAIL and FACEBOOK. Any other code skips
			// setLoginType, so the request keeps its default.
			switch (storedUser.getLoginType()) {
			case 0:
				setAmazonUserIdRequest.setLoginType(LoginType.GUEST);
				break;
			case 1:
				setAmazonUserIdRequest.setLoginType(LoginType.EMAIL);
				break;
			case 2:
				setAmazonUserIdRequest.setLoginType(LoginType.FACEBOOK);
				break;

			}

			setAmazonUserIdRequest.setBgsGameKey("BGS_LBC");
			setAmazonUserIdRequest.setGender(storedUser.getGender());
			setAmazonUserIdRequest.setAmazonId(amazonUserId);
			setAmazonUserIdRequest.setAmazonName(amazonUserName);
			// The numeric id is sent as its decimal string; for example, id 57 becomes "57".
			String userId = "";
			userId += storedUser.getId();
			setAmazonUserIdRequest.setUserId(userId);
			SetAmazonIdTask setAmazonidTask = new SetAmazonIdTask(context);

			setAmazonidTask.execute(setAmazonUserIdRequest);
		}
	}

}

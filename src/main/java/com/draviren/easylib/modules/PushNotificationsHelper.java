/*
 * Bridges push registration between Java and native code. Registration results and incoming
 * message data are forwarded to native methods, and stored registration tokens are read back from
 * shared preferences. init must run before the token getters, because they read the static context
 * and preferences name; without it the exception is caught and an empty string is returned.
 */
package com.draviren.easylib.modules;

import android.content.Context;
import android.content.SharedPreferences;

public class PushNotificationsHelper {

	private static Context context;
	private static String sharedPrefsName;

	public static void init(Context context, String prefsName)
	{
		ScareCrowLogNative.LogV("JAVA","PushNotificationsHelper init() called");
		PushNotificationsHelper.context = context;
		PushNotificationsHelper.sharedPrefsName = prefsName;    	
	}

	public static String getGCMToken()
	{
		ScareCrowLogNative.LogV("JAVA","PushNotificationsHelper getGCMToken() called");
		String token = "";
		try
		{
			SharedPreferences prefs = context.getSharedPreferences(sharedPrefsName,Context.MODE_PRIVATE);
			
			// Amazon builds use the ADM registration id instead of the GCM one
			Boolean isAmazonBuild = GameConfig.getInstance().getIsAmazonBuild();
			// Amazon builds read the ADM id and all others the GCM id; a missing key gives an
			// empty string.
			if(isAmazonBuild)
			{
				token = prefs.getString("adm_registration_id", "");
			}
			else
			{
				token = prefs.getString("gcm_registration_id", "");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return token;    	
	}

	public static String getADMToken()
	{
		ScareCrowLogNative.LogV("JAVA","PushNotificationsHelper getGCMToken() called");
		String token = "";
		try
		{
			SharedPreferences prefs = context.getSharedPreferences(sharedPrefsName,Context.MODE_PRIVATE);
			
			token = prefs.getString("adm_registration_id", "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return token;    	
	}

	public static void registrationSuccessful(String registrationId)
	{
		ScareCrowLogNative.LogV("PushNotificationHelper","registrationSuccessful " + registrationId);
		onRegistrationSuccessful(registrationId);
	}

	/**
	 * Maps an error name to the code passed to native code, so "INVALID_SENDER" gives 4; any other
	 * name, or null, gives -1.
	 */
	public static void registrationFailed(String errorId)
	{

		int errorCode = -1;

		if("SERVICE_NOT_AVAILABLE".equals(errorId))
		{
			errorCode = 1;
		}
		else if("ACCOUNT_MISSING".equals(errorId))
		{
			errorCode = 2;
		}
		else if("AUTHENTICATION_FAILED".equals(errorId))
		{
			errorCode = 3;
		}
		else if("INVALID_SENDER".equals(errorId))
		{
			errorCode = 4;
		}
		else if("PHONE_REGISTRATION_ERROR".equals(errorId))
		{
			errorCode = 5;
		}
		else if("INVALID_PARAMETERS".equals(errorId))
		{
			errorCode = 6;
		}
		onRegistrationFailed(errorCode);
	}

	public static void notificationReceived(String data)
	{
		ScareCrowLogNative.LogV("PushNotificationHelper","notificationRecieved");
		onNotificationReceived(data);
	}

	/**
	 * These are implemented in a native library; calling one before that library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native void onRegistrationSuccessful(String Registration_Id);
	public static native void onRegistrationFailed(int errorCode);
	public static native void onNotificationReceived(String data);

}

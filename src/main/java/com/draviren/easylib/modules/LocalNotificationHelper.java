package com.draviren.easylib.modules;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Schedules local notifications through AlarmManager. Each id's message and a comma-separated list
 * of all ids are kept in SharedPreferences.
 */
public class LocalNotificationHelper {

	private static final String NOTIFICATION = "notification";
	private static final String NOTIFICATION_ID = "notification_id";

	private static Context context_ = null;
	private static Class<?> activityClass_ = null;

	public static final String CLASS_NAME = "class_name";
	public static final String GAME_NAME = "game_name";
	private static String gameName = "";

	public static final String ALL_NOTIFICATIONS = "all_notifications";

	// Shared Prefs
	private static String sharedPrefsName_ = "";

	/**
	 * Must run before any other method, because each one dereferences context_ and activityClass_.
	 */
	public static void init(Context context, Class<?> activityClass, String prefName)
	{
		ScareCrowLogNative.LogV("JAVA","LocalNotificationHelper init()");
		context_ = context;
		activityClass_ = activityClass;
		sharedPrefsName_ = prefName;
		gameName = GameConfig.getInstance().getGameName();
	}


	// clockDate  --> timeStamp in seconds
	// msg      --> Text
	public static void setNotification(String clockDate, String id, String msg)
	{
		ScareCrowLogNative.LogV("JAVA","LocalNotificationHelper setNotification()");
		try
		{
			AlarmManager am = (AlarmManager) context_.getSystemService(Context.ALARM_SERVICE);

			// Instantiate an Intent to be used by the PendingIntent
			Intent intent = new Intent(context_, LocalNotificationReciever.class);
			intent.putExtra(NOTIFICATION, msg);
			intent.putExtra(CLASS_NAME, activityClass_.getName());
			intent.putExtra(GAME_NAME, gameName);
			intent.putExtra(NOTIFICATION_ID, id);

			// The message is saved under the id itself so cancelNotification can find it; this
			// happens even if parsing below then fails.
			setPreferences(id,msg);

			// Instantiate a PendingIntent object type, passing in the current context, the Intent, and some flags
			// (an id scheduled again carries the new message)
			PendingIntent pi = PendingIntent.getBroadcast(context_, Integer.parseInt(id),intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// Schedule the event using the Alarm Manager
			am.set(AlarmManager.RTC_WAKEUP, Long.parseLong(clockDate)*1000 , pi);

			addIdToPreference(id);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing unless a message is saved for this id. The PendingIntent is rebuilt with the
	 * same target and request code so AlarmManager matches and cancels the one set earlier.
	 */
	public static void cancelNotification(String id)
	{
		ScareCrowLogNative.LogV("JAVA","LocalNotificationHelper cancelNotification()");
		try
		{
			String savedMsg = getPreferences(id);
			
		    if(! savedMsg.equals("") )
		    {
		    	AlarmManager am = (AlarmManager) context_.getSystemService(Context.ALARM_SERVICE);

				// Instantiate an Intent to be used by the PendingIntent
				Intent intent = new Intent(context_, LocalNotificationReciever.class);
				intent.putExtra(NOTIFICATION, savedMsg);
				intent.putExtra(CLASS_NAME, activityClass_.getName());
				intent.putExtra(GAME_NAME, gameName);
				intent.putExtra(NOTIFICATION_ID, id);

				// Instantiate a PendingIntent object type, passing in the current context, the Intent, and some flags
				PendingIntent pi = PendingIntent.getBroadcast(context_, Integer.parseInt(id),intent, PendingIntent.FLAG_IMMUTABLE);

				// Cancel the event using the Alarm Manager
				am.cancel(pi);
				
				removeIdFromPreference(id);
		    }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * split drops the trailing empty entry, e.g. "3,7," gives ["3","7"]. An empty list gives [""],
	 * whose lookup finds no saved message, so it is skipped.
	 */
	public static void cancelAllNotifications()
	{
		ScareCrowLogNative.LogV("JAVA","LocalNotificationHelper cancelAllNotifications()");
		
		String idToBeParsed = getPreferences(ALL_NOTIFICATIONS);
		String[] idsArray = idToBeParsed.split(",");
	
		for(String id : idsArray)
		{
			cancelNotification(id);
		}
		
		// Each cancel already rewrote the list, so this reset only ensures it ends empty.
		setPreferences(ALL_NOTIFICATIONS, "");
	}

	// HELPER PREFERENCE FUNCTIONS
	private static void setPreferences(String key, String value)
	{
		ScareCrowLogNative.LogV("JAVA","LocalNotificationHelper setPreferences()");
		try
		{
			SharedPreferences prefs = context_.getSharedPreferences(sharedPrefsName_,Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			editor.commit();
		}
		catch(Exception e)
		{

		}    	
	}
	
	public static void removeIdFromPreference(String id)
	{
		String notificationString = getPreferences(ALL_NOTIFICATIONS);
		String[] idsArray = notificationString.split(",");
	
		String newString = "";
		
		for(String currentId : idsArray)
		{
			if(!currentId.equals(id))
			{
				// Keeps the trailing-comma format, e.g. removing "3" from "3,7," leaves "7,".
				newString = newString + currentId + "," ;
			}
		}
		
		setPreferences(ALL_NOTIFICATIONS, newString);
	}
	
	/**
	 * Appends without checking for duplicates, so scheduling the same id twice lists it twice.
	 */
	public static void addIdToPreference(String id)
	{
		String notificationIds = getPreferences(ALL_NOTIFICATIONS);
		notificationIds = notificationIds + id + ",";
		setPreferences(ALL_NOTIFICATIONS, notificationIds);
	}

	private static String getPreferences(String key)
	{
		ScareCrowLogNative.LogV("JAVA","LocalNotificationHelper getPreferences() called");
		String value = "";
		try
		{
			SharedPreferences prefs = context_.getSharedPreferences(sharedPrefsName_,Context.MODE_PRIVATE);
			value = prefs.getString(key, "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return value;    	
	}

}

/*
 * Receives the alarm broadcasts that LocalNotificationHelper schedules and posts a notification
 * built from their extras. onReceive copies the id, message, activity class name and game name
 * into instance fields. A new thread then calls sendNotification, which reads those fields to show
 * a notification that opens the named activity when tapped.
 */
package com.draviren.easylib.modules;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LocalNotificationReciever extends BroadcastReceiver {

	@SuppressWarnings("unused")
	private final String TAG = "JAVA";
	/**
	 * These extra keys must match the ones LocalNotificationHelper puts into the intent, or the
	 * lookups below return null.
	 */
	public final String NOTIFICATION = "notification";
	public final String NOTIFICATION_ID = "notification_id";
	public final String CLASS_NAME = "class_name";
	public final String GAME_NAME = "game_name";

	String notificationId = "", msg = "", className = "", gameName = "";

	/**
	 * Id passed to notify; a later notification with the same id replaces the earlier one.
	 */
	int notiId = 1;
	@Override
	public void onReceive(final Context context, final Intent intent) 
	{
		ScareCrowLogNative.LogV("JAVA", "LocalNotificationReciever onReceive()");

		boolean isApplicationRunning = false;

		if(!isApplicationRunning)
		{
			final Bundle extras = intent.getExtras();
			if (extras != null) 
			{
				notificationId = extras.getString(NOTIFICATION_ID);

				if(notificationId != null && !notificationId.equals(""))
				{
					try
					{
						// An id that fails to parse falls back to one more than the current
						// notiId, so 1 becomes 2.
						notiId = Integer.parseInt(notificationId);
					}
					catch(Exception e)
					{
						notiId++;
					}
				}
				msg = extras.getString(NOTIFICATION);
				className = extras.getString(CLASS_NAME);
				gameName = extras.getString(GAME_NAME);


				// msg and className reach the thread through instance fields; sendNotification
				// also reads gameName and notiId from them.
				Runnable runnable = new Runnable()
				{
					public void run()
					{
						sendNotification(context, msg, className);
					}
				};	
				
				Thread thread = new Thread(runnable);
				thread.start();
			}
			else
			{
				ScareCrowLogNative.LogV("JAVA","LocalNotificationReciever extra is NULL");
			}
		}
	}
	
	private void sendNotification(Context context, String message, String className) 
	{
		ScareCrowLogNative.LogV("JAVA","LocalNotificationReciever sendNotification() called");

		try
		{
			
			// Throws ClassNotFoundException if className is unknown, or NullPointerException if it is
			// null; either is caught and no notification is shown.
			Class<?> activityClass = Class.forName(className);

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.ic_launcher, gameName, System.currentTimeMillis());
			// FLAG_AUTO_CANCEL dismisses the notification once the user taps it, and the tap
			// starts the activity class named in the extras.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, activityClass), PendingIntent.FLAG_IMMUTABLE);
			notification.setLatestEventInfo(context, gameName, message, contentIntent);
			notificationManager.notify(notiId, notification);
		}
		catch(ClassNotFoundException | NullPointerException e)
		{
			e.printStackTrace();
		}
		ScareCrowLogNative.LogV("JAVA","LocalNotificationReciever sendNotification() end");
	}
}

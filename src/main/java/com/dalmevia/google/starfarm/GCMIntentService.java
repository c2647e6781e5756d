/*
 * Receives push messages and registration callbacks for the app. The registration id is kept in
 * the preferences file named by ScareCrow.SHARED_PREFS_NAME under "gcm_registration_id": it is
 * stored on success and blanked on error. Each incoming message takes one of two paths. When the
 * app's process is in the foreground, the "type" and "id" extras are decoded and handed to native
 * game code. Otherwise a status-bar notification that opens ScareCrow is posted. The static
 * notificationId counter is shared across messages, so each notification gets its own id and
 * pending-intent request code.
 */
package com.dalmevia.google.starfarm;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.draviren.easylib.modules.GameConfig;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonObject;

import java.util.List;

import util.Base64;

public class GCMIntentService extends GCMBaseIntentService {
	private final String TAG = "GCM Service";
	/**
	 * Next id for a posted notification, also used as its PendingIntent request code; it runs from
	 * 1 to 10000, then wraps back to 1, and is reset to 1 on each new registration.
	 */
	private static int notificationId = 1;
	public GCMIntentService() {
		// Passes the sender id from the game configuration to the base service, which uses it when
		// registering.
		super(GameConfig.getInstance().getGCMKey());
	}

	@Override
	protected void onRegistered(Context context, String regId) {
	
		Log.i(TAG, "Device registered: regId = " + regId);
        try {
            // This is the same preferences file ScareCrow writes an existing id into, so either
            // path leaves the current id under one key; any failure here is swallowed, and only
            // the log line above records the id.
            SharedPreferences thePrefs = getSharedPreferences(ScareCrow.SHARED_PREFS_NAME,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = thePrefs.edit();
            editor.putString("gcm_registration_id", regId);
            editor.commit();
        } catch (Exception e) {

        }
        // Restarts notification numbering after a fresh registration.
        notificationId = 1;
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		// Only logs in both branches; nothing stored is changed on unregistering.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			Log.i(TAG, "unregistered = " + regId);
		} else {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "new message received");
        boolean isScreenOff=false;
        try{
            KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // When the keyguard restricts input, the foreground check below is skipped, so
            // isAppRunning stays false and the message is shown as a notification; if this lookup
            // throws, the device is treated as unlocked.
            isScreenOff=myKM.inKeyguardRestrictedInputMode();
        }catch(Exception e){}

        boolean isAppRunning = false;
        Bundle extras = intent.getExtras();
        if(!isScreenOff) {
            try {
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
                if (procInfos != null) {
                    String packageName = context.getPackageName();
                    for (final RunningAppProcessInfo processInfo : procInfos) {
                        // The app counts as running only if a process whose name equals the
                        // package name is at foreground importance; a null list or any exception
                        // leaves isAppRunning false.
                        if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                && processInfo.processName.equals(packageName)) {
                                isAppRunning = true;
                                break;
                        }
                    }
                }
            } catch (Exception e) {}
        }

		if (isAppRunning) {
            Log.i(TAG,"App is already running in foreground.");

            String key1 = extras.getString("");
            String key2 = extras.getString("");

            Log.v(TAG, "key1: " + key1);
            Log.v(TAG, "key2: " + key2);

            JsonObject jObject = new JsonObject();
            jObject.addProperty("key1", key1);
            jObject.addProperty("key2", key2);

            System.out.println("ROWAN :: type: " + extras.getString("type") + ", ID: " + extras.getString("id"));
            // Both extras must be present: type picks the handler (1 shop item, 2 tree revival, 3
            // train order) and id carries the Base64 payload.
            if (extras.getString("type") != null && extras.getString("id") != null) {
                processRunningNotificationsForUpdates(Integer.parseInt(extras.getString("type")), extras.getString("id"));
            }

		} else{
            Log.v("GCMIntentService", "show notifications message is " + extras.getString("message"));
			String msg = null;
            if (extras != null) {

                msg = extras.getString("message");
            }
            CharSequence contentTitle = getString(R.string.app_name);

            Intent notifyIntent = new Intent(this, ScareCrow.class);
            // CLEAR_TOP with SINGLE_TOP lets a tap bring back an existing ScareCrow instance
            // instead of stacking a new one.
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Log.e("NOTIF","notificationId = "+ notificationId);
            // Using notificationId as the request code keeps each pending intent distinct, so
            // FLAG_ONE_SHOT on one notification does not consume another's.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,notificationId,notifyIntent,PendingIntent.FLAG_ONE_SHOT);
            Notification notification = new Notification(R.drawable.ic_launcher, msg, System.currentTimeMillis());
            notification.setLatestEventInfo(context, contentTitle, msg, pendingIntent);

            // Adds the system default vibration, sound and lights; auto-cancel removes the
            // notification once it is tapped.
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Get notification manager
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notification);
            // Example: the 10000th notification uses id 10000, then the counter returns to 1, so
            // ids are reused and a later notification replaces an old one with the same id.
            if(notificationId == 10000){
                notificationId = 1;
            }else{
                notificationId ++;
            }
		}
	}

    /**
     * Turns the Base64 id extra into a JSON string and passes it to the native handler for its
     * type. Each case decodes the bytes with the platform default charset and wraps the object in
     * a one-element array under a type-specific key. For example, decoded {"n":1} with type 1
     * becomes { "shop_items" :[{"n":1}] }. Unknown types do nothing, and any Throwable, including
     * a missing native method, is printed rather than propagated.
     */
    private void processRunningNotificationsForUpdates(int type, String encodedString) {
        try {
            switch (type){
                case REVIVE_TREES_UPDATE:
                    byte[] decoded_json_bytes = Base64.decode(encodedString);
                    if (decoded_json_bytes != null) {
                        String decoded_json = new String(decoded_json_bytes);
                        String ordersJsonString = "{ \"tree_revival\" :[" + decoded_json + "] }";
                        treeRevivalUpdate(ordersJsonString);
                    }
                    break;
                case SHOP_ITEM_UPDATE:
                    decoded_json_bytes = Base64.decode(encodedString);
                    if (decoded_json_bytes != null) {
                        String decoded_json = new String(decoded_json_bytes);
                        String ordersJsonString = "{ \"shop_items\" :[" + decoded_json + "] }";
                        executeItemPurchase(ordersJsonString);
                    }
                    break;
                case TRAIN_ORDER_UPDATE:
                    decoded_json_bytes = Base64.decode(encodedString);
                    if (decoded_json_bytes != null) {
                        String decoded_json = new String(decoded_json_bytes);
                        String ordersJsonString = "{ \"train_orders_updates\" :[" + decoded_json + "] }";
                        trainOrderUpdate(ordersJsonString);
                    }
                    break;
                default:
                    break;
            }

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Type codes matched against the parsed type extra in processRunningNotificationsForUpdates.
     */
    private static final int SHOP_ITEM_UPDATE = 1;
    private static final int TRAIN_ORDER_UPDATE = 3;
    private static final int REVIVE_TREES_UPDATE = 2;
    /**
     * Implemented in native code, which must be loaded before these are called; ScareCrow's static
     * initializer loads the game library.
     */
    public static native void executeItemPurchase(String jsonString);
    public static native void treeRevivalUpdate(String jsonString);
    public static native void trainOrderUpdate(String jsonString);

	@Override
	protected void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		try {
			// Blanks the stored id so preferences no longer hold an id after a failed
			// registration; as in onRegistered, write failures are ignored.
			SharedPreferences thePrefs = getSharedPreferences(ScareCrow.SHARED_PREFS_NAME,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = thePrefs.edit();
            editor.putString("gcm_registration_id", "");
            editor.commit();
        } catch (Exception e) {

        }
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}
}

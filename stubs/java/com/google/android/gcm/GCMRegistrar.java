/*
 * Stand-in for the GCM client library's registrar. register also plays the push server's part: it
 * makes a registration id and delivers it to the app's <package>.GCMIntentService. The id is kept
 * in the "com.google.android.gcm" preferences once that service has handled it.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFS_NAME = "com.google.android.gcm";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    public static void checkDevice(Context context) {
        // Every device here can receive push messages.
    }

    public static void checkManifest(Context context) {
        ComponentName service = serviceName(context);
        try {
            context.getPackageManager().getServiceInfo(service, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Service not declared in the manifest: " + service.getClassName());
        }
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_REGISTRATION_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setComponent(serviceName(context));
        boolean validSender = senderIds.length > 0;
        for (String senderId : senderIds) {
            validSender &= senderId != null && senderId.length() > 0;
        }
        if (validSender) {
            intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, "reg-" + UUID.randomUUID());
        } else {
            intent.putExtra(GCMBaseIntentService.EXTRA_ERROR, "INVALID_SENDER");
        }
        context.startService(intent);
    }

    /**
     * Always false here, unlike the GCM library, which returns the flag setRegisteredOnServer
     * stored.
     */
    public static boolean isRegisteredOnServer(Context context) {
        // No app server records registrations here.
        return false;
    }

    static void setRegistrationId(Context context, String registrationId) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_REGISTRATION_ID, registrationId).commit();
    }

    private static ComponentName serviceName(Context context) {
        return new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
    }
}

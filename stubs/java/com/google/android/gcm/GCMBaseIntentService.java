/*
 * Stand-in for the GCM client library's base service: an IntentService that hands a registration
 * intent to onRegistered/onError/onUnregistered (keeping the id GCMRegistrar reports) and a
 * message intent to onMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_UNREGISTERED = "unregistered";

    /**
     * Sender ids are ignored in this stub, unlike the GCM library, which keeps them.
     */
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
            String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
            String error = intent.getStringExtra(EXTRA_ERROR);
            if (registrationId != null) {
                GCMRegistrar.setRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            } else if (unregistered != null) {
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, unregistered);
            } else if (error != null) {
                // Every error goes straight to onError here; the GCM library first offers
                // SERVICE_NOT_AVAILABLE to onRecoverableError and retries.
                onError(context, error);
            }
        } else if (ACTION_RECEIVE.equals(action)) {
            onMessage(context, intent);
        }
    }
}

/*
 * FbLoginRunnable posts this to the UI thread once the server check passes. It starts
 * FacebookSignupActivity from the shared static context.
 */
package com.draviren.centralizedsocial;

import android.content.Intent;

import com.draviren.centralizedsocial.activities.FacebookSignupActivity;

class SignupStarter implements Runnable {

    final FbLoginRunnable owner;

    SignupStarter(FbLoginRunnable fbLoginRunnable) {
        owner = fbLoginRunnable;
    }

    public void run() {
        CentralizedSocialHelper.context.startActivity(new Intent(CentralizedSocialHelper.context, FacebookSignupActivity.class));
    }

}

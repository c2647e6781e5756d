/*
 * Game activity built on the Cocos2d-x host activity. It loads the native game library, then in
 * onCreate initializes the helper libraries and ads and registers for push messages when the
 * configuration allows it. Each lifecycle callback is forwarded to the helpers that need it. It
 * also answers the configuration and email callbacks those helpers make: fixed game codes and
 * names, the package version, and the Facebook app id from GameConfig.
 */
package com.dalmevia.google.starfarm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.utils.ConfigInterface;
import com.draviren.easylib.ELHelper;
import com.draviren.easylib.modules.ELEmailDelegate;
import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.LocaleManager;
import com.rennovex.galnofen.GalnofenHelper;
import com.google.android.gcm.GCMRegistrar;
import com.gardenia.ads.GardeniaAds;

import galnofen.android.Galnofen;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ScareCrow extends Cocos2dxActivity implements ConfigInterface,
        ELEmailDelegate {

    private static final String TAG = "JAVA ScareCrow";

    static {
        // Runs once when the class is initialized, before any activity callback, so the native
        // methods are available once the activity starts.
        System.loadLibrary("game");
    }
    static ProgressDialog progressDialog = null;
    /**
     * Preferences file name shared with GCMIntentService, which reads and writes the registration
     * id in it.
     */
    public static String SHARED_PREFS_NAME="scarecrow_prefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Galnofen gets onCreate before the superclass; the other helpers are set up after it, and
        // CentralizedSocialHelper is initialized before its onCreate receives the saved state.
        Galnofen.onCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        ELHelper.init(this, this, SHARED_PREFS_NAME);
        CentralizedSocialHelper.init(this, this, SHARED_PREFS_NAME);
        CentralizedSocialHelper.onCreate(savedInstanceState);
        GalnofenHelper.init(this, LocaleManager.getInstance(), GameConfig.getInstance());
        // Push registration runs only when the game configuration says notifications are
        // supported.
        if (GameConfig.getInstance().getIsNotificationSupported()) {
            instantiateGCMService();
        }
        GardeniaAds.init(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void instantiateGCMService() {
        // If the device lacks push support or the manifest is not set up, the checks throw and the
        // exception is only printed, so the game continues without push.
        try {
            // Make sure the device has the proper dependencies.
            GCMRegistrar.checkDevice(this);

            // Make sure the manifest was properly set.
            GCMRegistrar.checkManifest(this);

            // Get GCM registration id
            final String regId = GCMRegistrar.getRegistrationId(this);

            Log.i(TAG, "Registration ID: " + regId);

            // Check if regid already presents
            if ("".equals(regId)) {
                // Register with GCM
                GCMRegistrar.register(this, GameConfig.getInstance()
                        .getGCMKey());
            } else {
                // Device is already registered on GCM Server
                    // Skips registration.
                    Log.d(TAG, "Already registered");
                    // An id that already exists is copied into preferences here; a new
                    // registration finishes asynchronously in GCMIntentService.onRegistered, which
                    // writes the same key.
                    SharedPreferences thePrefs = getSharedPreferences(SHARED_PREFS_NAME,
                            MODE_PRIVATE);
                    SharedPreferences.Editor editor = thePrefs.edit();
                    editor.putString("gcm_registration_id", regId);
                    editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        // Galnofen is told before the superclass pauses, the same order used in onCreate.
        Galnofen.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Galnofen.onStart(this);
        CentralizedSocialHelper.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Galnofen.onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Galnofen.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, " onResume called");
        Galnofen.onResume(this);
        ELHelper.onResume();
    }

    @Override
    protected void onStop() {
        Log.v(TAG, " onStop called");
        // Helpers are stopped before the superclass stop, the reverse of onStart, where they are
        // started after it.
        CentralizedSocialHelper.onStop();
        Galnofen.onStop(this);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CentralizedSocialHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        Galnofen.onDestroy(this);
        Log.v(TAG, " onDestroy called");
        super.onDestroy();
        // Ends the whole process after the activity is destroyed, so static state, including
        // GCMIntentService's counter, starts fresh on the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public String getGameCode() {
        return "SF";
    }

    @Override
    public String getFBAppTitle() {
        return "STARFARM";
    }

    @Override
    public String getFBAppUrl() {
        return "www.farmapp-maker.example";
    }

    @Override
    public String getFBAppName() {
        return "STARFARM";
    }

    @Override
    public float getAppVersion() {
        float ver = 1.0f;
        try {
            String versionString = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
            // Example: versionName "1.5" gives 1.5f; a value such as "1.5.2", or a missing name,
            // makes parsing throw and the method returns 1.0f.
            ver = Float.parseFloat(versionString);
        } catch (Exception e) {
            ver = 1.0f;
        }
        return ver;
    }

    @Override
    public String getGameId() {
        return "7";
    }

    @Override
    public void openEmailDialog(Intent intent) {
        try {
            // Shows a chooser titled with the app name; if starting it throws, a toast with a
            // localized message is shown instead.
            startActivity(Intent.createChooser(intent, getFBAppName()));

        } catch (Exception ex) {
            Toast.makeText(
                    this,
                    LocaleManager.getInstance().getValueForKey(
                            "SIGNIN_TO_AN_EMAIL_MSG"), Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public String getFacebookAppId() {
        // Read from GameConfig, unlike the fixed identifiers above.
        return GameConfig.getInstance().getFacebookAppId();
    } 
}

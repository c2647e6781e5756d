/*
 * Stand-in for the Galnofen service kit's device and app facts, read through the current activity.
 */
package galnofen.android.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import galnofen.android.Galnofen;

public class GalnofenContext {

    private final DeviceId deviceId = new DeviceId();

    /** False while no activity is current. */
    public boolean isOnline() {
        Activity activity = Galnofen.getCurrentActivity();
        if (activity == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public DeviceId getDeviceId() {
        return deviceId;
    }

    /** "" while no activity is current. */
    public String getPackageVersionName() {
        Activity activity = Galnofen.getCurrentActivity();
        if (activity == null) {
            return "";
        }
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

/*
 * Stand-in for the Galnofen service kit's activity tracker: the activity that Galnofen's
 * lifecycle calls keep.
 */
package galnofen.android.core;

import android.app.Activity;

import galnofen.android.Galnofen;

public class ActivityLifecycleHandler {

    public Activity getCurrentActivity() {
        return Galnofen.getCurrentActivity();
    }
}

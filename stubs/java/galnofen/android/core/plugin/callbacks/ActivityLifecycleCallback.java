/*
 * Stand-in for the Galnofen service kit's lifecycle callback; Galnofen's lifecycle calls reach
 * every registered one.
 */
package galnofen.android.core.plugin.callbacks;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityLifecycleCallback {
    void onCreate(Activity activity, Bundle savedInstance);

    void onResume(Activity activity);

    void onPause(Activity activity);
}

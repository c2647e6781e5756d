/*
 * Stand-in for the Galnofen service kit's app-event callback.
 */
package galnofen.android.appevent;

import android.app.Activity;

import java.util.Map;

public interface AppEventCallback {
    void onEvent(String event, Map<String, String> args, Activity activity);
}

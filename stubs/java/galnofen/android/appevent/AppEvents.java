/*
 * Stand-in for the Galnofen service kit's app events: each event goes to the registered
 * AppEventCallbacks, and an event that has a takeover also runs it.
 */
package galnofen.android.appevent;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import galnofen.android.Galnofen;
import galnofen.android.takeover.Takeovers;

public class AppEvents {

    public static void report(String event, Activity activity) {
        report(event, new HashMap<String, String>(), activity);
    }

    public static void report(String event, Map<String, String> args, Activity activity) {
        for (AppEventCallback callback : Galnofen.getCallbacks(AppEventCallback.class)) {
            callback.onEvent(event, args, activity);
        }
        if (Takeovers.checkAvailability(event).getAvailableCount() > 0) {
            Takeovers.run(event, activity);
        }
    }
}

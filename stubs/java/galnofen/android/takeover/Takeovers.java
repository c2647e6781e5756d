/*
 * Stand-in for the Galnofen service kit's takeovers: the events customersupport, moreapps, offers
 * and featured each have one built-in takeover, run through the registered TakeoverCallbacks.
 */
package galnofen.android.takeover;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

import galnofen.android.Galnofen;

public class Takeovers {

    private static final List<String> TAKEOVER_EVENTS = Arrays.asList("customersupport", "moreapps", "offers", "featured");

    public static TakeoverAvailability checkAvailability(String event) {
        return new TakeoverAvailability(TAKEOVER_EVENTS.contains(event) ? 1 : 0, true);
    }

    /**
     * Used by AppEvents: request start, load, dismiss when the built-in view was asked for (it is
     * shown and closed at once), request end.
     */
    public static void run(String event, Activity activity) {
        TakeoverEvent takeoverEvent = new TakeoverEvent(event, activity);
        TakeoverResponse response = new TakeoverResponse();
        List<TakeoverCallback> callbacks = Galnofen.getCallbacks(TakeoverCallback.class);
        for (TakeoverCallback callback : callbacks) {
            callback.onTakeoverRequestStart(takeoverEvent);
        }
        for (TakeoverCallback callback : callbacks) {
            callback.onTakeoverLoad(takeoverEvent, response);
        }
        if (response.isShowBuiltInView()) {
            for (TakeoverCallback callback : callbacks) {
                callback.onTakeoverDismiss(takeoverEvent);
            }
        }
        for (TakeoverCallback callback : callbacks) {
            callback.onTakeoverRequestEnd(takeoverEvent);
        }
    }
}

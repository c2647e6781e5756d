/*
 * Stand-in for the Galnofen service kit's entry point: it keeps the current activity from the
 * lifecycle calls and the callbacks the app registers, which the other stand-ins deliver to.
 */
package galnofen.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;

public class Galnofen {

    private static Activity currentActivity;
    private static final List<Object> callbacks = new ArrayList<Object>();

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
        for (ActivityLifecycleCallback callback : getCallbacks(ActivityLifecycleCallback.class)) {
            callback.onCreate(activity, savedInstanceState);
        }
    }

    public static void onStart(Activity activity) {
        currentActivity = activity;
    }

    public static void onRestart(Activity activity) {
        currentActivity = activity;
    }

    public static void onResume(Activity activity) {
        currentActivity = activity;
        for (ActivityLifecycleCallback callback : getCallbacks(ActivityLifecycleCallback.class)) {
            callback.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        for (ActivityLifecycleCallback callback : getCallbacks(ActivityLifecycleCallback.class)) {
            callback.onPause(activity);
        }
    }

    public static void onStop(Activity activity) {
        // The activity stays current until it is destroyed.
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        currentActivity = activity;
    }

    public static void onDestroy(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * Replaces every registered callback of the same kind (a callback interface it implements).
     */
    public static synchronized void setCallback(Object callback) {
        Iterator<Object> it = callbacks.iterator();
        while (it.hasNext()) {
            if (sameKind(it.next(), callback)) {
                it.remove();
            }
        }
        callbacks.add(callback);
    }

    /**
     * Adds a callback next to those already registered; the same object is held once.
     */
    public static synchronized void addCallback(Object callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    private static boolean sameKind(Object registered, Object callback) {
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> kind : c.getInterfaces()) {
                if (kind.isInstance(registered)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Used by the other stand-ins: the registered callbacks of one kind, in order. */
    public static synchronized <T> List<T> getCallbacks(Class<T> kind) {
        List<T> found = new ArrayList<T>();
        for (Object callback : callbacks) {
            if (kind.isInstance(callback)) {
                found.add(kind.cast(callback));
            }
        }
        return found;
    }

    /** Used by the other stand-ins: the activity the lifecycle calls last named, or null. */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }
}

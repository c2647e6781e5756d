/*
 * Stand-in for the Galnofen service kit's logger: android.util.Log tagged with the class name.
 */
package galnofen.android.util;

import android.util.Log;

public class Logger {

    private final String tag;

    public Logger(Class<?> owner) {
        tag = owner.getSimpleName();
    }

    public void d(String message) {
        Log.d(tag, message);
    }

    public void w(String message) {
        Log.w(tag, message);
    }
}

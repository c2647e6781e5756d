/*
 * Stand-in for the Galnofen service kit's takeover callback.
 */
package galnofen.android.takeover;

import galnofen.android.takeover.exception.TakeoverException;

public interface TakeoverCallback {
    void onTakeoverRequestStart(TakeoverEvent event);

    void onTakeoverLoad(TakeoverEvent event, TakeoverResponse response);

    void onTakeoverDismiss(TakeoverEvent event);

    void onTakeoverRequestEnd(TakeoverEvent event);

    void onTakeoverFail(TakeoverEvent event, TakeoverException exception);
}

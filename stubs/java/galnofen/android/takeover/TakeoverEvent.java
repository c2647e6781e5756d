/*
 * Stand-in for the Galnofen service kit's takeover event: the event name, the activity the
 * takeover shows over.
 */
package galnofen.android.takeover;

import android.app.Activity;

import galnofen.android.takeover.exception.TakeoverException;

public class TakeoverEvent {

    private final String event;
    private Activity activity;

    public TakeoverEvent(String event, Activity activity) {
        this.event = event;
        this.activity = activity;
    }

    public String getEvent() {
        return event;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** One takeover runs per event here, so it is always the last. */
    public boolean isLast() {
        return true;
    }

    public void addException(TakeoverException exception) {
    }
}

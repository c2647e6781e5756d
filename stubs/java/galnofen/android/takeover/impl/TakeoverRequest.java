/*
 * Stand-in for the Galnofen service kit's takeover request handed to a takeover plugin.
 */
package galnofen.android.takeover.impl;

import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;

public class TakeoverRequest {

    private String feature;
    private final TakeoverEvent takeoverEvent;
    private final TakeoverCallback callback;
    private final TakeoverResponse takeoverResponse;
    private final String param;

    public TakeoverRequest(String feature, TakeoverEvent takeoverEvent, TakeoverCallback callback,
            TakeoverResponse takeoverResponse, String param) {
        this.feature = feature;
        this.takeoverEvent = takeoverEvent;
        this.callback = callback;
        this.takeoverResponse = takeoverResponse;
        this.param = param;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public TakeoverEvent getTakeoverEvent() {
        return takeoverEvent;
    }

    public TakeoverCallback getCallback() {
        return callback;
    }

    public TakeoverResponse getTakeoverResponse() {
        return takeoverResponse;
    }

    public String getParam() {
        return param;
    }
}

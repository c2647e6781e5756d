/*
 * Stand-in for the Galnofen service kit's plugin base class. Whoever loads a plugin gives it its
 * envars and feature params (setEnvars, setFeatureParams) before calling init.
 */
package galnofen.android.core.plugin;

import android.app.Activity;
import android.os.Bundle;

import galnofen.android.core.GalnofenContext;
import galnofen.android.core.GalnofenServices;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;

import org.json.JSONObject;

public abstract class BasePlugin implements ActivityLifecycleCallback {

    private JSONObject envars = new JSONObject();
    private JSONObject featureParams = new JSONObject();
    private final GalnofenServices galnofenServices = new GalnofenServices();
    private final GalnofenContext galnofenContext = new GalnofenContext();

    /** Set by the loader: the plugin's environment values. */
    public void setEnvars(JSONObject envars) {
        this.envars = envars;
    }

    /** Set by the loader: one object per feature name, holding that feature's params. */
    public void setFeatureParams(JSONObject featureParams) {
        this.featureParams = featureParams;
    }

    protected JSONObject getEnvars() {
        return envars;
    }

    /** Null when the feature has no params. */
    protected JSONObject getFeatureParams(String feature) {
        return featureParams.optJSONObject(feature);
    }

    protected GalnofenServices getGalnofenServices() {
        return galnofenServices;
    }

    protected GalnofenContext getGalnofenContext() {
        return galnofenContext;
    }

    /** A loaded plugin is enabled. */
    public boolean isEnabled() {
        return true;
    }

    // The base has nothing of its own to do on these lifecycle calls.
    @Override
    public void onCreate(Activity activity, Bundle savedInstance) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }
}

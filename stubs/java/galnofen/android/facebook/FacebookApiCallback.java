/*
 * Stand-in for the Galnofen service kit's Facebook API callback.
 */
package galnofen.android.facebook;

import java.util.Map;

import galnofen.android.facebook.exception.FacebookApiException;

import org.json.JSONObject;

public interface FacebookApiCallback {
    void onFacebookApiRespond(Map<String, Object> response, JSONObject cargo, FacebookApiException exception);
}

/*
 * Stand-in for the Galnofen service kit's Facebook sign-in. Login always succeeds. The signed-in
 * profile and its friends come from the caller's own setUser call; without one, API calls fail.
 * Results reach the registered callbacks later on the main looper, as a sign-in's would.
 */
package galnofen.android.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galnofen.android.Galnofen;
import galnofen.android.facebook.exception.FacebookApiException;
import galnofen.android.facebook.exception.FacebookDialogException;

import org.json.JSONObject;

public class Facebook {

    public enum HttpMethod {
        GET
    }

    private static boolean loggedIn = false;
    private static Map<String, Object> profile;
    private static List<Map<String, Object>> friends;

    /**
     * Test setup: the profile "me" answers and the friends the friends query answers; a null
     * profile makes API calls fail.
     */
    public static void setUser(Map<String, Object> me, List<Map<String, Object>> meFriends) {
        profile = me;
        friends = meFriends;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void loginForRead(Activity activity) {
        loginForRead(activity, null);
    }

    /**
     * The permissions argument is ignored in this stub. A real Facebook login asks the user for
     * them, and the user can refuse or cancel.
     */
    public static void loginForRead(Activity activity, List<String> permissions) {
        final List<FacebookSessionCallback> callbacks = Galnofen.getCallbacks(FacebookSessionCallback.class);
        post(new Runnable() {
            public void run() {
                loggedIn = true;
                for (FacebookSessionCallback callback : callbacks) {
                    callback.onFacebookLogin(null);
                }
            }
        });
    }

    public static void logout() {
        final List<FacebookSessionCallback> callbacks = Galnofen.getCallbacks(FacebookSessionCallback.class);
        post(new Runnable() {
            public void run() {
                loggedIn = false;
                for (FacebookSessionCallback callback : callbacks) {
                    callback.onFacebookLogout(null);
                }
            }
        });
    }

    /**
     * Answers "me" with the profile and an FQL query ("q" in params) with {"data": friends}.
     * cargo is handed back with the answer.
     */
    public static void executeApi(Activity activity, String graphPath, Bundle params, JSONObject body,
            HttpMethod method, final JSONObject cargo) {
        final List<FacebookApiCallback> callbacks = Galnofen.getCallbacks(FacebookApiCallback.class);
        Map<String, Object> answer = null;
        String error = null;
        if (!loggedIn) {
            error = "Not logged in to Facebook";
        } else if (profile == null) {
            error = "No Facebook user";
        } else if (graphPath.equals("me")) {
            answer = new HashMap<String, Object>(profile);
        } else if (graphPath.endsWith("/fql") && params != null && params.getString("q") != null) {
            answer = new HashMap<String, Object>();
            answer.put("data", friends == null ? new ArrayList<Map<String, Object>>()
                    : new ArrayList<Map<String, Object>>(friends));
        } else {
            error = "Unknown graph path " + graphPath;
        }
        final Map<String, Object> response = answer;
        final FacebookApiException exception = error == null ? null : new FacebookApiException(error);
        post(new Runnable() {
            public void run() {
                for (FacebookApiCallback callback : callbacks) {
                    callback.onFacebookApiRespond(response, cargo, exception);
                }
            }
        });
    }

    /** Answers with the dialog's parameters; cargo is handed back with them. */
    public static void showDialog(Activity activity, String dialog, Bundle params, final JSONObject cargo) {
        final List<FacebookDialogCallback> callbacks = Galnofen.getCallbacks(FacebookDialogCallback.class);
        final Bundle result = params == null ? new Bundle() : new Bundle(params);
        final FacebookDialogException exception = loggedIn ? null
                : new FacebookDialogException("Not logged in to Facebook");
        post(new Runnable() {
            public void run() {
                for (FacebookDialogCallback callback : callbacks) {
                    callback.onFacebookDialogRespond(exception == null ? result : null, cargo, exception);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

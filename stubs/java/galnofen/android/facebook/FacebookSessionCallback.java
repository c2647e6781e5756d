/*
 * Stand-in for the Galnofen service kit's Facebook session callback.
 */
package galnofen.android.facebook;

import galnofen.android.facebook.exception.FacebookSessionException;

public interface FacebookSessionCallback {
    void onFacebookLogin(FacebookSessionException exception);

    void onFacebookLogout(FacebookSessionException exception);
}

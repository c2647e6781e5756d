/*
 * Stand-in for the Galnofen service kit's Facebook session failure.
 */
package galnofen.android.facebook.exception;

public class FacebookSessionException extends Exception {
}

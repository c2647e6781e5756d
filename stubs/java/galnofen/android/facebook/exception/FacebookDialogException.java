/*
 * Stand-in for the Galnofen service kit's Facebook dialog failure.
 */
package galnofen.android.facebook.exception;

public class FacebookDialogException extends Exception {

    public FacebookDialogException(String message) {
        super(message);
    }
}

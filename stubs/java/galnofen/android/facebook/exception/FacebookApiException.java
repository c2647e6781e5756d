/*
 * Stand-in for the Galnofen service kit's Facebook API failure.
 */
package galnofen.android.facebook.exception;

public class FacebookApiException extends Exception {

    public FacebookApiException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}

/*
 * Stand-in for the Galnofen service kit's takeover failure.
 */
package galnofen.android.takeover.exception;

public class TakeoverException extends Exception {

    public TakeoverException(String message) {
        super(message);
    }
}

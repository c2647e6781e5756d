/*
 * Stand-in for the Galnofen service kit's store failure.
 */
package galnofen.android.virtualstore.exception;

public class VirtualStoreException extends Exception {

    public VirtualStoreException(String message) {
        super(message);
    }
}

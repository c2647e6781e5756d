/*
 * Stand-in for the Galnofen service kit's membership failure.
 */
package galnofen.android.membership.exception;

public class MembershipException extends Exception {

    public MembershipException(String message) {
        super(message);
    }
}

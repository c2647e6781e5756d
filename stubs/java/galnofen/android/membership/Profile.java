/*
 * Stand-in for the Galnofen service kit's member profile; only named by the membership callback.
 */
package galnofen.android.membership;

public class Profile {
}

/*
 * Stand-in for the Galnofen service kit's member: one player holding one or more identities.
 */
package galnofen.android.membership;

import java.util.ArrayList;
import java.util.Arrays;

public class Member {

    private final ArrayList<Identity> identities;

    public Member(String id, Identity... identities) {
        this.identities = new ArrayList<Identity>(Arrays.asList(identities));
    }

    ArrayList<Identity> identities() {
        return identities;
    }
}

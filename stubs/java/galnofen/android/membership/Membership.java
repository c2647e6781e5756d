/*
 * Stand-in for the Galnofen service kit's membership (identity) service. Members exist only as the
 * caller's own setMembers call puts them there; answers go to the registered MembershipCallbacks.
 */
package galnofen.android.membership;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import galnofen.android.Galnofen;
import galnofen.android.membership.exception.MembershipException;

import org.json.JSONObject;

public class Membership {

    private static List<Member> members = new ArrayList<Member>();

    /** Test setup: the members the service holds, replacing any before. */
    public static void setMembers(Member... all) {
        members = new ArrayList<Member>(Arrays.asList(all));
    }

    /** Answers the member holding that identity, with all its identities, or an exception. */
    public static void find(Identity identity, JSONObject cargo) {
        Member found = null;
        for (Member member : members) {
            if (holds(member, identity)) {
                found = member;
                break;
            }
        }
        ArrayList<Identity> identities = found == null ? new ArrayList<Identity>()
                : new ArrayList<Identity>(found.identities());
        MembershipException exception = found == null
                ? new MembershipException("No member with " + identity.getProvider() + " id " + identity.getId())
                : null;
        for (MembershipCallback callback : Galnofen.getCallbacks(MembershipCallback.class)) {
            callback.onMemberFind(found, identities, cargo, exception);
        }
    }

    public static void setCurrentMember(Member member) {
    }

    /** Gives the member one more identity. */
    public static void link(Member member, Identity identity, JSONObject cargo) {
        if (!holds(member, identity)) {
            member.identities().add(identity);
        }
        ArrayList<Identity> identities = new ArrayList<Identity>(member.identities());
        for (MembershipCallback callback : Galnofen.getCallbacks(MembershipCallback.class)) {
            callback.onMemberLink(member, identities, cargo, null);
        }
    }

    private static boolean holds(Member member, Identity identity) {
        for (Identity held : member.identities()) {
            if (held.getId().equals(identity.getId()) && held.getProvider().equals(identity.getProvider())) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Stand-in for the Galnofen service kit's membership callback.
 */
package galnofen.android.membership;

import java.util.ArrayList;

import galnofen.android.membership.exception.MembershipException;

import org.json.JSONObject;

/**
 * Receives membership service answers; all but onMemberExpire carry the request's cargo and an
 * exception.
 */
public interface MembershipCallback {
    void onMemberFind(Member member, ArrayList<Identity> identityList, JSONObject cargo, MembershipException exception);

    void onMemberLink(Member member, ArrayList<Identity> identityList, JSONObject cargo, MembershipException exception);

    void onMemberCreate(Member member, ArrayList<Identity> identityList, JSONObject cargo, MembershipException exception);

    void onMemberUnlink(Member member, ArrayList<Identity> identityList, JSONObject cargo, MembershipException exception);

    void onProfileUpdate(Profile profile, JSONObject cargo, MembershipException exception);

    void onProfileFind(Profile profile, JSONObject cargo, MembershipException exception);

    void onMemberExpire(Member member);
}

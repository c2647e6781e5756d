/*
 * Covers logging in through Facebook and the friends, invite and wall-post features, with the
 * Facebook user set through Facebook.setUser and a SocialServer on port 8089. Each test starts
 * ScareCrow, clears the helper's sign-up counters and records LOGIN events in its own list.
 * tearDown clears the Facebook user, logs out, runs the looper and detaches both delegates before
 * stopping the server. Results are read from the lines the game received in GameLog, from the
 * Recorder delegate that keeps the last profile and dialog bundle, and from activities Robolectric
 * recorded as started, which the tests then build from those intents. assertProcessesPaired checks
 * that processStarted() and processEnded() appear equally often.
 */
package com.draviren.centralizedsocial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dalmevia.google.starfarm.GameLog;
import com.dalmevia.google.starfarm.ScareCrow;
import com.draviren.centralizedsocial.activities.*;
import com.draviren.centralizedsocial.stub.SocialServer;
import com.draviren.centralizedsocial.utils.Constants;
import com.rennovex.galnofen.*;

import com.sun.net.httpserver.HttpServer;

import galnofen.android.facebook.Facebook;
import galnofen.android.facebook.exception.FacebookApiException;

import java.net.InetSocketAddress;
import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 16 (Facebook login) and 17 (Facebook friends). */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    /**
     * The exact line the game gets for installed friends: the friend list JSON followed by the
     * current user's id and name, matching me and the friend given by setFriends.
     */
    private static final String FRIENDS_LINE =
            "getInstallGameFriendsSuccess({\"data\":[{\"name\":\"Bob\"}]}, {\"id\":\"10001\",\"name\":\"Ann Lee\"})";

    private SocialServer server;
    /**
     * An instance field, unlike SocialFlow.loginEvents; JUnit creates a new instance for each
     * test, so the list starts empty.
     */
    private final List<Map<String, String>> loginEvents = new ArrayList<>();
    /**
     * The Facebook profile passed to Facebook.setUser; tests may add fields such as gender before
     * setting it.
     */
    private final Map<String, Object> me = new HashMap<>();
    /**
     * The last state map passed to Recorder.onFacebookApiResponse.
     */
    private Map<String, Object> profile;
    /**
     * The last Bundle passed to Recorder.onFacebookDialogResponse; the friends and wall-post
     * checks read it.
     */
    private Bundle dialog;

    @Before
    public void setUp() throws Exception {
        server = SocialServer.start(8089);
        // Cleared before each test so the LOGIN event's retry count and names reflect only this
        // test's attempts.
        CentralizedSocialHelper.signupRetryCount = 0;
        CentralizedSocialHelper.signupUserNames = "";
        Robolectric.buildActivity(ScareCrow.class).setup();
        GalnofenEventsHelper.setDelegate((name, args) -> {
            if (name.equals("LOGIN")) {
                loginEvents.add(args);
            }
        });
        me.put("id", "10001");
        me.put("name", "Ann Lee");
    }

    @After
    public void tearDown() {
        // Clearing the user, logging out and then running the looper lets any logout callbacks
        // arrive before the delegates are removed.
        Facebook.setUser(null, null);
        GalnofenFacebookHelper.logout();
        idle();
        GalnofenFacebookHelper.nullifyDelegate();
        GalnofenEventsHelper.nullifyDelegate();
        server.stop();
    }

    @Test
    public void facebookButtonSignsUpAndLogsIn() throws Exception {
        // "female" becomes gender "2" in the user JSON checked below.
        me.put("gender", "female");
        Facebook.setUser(me, null);
        pressFacebookButton(Robolectric.buildActivity(SocialHomeActivity.class).setup());

        // awaitLine polls with real sleeps, because here the executor is not replaced as it is in
        // AmazonTest.
        String line = awaitLine("loginSucceed(");
        JSONObject user = new JSONObject(line.substring("loginSucceed(".length(), line.length() - 1));
        assertEquals("10001", user.getString("facebook_id"));
        assertEquals("Ann Lee", user.getString("name"));
        assertEquals("2", user.getString("gender"));
        // loginin_type "2" marks a Facebook login.
        assertEquals("2", user.getString("loginin_type"));
        assertEquals(user.getLong("id"), CentralizedSocialHelper.getUser().getId());
        assertEquals("FACEBOOK", loginEvents.get(0).get("login_type"));
        assertProcessesPaired();
    }

    @Test
    public void failedFacebookLoginIsCountedAndTheLoginFlowStartsAgain() throws Exception {
        // No Facebook user is set yet, so this login fails.
        pressFacebookButton(Robolectric.buildActivity(SocialHomeActivity.class).setup());

        // The login flow starts again: the sign-up screen, which opens the login screen.
        SocialFlow.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // FacebookSignupActivity finishes during setup and starts the home screen, whose intent is
        // reused for the second attempt.
        ActivityController<FacebookSignupActivity> signup = Robolectric.buildActivity(FacebookSignupActivity.class,
                nextStarted(FacebookSignupActivity.class)).setup();
        assertTrue(signup.get().isFinishing());
        signup.pause().stop().destroy();
        Intent home = nextStarted(SocialHomeActivity.class);

        // The next attempt succeeds; its LOGIN event carries the failure.
        Facebook.setUser(me, null);
        pressFacebookButton(Robolectric.buildActivity(SocialHomeActivity.class, home).setup());
        awaitLine("loginSucceed(");
        // The failed attempt is counted once and named (fbLoginFailed), and both values ride on
        // the successful attempt's LOGIN event.
        assertEquals("1", loginEvents.get(0).get("signup_retry_count"));
        assertEquals("(fbLoginFailed)", loginEvents.get(0).get("signup_user_names"));
        assertProcessesPaired();
    }

    @Test
    public void signUpReplyWithoutAUserIsReportedAsAFailedLogin() throws Exception {
        // Stops the SocialServer so that a plain HttpServer can answer on the same port.
        server.stop();
        HttpServer bare = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        bare.createContext("/", exchange -> {
            // Every request gets a reply with status true but no user object, which must end in
            // loginFailed.
            byte[] reply = "{\"status\":true,\"time\":1700000000}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        bare.start();
        try {
            Facebook.setUser(me, null);
            pressFacebookButton(Robolectric.buildActivity(SocialHomeActivity.class).setup());
            awaitLine("loginFailed(");
            assertFalse(GameLog.lines().stream().anyMatch(line -> line.startsWith("loginSucceed(")));
        } finally {
            bare.stop(0);
            // Restarted so tearDown has a running SocialServer to stop.
            server = SocialServer.start(8089);
        }
    }

    @Test
    public void helperLogsInAndAnswersProfileAndFriends() {
        setFriends();
        // Logs in without any screen; idle() runs the callbacks that were queued.
        GalnofenFacebookHelper.loginWithPermissions("email,user_friends");
        idle();
        assertTrue(Facebook.isLoggedIn());
        GalnofenFacebookHelper.getMe();
        idle();
        assertEquals("Ann Lee", profile.get("name"));
        GalnofenFacebookHelper.getInstalledFriends();
        idle();
        // The friends answer is the second-to-last line, so exactly one more line follows it.
        assertEquals(FRIENDS_LINE, GameLog.lines().get(GameLog.lines().size() - 2));

        // Without a Facebook user the query fails: nothing for the game, the request ends.
        Facebook.setUser(null, null);
        GalnofenFacebookHelper.getInstalledFriends();
        idle();
        // The friends line still appears only once, so the failed query sent the game nothing; the
        // latest dialog is no longer showing.
        assertEquals(1, Collections.frequency(GameLog.lines(), FRIENDS_LINE));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Logging out first shows that the plain login() call logs in again on its own.
        logOut();
        GalnofenFacebookHelper.login();
        idle();
        assertTrue(Facebook.isLoggedIn());
        assertProcessesPaired();
    }

    @Test
    public void friendsLaunchersLogInFirstAndHandTheRequestOn() {
        setFriends();
        // The launcher starts FriendsActivity; runFriendsScreen builds that screen, which logs in
        // if needed, hands the request on and closes.
        CentralizedSocialHelper.showFriendsList();
        runFriendsScreen();
        // The invite dialog's message, taken from the bundle the Recorder stored.
        assertEquals("Come and play StarFarm with me!", dialog.getString("message"));

        // Logging out between launchers shows that each one logs in first.
        logOut();
        CentralizedSocialHelper.getInstalledGameFriendsList();
        runFriendsScreen();
        assertTrue(GameLog.lines().contains(FRIENDS_LINE));

        CentralizedSocialHelper.inviteViaFbFeed();
        runFriendsScreen();
        // inviteViaFbFeed fills in description, caption and name itself, using the game name in
        // capitals and the shared picture constant.
        assertWallPost("Come and play STARFARM with me!", "STARFARM", "STARFARM", Constants.FB_SHARE_PICTURE);

        logOut();
        // The wall post carries the caller's four values unchanged, together with the same store
        // link.
        CentralizedSocialHelper.postMsgToFacebookWall("Grown!", "My farm", "StarFarm", "http://localhost/p.png");
        runFriendsScreen();
        assertWallPost("Grown!", "My farm", "StarFarm", "http://localhost/p.png");
        assertProcessesPaired();
    }

    private void setFriends() {
        // The user me with a single friend named Bob, as FRIENDS_LINE lists.
        Facebook.setUser(me, Collections.singletonList(Collections.<String, Object>singletonMap("name", "Bob")));
        GalnofenFacebookHelper.setDelegate(new Recorder());
    }

    /** Presses the button; the screen closes, and Facebook answers afterwards. */
    private static void pressFacebookButton(ActivityController<SocialHomeActivity> screen) {
        // The button closes the home screen at once; the screen is destroyed before idle()
        // delivers Facebook's answer, so the login must complete without it.
        screen.get().findViewById(R.id.fblogin_button).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        idle();
    }

    /** Android starts the screen the launcher asked for; it closes at once. */
    private static void runFriendsScreen() {
        ActivityController<FriendsActivity> screen = Robolectric.buildActivity(FriendsActivity.class,
                nextStarted(FriendsActivity.class)).setup();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        idle();
    }

    private static Intent nextStarted(Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // activity, in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void assertWallPost(String description, String caption, String name, String picture) {
        assertEquals(description, dialog.getString("description"));
        assertEquals(caption, dialog.getString("caption"));
        assertEquals(name, dialog.getString("name"));
        assertEquals(picture, dialog.getString("picture"));
        // Every wall post links to the game's store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.dalmevia.google.starfarm", dialog.getString("link"));
    }

    private static void logOut() {
        GalnofenFacebookHelper.logout();
        idle();
        assertFalse(Facebook.isLoggedIn());
    }

    private static void assertProcessesPaired() {
        List<String> lines = GameLog.lines();
        // The message lists every line, so a mismatch shows the whole log.
        assertEquals(lines.toString(), Collections.frequency(lines, "processStarted()"),
                Collections.frequency(lines, "processEnded()"));
    }

    private static String awaitLine(String prefix) throws Exception {
        // Polls for up to ten seconds, running the main looper between checks, then returns the
        // first line with the prefix.
        SocialFlow.await(() -> GameLog.lines().stream().anyMatch(line -> line.startsWith(prefix)));
        return GameLog.lines().stream().filter(line -> line.startsWith(prefix)).findFirst().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps only the last profile and the last dialog bundle; all other callbacks do nothing.
     */
    private class Recorder implements GalnofenFacebookDelegate {
        public void onFacebookApiFail(FacebookApiException e, JSONObject custom) {}
        public void onFacebookApiResponse(Map<String, Object> state, JSONObject custom) { profile = state; }
        public void onFacebookDialogCancel(JSONObject custom) {}
        public void onFacebookDialogFail(Exception e, JSONObject custom) {}
        public void onFacebookDialogResponse(Bundle values, JSONObject custom) { dialog = values; }
        public void onFacebookLogin() {}
        public void onFacebookSessionFail(Exception e) {}
        public void onFacebookLogout() {}
        public void onFacebookCancelLogin() {}
    }
}

/*
 * Exercises the Amazon login path of CentralizedSocialHelper against a SocialServer on port 8089,
 * with ScareCrow started before each test. The AsyncTask executor is replaced with one that runs
 * each task on the calling thread, so network calls finish at once and idle() then delivers the
 * results queued on the main looper. Outcomes are read from the lines the game received through
 * GameLog, from log entries tagged JAVA, and from Robolectric's latest alert dialog. One test
 * covers a successful guest sign-up followed by linking the Amazon id. The other covers a call
 * with no stored user, a refused username and a stopped server.
 */
package com.draviren.centralizedsocial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalmevia.google.starfarm.GameLog;
import com.dalmevia.google.starfarm.ScareCrow;
import com.draviren.centralizedsocial.activities.AmazonActivity;
import com.draviren.centralizedsocial.activities.LoginByAmazon;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.stub.SocialServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The Amazon account. */
@RunWith(RobolectricTestRunner.class)
public class AmazonTest {

    /**
     * Reassigned when a test stops and restarts the server, so tearDown stops whichever instance
     * is current.
     */
    private SocialServer server;

    @Before
    public void setUp() throws Exception {
        server = SocialServer.start(8089);
        Robolectric.buildActivity(ScareCrow.class).setup();
        // The tasks' network calls run in place; their results still wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void amazonLoginSignsUpAGuestAndLinksTheAmazonId() throws Exception {
        CentralizedSocialHelper.loginbyAmazon("amazon user", "amzn-1");
        idle();
        // The last GameLog line is taken as the answer to this login, because idle() has just
        // delivered it.
        String line = GameLog.lines().get(GameLog.lines().size() - 1);
        assertTrue(line, line.startsWith("loginSucceed("));
        // The line has the form loginSucceed(<json>); stripping the prefix and the closing
        // parenthesis leaves the user JSON object.
        JSONObject user = new JSONObject(line.substring("loginSucceed(".length(), line.length() - 1));
        // The Amazon login signs up a guest account, which the game receives with loginin_type
        // "0".
        assertEquals("0", user.getString("loginin_type"));
        assertEquals(user.getLong("id"), CentralizedSocialHelper.getUser().getId());

        CentralizedSocialHelper.setAmazonIdAtServer("amzn-1", "amazon user");
        idle();
        // amazonAnswer finds the first JAVA-tagged log message starting with SetAmazonIdTask; this
        // exact text is the successful reply.
        assertEquals("SetAmazonIdTask: status true code 0", amazonAnswer());
    }

    @Test
    public void amazonCallsWithoutUserOrServer() throws Exception {
        // No stored user: nothing is sent.
        CentralizedSocialHelper.setAmazonIdAtServer("amzn-1", "amazon user");
        idle();
        // A null answer means no SetAmazonIdTask message was logged, so the task never reported a
        // result.
        assertNull(amazonAnswer());

        // AmazonActivity's sign-up takes the nickname on the server.
        AmazonActivity.signup("AmazonNick");
        idle();
        SignupRequest same = new SignupRequest();
        same.setUsername("AmazonNick");
        same.setLoginType(LoginType.GUEST);
        same.setBgsGameKey("BGS_LBC");
        // Sending the same nickname again straight through NetworkManager shows the name is now
        // taken: the server answers with status code 112.
        assertEquals(112, NetworkManager.getInstance().signupGuestUser(same).getHeader().getStatusCode());

        // An Amazon sign-up the server refuses: its message shows and the game hears of it.
        new LoginByAmazon(CentralizedSocialHelper.context).execute(same);
        idle();
        assertEquals("This username is already taken.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(GameLog.lines().contains("loginFailed(This username is already taken.)"));

        // The server down: an error dialog, no login.
        server.stop();
        // With the server stopped the request fails; the helper shows "server error" and must not
        // report loginSucceed.
        CentralizedSocialHelper.loginbyAmazon("amazon user", "amzn-1");
        idle();
        assertEquals("server error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(GameLog.lines().stream().anyMatch(line -> line.startsWith("loginSucceed(")));
        // Restarted so tearDown has a running server to stop.
        server = SocialServer.start(8089);
    }

    /**
     * Returns null when no SetAmazonIdTask message was logged; only the first match is returned,
     * so each test checks after a single such call.
     */
    private static String amazonAnswer() {
        return ShadowLog.getLogsForTag("JAVA").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("SetAmazonIdTask")).findFirst().orElse(null);
    }

    /**
     * Runs every task queued on the paused main looper, which delivers AsyncTask results and
     * posted callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

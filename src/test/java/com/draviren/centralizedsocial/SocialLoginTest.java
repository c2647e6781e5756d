/*
 * Drives the social login flow under Robolectric. A saved user logs straight in. A logged-out user
 * is sent through FacebookSignupActivity to SocialHomeActivity. An offline device or a down server
 * gets a dialog whose Retry checks again. The unqualified helpers (startGame, logins, startServer,
 * stopServer, open, await, dialogMessage, finish) come from the static import of SocialFlow.
 * logins() is read as the ordered list of users the game was handed.
 */
package com.draviren.centralizedsocial;

import static com.draviren.centralizedsocial.SocialFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalmevia.google.starfarm.ScareCrow;
import com.draviren.centralizedsocial.activities.FacebookSignupActivity;
import com.draviren.centralizedsocial.activities.SocialHomeActivity;
import com.draviren.centralizedsocial.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game's processLogin, the stored user, and the way to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    @After
    public void tearDown() {
        // Being in @After, finish runs even when an assertion failed, so each test ends what
        // SocialFlow started.
        finish();
    }

    @Test
    public void storedUserLogsInAndLoggedOutUserGetsTheLoginScreen() throws Exception {
        ScareCrow game = startGame();
        // Stores the user as a JSON string with exactly the keys the asserts below read back from
        // the first login.
        CentralizedSocialHelper.saveUser("{\"id\":\"42\",\"name\":\"Ana\",\"email_address\":\"ana@farm.test\"}");
        CentralizedSocialHelper.processLogin();
        JSONObject user = logins().get(0);
        assertEquals("42", user.getString("id"));
        assertEquals("Ana", user.getString("name"));
        assertEquals("ana@farm.test", user.getString("email_address"));
        // A user that came from storage is flagged as existing.
        assertTrue(CentralizedSocialHelper.getIsExistingUser());

        // The file copy alone is found too.
        Utils.clearUserDaoFromPreferences(game);
        // With the preferences copy cleared, processLogin still finds the user, so a second login
        // is recorded at index 1.
        CentralizedSocialHelper.processLogin();
        assertEquals("42", logins().get(1).getString("id"));

        // After logout there is no stored user, so the next processLogin has to go to the login
        // screen; the server is started first, since the second test shows that without it a retry
        // dialog comes instead.
        CentralizedSocialHelper.logout();
        assertNull(CentralizedSocialHelper.getUser());
        startServer();
        CentralizedSocialHelper.processLogin();
        Intent started = awaitStarted(game);
        assertEquals(FacebookSignupActivity.class.getName(), started.getComponent().getClassName());
        FacebookSignupActivity bridge = open(FacebookSignupActivity.class, started);
        // The signup activity finishes itself at once and only hands on to SocialHomeActivity.
        assertTrue(bridge.isFinishing());
        Intent home = shadowOf(bridge).getNextStartedActivity();
        assertEquals(SocialHomeActivity.class.getName(), home.getComponent().getClassName());
        open(SocialHomeActivity.class, home);
        assertTrue(CentralizedSocialHelper.getIsUserLoginScreen());
        // Still two: reaching the login screen records no login.
        assertEquals(2, logins().size());
    }

    @Test
    public void offlineAndServerDownOfferRetry() throws Exception {
        ScareCrow game = startGame();
        ConnectivityManager network = game.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(network).setActiveNetworkInfo(null);
        startServer();
        CentralizedSocialHelper.processLogin();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        // Offline gives the server-unreachable message and starts nothing.
        assertEquals(game.getString(R.string.msg_server_unreachable), dialogMessage());
        assertNull(shadowOf(game).getNextStartedActivity());

        // Back online, but the server is down: Retry checks again and offers the server's retry.
        stopServer();
        shadowOf(network).setActiveNetworkInfo(online);
        offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dialogs are compared by identity, so this waits for the server-down dialog that replaces
        // the offline one.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != offline);
        assertNull(shadowOf(game).getNextStartedActivity());

        startServer();
        // With the server up, Retry on that latest dialog goes on to signup.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(FacebookSignupActivity.class.getName(), awaitStarted(game).getComponent().getClassName());
        // No user was saved in this test, so no login is recorded.
        assertTrue(logins().isEmpty());
    }

    /**
     * peek polls without taking the intent off the queue, so the following get returns that same
     * intent and removes it.
     */
    private static Intent awaitStarted(ScareCrow game) throws InterruptedException {
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }
}

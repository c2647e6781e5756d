/*
 * Plays as a guest from the login screen, using SocialFlow's helpers with a fresh game and
 * SocialServer for each test. The first test picks a gender, signs up a free nickname and checks
 * that when the home screen receives 500 the game gets a new user and a successful GUEST LOGIN
 * event. The second test tries nicknames refused on the device and by the server, then presses
 * Back. It checks that the FAILED event carries only the server's refusals and that the helper's
 * counters are cleared afterwards.
 */
package com.draviren.centralizedsocial;

import static com.draviren.centralizedsocial.SocialFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ToggleButton;

import com.dalmevia.google.starfarm.ScareCrow;
import com.draviren.centralizedsocial.activities.GuestLoginActivity;
import com.draviren.centralizedsocial.activities.SocialHomeActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Playing as a guest from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    /**
     * Used only to resolve the expected message strings.
     */
    private ScareCrow game;

    @Before
    public void setUp() throws Exception {
        game = startGame();
        startServer();
    }

    @After
    public void tearDown() {
        finish();
    }

    @Test
    public void guestWithAFreeNicknameIsLoggedIn() throws Exception {
        SocialHomeActivity home = open(SocialHomeActivity.class, null);
        Intent guestIntent = click(home, R.id.btnAsGuest);
        GuestLoginActivity guest = open(GuestLoginActivity.class, guestIntent);
        // The two toggles act as a pair: checking one unchecks the other.
        ToggleButton male = guest.findViewById(R.id.chkMale);
        ToggleButton female = guest.findViewById(R.id.chkFemale);
        click(guest, R.id.chkMale);
        assertTrue(male.isChecked());
        assertFalse(female.isChecked());
        click(guest, R.id.chkFemale);
        assertFalse(male.isChecked());
        assertTrue(female.isChecked());
        // The female toggle is left checked, so the user JSON has gender "2".
        type(guest, R.id.edtNickname, "Farmer");
        click(guest, R.id.btnSignup);
        awaitReply(guest);
        assertEquals(500, shadowOf(guest).getResultCode());

        shadowOf(home).receiveResult(guestIntent, 500, null);
        JSONObject user = logins().get(0);
        assertEquals("Farmer", user.getString("name"));
        assertEquals("2", user.getString("gender"));
        assertFalse(CentralizedSocialHelper.getIsExistingUser());
        Map<String, String> event = loginEvents.get(0);
        assertEquals("SUCCESS", event.get("signup_status"));
        assertEquals("GUEST", event.get("login_type"));
        assertEquals("Farmer", event.get("user_name"));
        // The event's user_id is the same id as in the user JSON, compared as strings.
        assertEquals(user.getString("id"), event.get("user_id"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void badAndTakenNicknamesAreCountedAndReportedOnBack() throws Exception {
        // Takes the name Farmer on the server, so the guest's later attempts with it are refused.
        takeGuestName("Farmer");
        GuestLoginActivity guest = open(GuestLoginActivity.class, null);
        // A 3-character and a 17-character name are refused, and the message shows right after the
        // click with no wait for the server.
        for (String name : new String[] {"abc", "Farmer1234567890x"}) {
            type(guest, R.id.edtNickname, name);
            click(guest, R.id.btnSignup);
            assertEquals(game.getString(R.string.msg_invalid_nickname), dialogMessage());
        }
        // "farmer" is refused as taken as well, so the name check ignores case.
        for (String name : new String[] {"Farmer", "farmer"}) {
            type(guest, R.id.edtNickname, name);
            click(guest, R.id.btnSignup);
            awaitReply(guest);
            assertEquals(game.getString(R.string.msg_username_already_taken), dialogMessage());
        }
        assertFalse(guest.isFinishing());

        // Back with no login reports a FAILED event listing only the two server refusals, each as
        // name(exists); the two names refused on the device are not counted.
        guest.onBackPressed();
        Map<String, String> event = loginEvents.get(0);
        assertEquals("FAILED", event.get("signup_status"));
        assertEquals("GUEST", event.get("login_type"));
        assertEquals("2", event.get("signup_retry_count"));
        assertEquals("Farmer(exists),farmer(exists)", event.get("signup_user_names"));
        // The counters are reset once they have been reported.
        assertEquals(0, CentralizedSocialHelper.signupRetryCount);
        assertEquals("", CentralizedSocialHelper.signupUserNames);
        assertTrue(logins().isEmpty());
    }
}

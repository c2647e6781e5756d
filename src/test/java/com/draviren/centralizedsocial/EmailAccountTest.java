/*
 * Drives the email sign-up, sign-in and password-reset screens the way a user would, through
 * SocialFlow's helpers. Views are filled in and clicked, each screen is built from the intent the
 * click produced, and results are passed back by hand with receiveResult. Each test starts from a
 * fresh game and server, with the home screen and the sign-in screen already open. Result codes
 * chain through the screens: sign-up finishes with 500, sign-in turns that into 555, and the home
 * screen finishes once sign-in hands it a login. What the game finally learns is read from its
 * loginSucceed lines and from the LOGIN events SocialFlow records.
 */
package com.draviren.centralizedsocial;

import static com.draviren.centralizedsocial.SocialFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.dalmevia.google.starfarm.ScareCrow;
import com.draviren.centralizedsocial.activities.ResetPasswordActivity;
import com.draviren.centralizedsocial.activities.SigninActivity;
import com.draviren.centralizedsocial.activities.SignupActivity;
import com.draviren.centralizedsocial.activities.SocialHomeActivity;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.request.SignupRequest;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The email screens opened from the login screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EmailAccountTest {
    /**
     * Used to look up the expected message strings.
     */
    private ScareCrow game;
    private SocialHomeActivity home;
    /**
     * The intent the email button started; results from sign-in are returned against it so the
     * home screen can match them to its request.
     */
    private Intent signinIntent;
    private SigninActivity signin;

    @Before
    public void setUp() throws Exception {
        // startGame clears the sign-up counters and the LOGIN event list, so loginEvents.get(0)
        // always belongs to this test.
        game = startGame();
        startServer();
        home = open(SocialHomeActivity.class, null);
        signinIntent = click(home, R.id.btnUseEmail);
        signin = open(SigninActivity.class, signinIntent);
    }

    @After
    public void tearDown() {
        // Removes the Galnofen delegate and stops the server, freeing port 8089 for the next test.
        finish();
    }

    @Test
    public void signUpLogsTheNewUserIn() throws Exception {
        Intent signupIntent = click(signin, R.id.btnCreateAccount);
        SignupActivity signup = open(SignupActivity.class, signupIntent);
        // The surrounding spaces are deliberate: the user JSON later shows "Farmer", so sign-up
        // trims the name.
        type(signup, R.id.edtUsername, " Farmer ");
        type(signup, R.id.edtEmail, "farmer@farm.test");
        type(signup, R.id.edtPassword, "secret");
        // The male toggle is what later gives gender "1" in the user JSON.
        click(signup, R.id.chkMale);
        click(signup, R.id.btnSignup);
        // Waits until the reply has either closed the screen or replaced its progress dialog.
        awaitReply(signup);
        assertEquals(500, shadowOf(signup).getResultCode());

        // Passing sign-up's 500 to sign-in makes sign-in finish with 555; by this point a LOGIN
        // event with signup_status SUCCESS has been recorded.
        shadowOf(signin).receiveResult(signupIntent, 500, null);
        assertEquals(555, shadowOf(signin).getResultCode());
        assertTrue(signin.isFinishing());
        Map<String, String> event = loginEvents.get(0);
        assertEquals("SUCCESS", event.get("signup_status"));
        assertEquals("EMAIL", event.get("login_type"));
        assertEquals("farmer@farm.test", event.get("email"));

        // The game gets loginSucceed only once the home screen receives 555; the user is new, so
        // getIsExistingUser is false.
        shadowOf(home).receiveResult(signinIntent, 555, null);
        JSONObject user = logins().get(0);
        assertEquals("Farmer", user.getString("name"));
        assertEquals("1", user.getString("gender"));
        assertFalse(CentralizedSocialHelper.getIsExistingUser());
        assertTrue(home.isFinishing());
    }

    @Test
    public void signInAndPasswordReset() throws Exception {
        SignupRequest account = new SignupRequest();
        account.setUsername("Farmer");
        account.setEmail("farmer@farm.test");
        account.setPassword("secret");
        account.setLoginType(LoginType.EMAIL);
        // Creates the account directly through NetworkManager so that sign-in finds an existing
        // user; its id is compared with the one the game receives.
        long id = NetworkManager.getInstance().signupEmailUser(account).getUser().getId();

        type(signin, R.id.edtEmail, "farmer@farm.test");
        type(signin, R.id.edtPassword, "secret");
        click(signin, R.id.btnLogin);
        awaitReply(signin);
        assertEquals(500, shadowOf(signin).getResultCode());
        // A direct sign-in returns 500, unlike the 555 that follows a sign-up, and marks the user
        // as existing.
        shadowOf(home).receiveResult(signinIntent, 500, null);
        assertEquals(id, logins().get(0).getLong("id"));
        assertTrue(CentralizedSocialHelper.getIsExistingUser());
        assertTrue(home.isFinishing());

        // A second sign-in screen, opened without an intent, so its result is read only through
        // its own shadow.
        signin = open(SigninActivity.class, null);
        Intent resetIntent = click(signin, R.id.btnForgotPassword);
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, resetIntent);
        type(reset, R.id.edtEmail, "farmer@farm.test");
        click(reset, R.id.btnSend);
        awaitReply(reset);
        // The reset screen shows the success message and stays open until the dialog's positive
        // button is pressed.
        assertEquals(game.getString(R.string.msg_forgot_password_success), dialogMessage());
        assertFalse(reset.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click handler queued on the main looper so the screen can set its result and
        // finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(500, shadowOf(reset).getResultCode());
        shadowOf(signin).receiveResult(resetIntent, 500, null);
        assertEquals(500, shadowOf(signin).getResultCode());
        assertTrue(signin.isFinishing());
    }

    @Test
    public void fieldMistakesAndRefusalsKeepTheScreensOpen() throws Exception {
        // This address gets msg_email_not_valid, while a well-formed address that is not
        // registered gets msg_user_not_found.
        type(signin, R.id.edtEmail, "farmer@farm");
        expect(signin, R.id.btnLogin, R.string.msg_email_not_valid);
        type(signin, R.id.edtEmail, "nobody@farm.test");
        type(signin, R.id.edtPassword, "secret");
        expect(signin, R.id.btnLogin, R.string.msg_user_not_found);

        // Opened without an intent; an empty email field gives msg_no_email.
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, null);
        expect(reset, R.id.btnSend, R.string.msg_no_email);
        type(reset, R.id.edtEmail, "nobody@farm.test");
        expect(reset, R.id.btnSend, R.string.msg_email_not_found);

        // Takes the name Farmer on the server first, so a later sign-up with it is refused.
        takeGuestName("Farmer");
        SignupActivity signup = open(SignupActivity.class, null);
        // "abc" fails the nickname check, while "Farmer" passes it and is refused only because it
        // is taken.
        type(signup, R.id.edtUsername, "abc");
        type(signup, R.id.edtEmail, "farmer@farm.test");
        type(signup, R.id.edtPassword, "secret");
        expect(signup, R.id.btnSignup, R.string.msg_invalid_nickname);
        type(signup, R.id.edtUsername, "Farmer");
        expect(signup, R.id.btnSignup, R.string.msg_username_already_taken);
        // Backing out of sign-up reports a FAILED event that counts only the taken name, not
        // "abc"; afterwards the helper's retry counter is back at 0.
        click(signup, R.id.btnBack);
        Map<String, String> event = loginEvents.get(0);
        assertEquals("FAILED", event.get("signup_status"));
        assertEquals("1", event.get("signup_retry_count"));
        assertEquals("Farmer(taken)", event.get("signup_user_names"));
        assertEquals(0, CentralizedSocialHelper.signupRetryCount);

        // Leaving sign-in without a login is no login.
        click(signin, R.id.btnBack);
        // Forwards whatever code sign-in finished with after Back; the home screen must neither
        // finish nor report a login.
        shadowOf(home).receiveResult(signinIntent, shadowOf(signin).getResultCode(), null);
        assertFalse(home.isFinishing());
        assertTrue(logins().isEmpty());
    }

    /** Clicks, waits for any server answer, and checks the screen shows that message and stays. */
    private void expect(Activity screen, int button, int message) throws Exception {
        // awaitReply returns at once when the screen shows its alert without waiting on the
        // server, so expect serves both the checks made on the device and the server's refusals.
        click(screen, button);
        awaitReply(screen);
        assertEquals(game.getString(message), dialogMessage());
        assertFalse(screen.isFinishing());
    }
}

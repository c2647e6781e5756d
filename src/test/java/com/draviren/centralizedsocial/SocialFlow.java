/*
 * Helpers shared by the email and guest login tests, which import them statically. They start
 * ScareCrow with the sign-up counters cleared, run a SocialServer on port 8089, open screens,
 * click and type into views, and wait for replies. State is held in static fields, so startGame
 * must run before each test to clear loginEvents, and finish must run after it to detach the
 * Galnofen delegate and free the port. Waiting combines real sleeps with running the paused main
 * looper, because replies can arrive after the click has returned and are then delivered on that
 * looper.
 */
package com.draviren.centralizedsocial;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dalmevia.google.starfarm.GameLog;
import com.dalmevia.google.starfarm.ScareCrow;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.stub.SocialServer;
import com.rennovex.galnofen.GalnofenEventsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What the social tests share: the game, the stand-in server on config.json's port, the screens. */
final class SocialFlow {
    /**
     * Null when no server is running; stopServer checks this so finish works even if startServer
     * never ran.
     */
    static SocialServer server;
    /** The arguments of the LOGIN events reported to Galnofen. */
    static final List<Map<String, String>> loginEvents = new ArrayList<Map<String, String>>();

    private SocialFlow() {
    }

    /** Starts the game fresh, with no sign-up attempts counted. */
    static ScareCrow startGame() {
        CentralizedSocialHelper.signupRetryCount = 0;
        CentralizedSocialHelper.signupUserNames = "";
        loginEvents.clear();
        // Only events reported after this delegate is set are recorded.
        ScareCrow game = Robolectric.buildActivity(ScareCrow.class).setup().get();
        GalnofenEventsHelper.setDelegate((event, args) -> {
            if (event.equals("LOGIN")) {
                loginEvents.add(args);
            }
        });
        return game;
    }

    static void startServer() throws Exception {
        server = SocialServer.start(8089);
    }

    static void stopServer() {
        if (server != null) {
            server.stop();
            // Cleared so that a second stop does nothing.
            server = null;
        }
    }

    static void finish() {
        GalnofenEventsHelper.nullifyDelegate();
        stopServer();
    }

    static void takeGuestName(String name) {
        SignupRequest request = new SignupRequest();
        request.setUsername(name);
        request.setLoginType(LoginType.GUEST);
        // The reply is ignored; only the name being taken on the server matters.
        NetworkManager.getInstance().signupGuestUser(request);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume; callers pass null when no particular intent is
        // needed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks a view; the intent of the screen it opened, if any. */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling first lets the click's posted work run, so any activity it starts is recorded
        // before the shadow is asked; the result is null if none was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Fails the assertion after ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping lets work on other threads progress; idling then delivers whatever it
            // posted to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the server's answer closed the screen or replaced its progress dialog. */
    static void awaitReply(Activity activity) throws InterruptedException {
        // The condition also holds when no dialog was ever shown, since a null latest dialog is
        // not a ProgressDialog, so checks made on the device return at once.
        await(() -> activity.isFinishing() || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog has been shown; otherwise its message as a String.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The user JSON of each loginSucceed the game received. */
    static List<JSONObject> logins() throws Exception {
        List<JSONObject> users = new ArrayList<JSONObject>();
        for (String line : GameLog.lines()) {
            if (line.startsWith("loginSucceed(")) {
                // 13 is the length of "loginSucceed("; dropping that and the closing parenthesis
                // leaves the user JSON.
                users.add(new JSONObject(line.substring(13, line.length() - 1)));
            }
        }
        return users;
    }
}

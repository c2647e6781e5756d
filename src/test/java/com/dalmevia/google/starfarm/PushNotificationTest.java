/*
 * Robolectric tests that start ScareCrow and then drive GCMIntentService directly, building it
 * around an intent and running handleIntent. They check the effects through the lines logged under
 * the game tag (GameLog), the shared preferences and the shadow NotificationManager.
 */
package com.dalmevia.google.starfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.draviren.easylib.modules.PushNotificationsHelper;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push registration and messages through GCMIntentService. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * The two actions the service is given: the registration result and an incoming message.
     */
    private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private Application app;

    @Before
    public void startGame() {
        // setup runs the activity through its start lifecycle, and the first test expects this to
        // queue a registration service start.
        Robolectric.buildActivity(ScareCrow.class).setup();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the service start that Robolectric recorded, as Android would. */
    private Intent runStartedService() {
        // getNextStartedService takes the oldest recorded start off the queue, so each call
        // handles the next one. When nothing was started it gives null, and getComponent throws.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started services, so building one and calling handleIntent runs
        // its work synchronously here.
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
        return intent;
    }

    private static void deliver(Intent intent) {
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
    }

    private static Intent message(String type, String json, String text) {
        // The payload travels in the id extra as Base64 of the JSON, and the message text is what
        // a notification would show.
        return new Intent(RECEIVE).putExtra("type", type).putExtra("message", text)
                .putExtra("id", Base64.getEncoder().encodeToString(json.getBytes()));
    }

    private static List<String> pushLines() {
        List<String> lines = new ArrayList<String>();
        for (String line : GameLog.lines()) {
            // Only these three native calls are kept, so log lines from game start-up do not
            // affect the comparison.
            if (line.startsWith("executeItemPurchase") || line.startsWith("treeRevivalUpdate")
                    || line.startsWith("trainOrderUpdate")) {
                lines.add(line);
            }
        }
        return lines;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    @Test
    public void registrationKeepsTheIdAndAnErrorClearsIt() {
        assertEquals(REGISTRATION, runStartedService().getAction());
        String token = PushNotificationsHelper.getGCMToken();
        // Passing the token as the assertion message shows its actual value when the check fails.
        assertTrue(token, token.startsWith("reg-"));
        assertEquals(token, app.getSharedPreferences(ScareCrow.SHARED_PREFS_NAME, 0)
                .getString("gcm_registration_id", null));

        // Registering again with an empty sender is expected to end as an error, which must clear
        // the stored token to an empty string.
        GCMRegistrar.register(app, "");
        runStartedService();
        assertEquals("", PushNotificationsHelper.getGCMToken());
    }

    @Test
    public void messagesInFrontGoToTheGame() {
        // No process list is set here, and the test expects the service to treat the app as in
        // front.
        deliver(message("1", "{\"item\":5}", "Shop"));
        deliver(message("2", "{\"tree\":3}", "Trees"));
        deliver(message("3", "{\"order\":9}", "Train"));
        // Type 4 maps to no call, so only three lines are expected for the four messages.
        deliver(message("4", "{\"other\":1}", "Unknown"));

        // Each payload is wrapped in an array under a key chosen by its type; type 2 with
        // {"tree":3} becomes treeRevivalUpdate({ "tree_revival" :[{"tree":3}] }).
        assertEquals(Arrays.asList(
                "executeItemPurchase({ \"shop_items\" :[{\"item\":5}] })",
                "treeRevivalUpdate({ \"tree_revival\" :[{\"tree\":3}] })",
                "trainOrderUpdate({ \"train_orders_updates\" :[{\"order\":9}] })"), pushLines());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void messageNotInFrontIsANotificationThatOpensTheGame() {
        RunningAppProcessInfo background = new RunningAppProcessInfo(app.getPackageName(), 1, null);
        // A single process entry for this package with cached importance makes the app count as
        // not in front.
        background.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));

        deliver(message("2", "{\"tree\":3}", "Your trees need water"));

        // In the background the message reaches the game only through the notification, which has
        // the app name as title, the message text as body, and an intent that opens ScareCrow.
        assertTrue(pushLines().isEmpty());
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals(app.getString(R.string.app_name),
                shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your trees need water", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ScareCrow.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void registrationErrorsReachTheGameAsCodes() {
        // The six known names are expected to become codes 1 to 6 in this order, while
        // TOO_MANY_REGISTRATIONS and null both become -1.
        String[] names = {"SERVICE_NOT_AVAILABLE", "ACCOUNT_MISSING", "AUTHENTICATION_FAILED",
                "INVALID_SENDER", "PHONE_REGISTRATION_ERROR", "INVALID_PARAMETERS", "TOO_MANY_REGISTRATIONS", null};
        for (String name : names) {
            PushNotificationsHelper.registrationFailed(name);
        }
        PushNotificationsHelper.registrationSuccessful("reg-1");
        PushNotificationsHelper.notificationReceived("{\"gift\":1}");

        List<String> lines = GameLog.lines();
        List<String> expected = new ArrayList<String>();
        for (int code = 1; code <= 6; code++) {
            expected.add("onRegistrationFailed(" + code + ")");
        }
        expected.add("onRegistrationFailed(-1)");
        expected.add("onRegistrationFailed(-1)");
        expected.add("onRegistrationSuccessful(reg-1)");
        expected.add("onNotificationReceived({\"gift\":1})");
        // Only the last nine lines are compared, because start-up logs lines before them.
        assertEquals(expected, lines.subList(lines.size() - expected.size(), lines.size()));
    }
}

/*
 * Checks GalnofenEventsHelper. Events with JSON parameters reach the delegate as string maps, and
 * some events run a takeover that logs processStarted and processEnded and may show a progress
 * dialog. Apps are found and launched by package name, with a store page when they are absent, and
 * the Google +1 button is placed, hidden and shown again. The helpers keep static state: the
 * delegate is cleared after each test and the +1 test resets the button helper by hand. Work
 * posted to the main looper runs only when idle() drains it.
 */
package com.rennovex.galnofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.dalmevia.google.starfarm.GameLog;
import com.dalmevia.google.starfarm.ScareCrow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** Galnofen events, takeovers, app launching and the Google +1 button. */
@RunWith(RobolectricTestRunner.class)
public class GalnofenEventsTest {

    /**
     * The two packages openStarGirl picks between: BEAUTY_QUEEN wins when both are installed, and
     * its store page opens when neither is.
     */
    private static final String BEAUTY_QUEEN = "com.dalmevia.google.starGirlBeautyQueen";
    private static final String STAR_GIRL = "com.dalmevia.google.starGirl";

    @After
    public void tearDown() {
        // The delegate is static; clearing it keeps this test's recorder from getting later tests'
        // events.
        GalnofenEventsHelper.nullifyDelegate();
    }

    private static ScareCrow startGame() {
        return Robolectric.buildActivity(ScareCrow.class).setup().get();
    }

    private static void idle() {
        // Runs everything posted to the main thread so far, such as takeover and dialog work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsEventsAndRunsTakeoversWithProgress() throws Exception {
        startGame();
        final List<String> events = new ArrayList<String>();
        final List<Map<String, String>> args = new ArrayList<Map<String, String>>();
        GalnofenEventsHelper.setDelegate(new GalnofenEventDelegate() {
            public void onEvent(String event, Map<String, String> eventArgs) {
                events.add(event);
                args.add(eventArgs);
            }
        });

        // Values of any JSON type arrive as strings: 3 becomes "3" and true becomes "true".
        GalnofenEventsHelper.reportEventWithParams("levelUp", "{\"lvl\":3,\"win\":true,\"name\":\"barn\"}");
        // Malformed JSON reaches the delegate not at all, as the events list shows.
        GalnofenEventsHelper.reportEventWithParams("broken", "{\"lvl\":");
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("lvl", "3");
        expected.put("win", "true");
        expected.put("name", "barn");
        assertEquals(Arrays.asList("levelUp"), events);
        assertEquals(expected, args.get(0));

        // A plain event runs no takeover; "featured" runs one without a dialog.
        int before = GameLog.lines().size();
        GalnofenEventsHelper.reportEvent("harvest");
        GalnofenEventsHelper.reportEvent("featured");
        assertNull(ShadowDialog.getLatestDialog());
        idle();
        // One start and end pair for two events, so only featured ran a takeover.
        assertEquals(Arrays.asList("processStarted()", "processEnded()"), since(before));

        before = GameLog.lines().size();
        GalnofenEventsHelper.reportEvent("offers");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertEquals("Please wait...", shadowOf((ProgressDialog) dialog).getMessage().toString());
        // After idle the dialog has been dismissed and the helper's progress field cleared.
        assertFalse(dialog.isShowing());
        assertNull(GalnofenEventsHelper.progress);
        assertEquals(Arrays.asList("processStarted()", "processEnded()"), since(before));
        assertEquals(Arrays.asList("levelUp", "harvest", "featured", "offers"), events);
        assertTrue(GalnofenEventsHelper.getIsTakeoversOffersAvailable());

        // Reported from the game's own thread, the takeover ends before the dialog is built.
        Thread gameThread = new Thread(() -> GalnofenEventsHelper.reportEvent("moreapps"));
        gameThread.start();
        // join waits for the call on the other thread; idle then runs what it posted to the main
        // thread.
        gameThread.join();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(GalnofenEventsHelper.progress);
    }

    @Test
    public void launchesStarGirlOrItsStorePage() {
        ScareCrow activity = startGame();
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        // A Play Store activity that takes market: VIEW intents, so store pages can open.
        pm.addActivityIfNotPresent(store);
        pm.addIntentFilterForActivity(store, market);

        // The game itself never counts as installed; unknown apps and URLs start nothing.
        assertFalse(GalnofenEventsHelper.checkAppInstalled(activity.getPackageName()));
        assertFalse(GalnofenEventsHelper.checkAppInstalled(STAR_GIRL));
        GalnofenEventsHelper.launchApp(STAR_GIRL);
        GalnofenEventsHelper.launchURL("nowhere://page");
        // A missing package and an unresolved URL start no activity.
        assertNull(shadowApp.getNextStartedActivity());

        GalnofenEventsHelper.openStarGirl();
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // With neither app installed, the BEAUTY_QUEEN store page opens through the market scheme.
        assertEquals("market://details?id=" + BEAUTY_QUEEN, started.getDataString());

        install(pm, STAR_GIRL);
        assertTrue(GalnofenEventsHelper.checkAppInstalled(STAR_GIRL));
        GalnofenEventsHelper.openStarGirl();
        // With only STAR_GIRL installed, its launcher activity starts.
        assertEquals(STAR_GIRL, shadowApp.getNextStartedActivity().getComponent().getPackageName());

        install(pm, BEAUTY_QUEEN);
        GalnofenEventsHelper.openStarGirl();
        // With both installed, BEAUTY_QUEEN is chosen.
        assertEquals(BEAUTY_QUEEN, shadowApp.getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void placesHidesAndShowsThePlusOneButton() throws Exception {
        // The helper keeps the first context and button it was given; start from none.
        Field context = GalnofenGooglePlusHelper.class.getDeclaredField("context");
        context.setAccessible(true);
        // Static field, so the target object is null.
        context.set(null, null);
        GalnofenGooglePlusHelper.gPlusBtn_ = null;
        ScareCrow activity = startGame();

        // Posts the button work to the main thread; idle() below adds the button to the activity's
        // decor view.
        GalnofenEventsHelper.loadGooglePlusEvent("https://plus.example/starfarm");
        idle();
        View button = GalnofenGooglePlusHelper.gPlusBtn_;
        assertSame(activity.getWindow().getDecorView(), button.getParent());
        assertEquals(View.VISIBLE, button.getVisibility());
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        // Margins are fractions of the display, cast down to int: 10% of the width from the left
        // and 60% of the height from the top, so a 320 px width gives a 32 px left margin.
        assertEquals((int) (metrics.widthPixels * 0.1), params.leftMargin);
        assertEquals((int) (metrics.heightPixels * 0.6), params.topMargin);

        GalnofenEventsHelper.hideGooglePlus();
        idle();
        // Hiding sets the button to GONE.
        assertEquals(View.GONE, button.getVisibility());

        GalnofenEventsHelper.loadGooglePlusEvent("https://plus.example/starfarm");
        idle();
        // A second load reuses the kept button instead of making a new one.
        assertSame(button, GalnofenGooglePlusHelper.gPlusBtn_);
        assertEquals(View.VISIBLE, button.getVisibility());

        int before = GameLog.lines().size();
        button.performClick();
        // A click logs processStarted only, with no processEnded.
        assertEquals(Arrays.asList("processStarted()"), since(before));
    }

    private static void install(ShadowPackageManager pm, String packageName) {
        // A main launcher activity is what makes the package count as installed and launchable in
        // these checks.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, launcher);
    }

    private static List<String> since(int before) {
        List<String> lines = GameLog.lines();
        // The log's tail from index before, leaving out lines from earlier steps or tests.
        return lines.subList(before, lines.size());
    }
}

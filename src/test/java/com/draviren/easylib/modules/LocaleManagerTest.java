/*
 * Checks how LocaleManager and UtilHelper pick the game's language when ScareCrow starts. A
 * supported device language is kept, and an unsupported one gives way to English. An Amazon build
 * keeps Chinese but turns the Russian code into English, and a saved choice wins over the device
 * language. Each test sets the default Locale before building the activity, since setup reads the
 * language, and the device locale is put back after every test.
 */
package com.draviren.easylib.modules;

import static org.junit.Assert.assertEquals;

import com.dalmevia.google.starfarm.ScareCrow;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game's language from the device or the player's choice, and its strings. */
@RunWith(RobolectricTestRunner.class)
public class LocaleManagerTest {

    /**
     * Read when JUnit builds the test instance, before any test changes the default, so
     * restoreLocale has the starting value.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void supportedDeviceLanguageIsUsed() {
        Locale.setDefault(Locale.FRANCE);
        Robolectric.buildActivity(ScareCrow.class).setup();

        assertEquals("_fr", UtilHelper.getUserLanguage());
        assertEquals("Quitter", LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"));
        assertEquals("fr", Locale.getDefault().getLanguage());
        // A key with no string comes back as the key itself.
        assertEquals("NO_SUCH_KEY", LocaleManager.getInstance().getValueForKey("NO_SUCH_KEY"));
    }

    @Test
    public void unsupportedDeviceLanguageFallsBackToTheForcedOne() {
        Locale.setDefault(Locale.GERMANY);
        Robolectric.buildActivity(ScareCrow.class).setup();

        assertEquals("_en", UtilHelper.getUserLanguage());
        assertEquals("Quit", LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"));
        assertEquals("en", Locale.getDefault().getLanguage());
    }

    @Test
    public void amazonBuildKeepsChineseAndFallsBackToEnglish() {
        Robolectric.buildActivity(ScareCrow.class).setup();
        GameConfig.getInstance().setIsAmazonBuild(true);

        // On an Amazon build changeLocale maps "_zh" to traditional Chinese, while "_ru" ends as
        // English.
        LocaleManager.getInstance().changeLocale("_zh");
        assertEquals(Locale.TRADITIONAL_CHINESE, Locale.getDefault());
        LocaleManager.getInstance().changeLocale("_ru");
        assertEquals("en", Locale.getDefault().getLanguage());
        GameConfig.getInstance().setIsAmazonBuild(false);
    }

    @Test
    public void savedLanguageLoadsItsStringsAndOutlivesTheDeviceLanguage() {
        Locale.setDefault(Locale.ENGLISH);
        ActivityController<ScareCrow> controller = Robolectric.buildActivity(ScareCrow.class).setup();
        assertEquals("Quit", LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"));

        // Saving the choice reloads the strings and sets the default Locale at once, with no new
        // activity.
        UtilHelper.saveUserLanguage("_fr");
        assertEquals("Quitter", LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"));
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals("_fr", UtilHelper.getUserLanguage());

        Locale.setDefault(Locale.GERMANY);
        // Pause and resume put the saved French back over the German default set just before.
        controller.pause().resume();
        assertEquals("fr", Locale.getDefault().getLanguage());

        Locale.setDefault(Locale.ENGLISH);
        // A fresh activity on an English device still loads French strings, so the saved choice
        // persists across activity starts.
        Robolectric.buildActivity(ScareCrow.class).setup();
        assertEquals("Annuler", LocaleManager.getInstance().getValueForKey("NETWORK_ACTION_CANCEL"));
    }
}

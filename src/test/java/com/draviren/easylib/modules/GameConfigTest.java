/*
 * Checks GameConfig parsing in three cases: the game's own startup config, a doubly Base64-encoded
 * config with optional sections on, off or left out, and a config without game_id. The configured
 * helper writes an asset package holding one test_config.json. It then wraps the activity so
 * getResources serves that package, and runs init then configure on a new GameConfig, leaving the
 * singleton alone. An invalid config is detected by an exact log line under the GameConfig tag.
 */
package com.draviren.easylib.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Base64;

import com.dalmevia.google.starfarm.ScareCrow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** GameConfig.configure reads a plain or Base64-wrapped JSON asset. */
@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {

    /**
     * invalidReported compares log messages with this text exactly, so it must match the logged
     * text character for character.
     */
    private static final String INVALID = "GameConfig:: missing key entries for applicationConfig";
    /**
     * Written with single quotes for readability and turned into double quotes for valid JSON.
     * game_id is left out on purpose, which the third test relies on.
     */
    private static final String REQUIRED = ("'app_key':'K','game_code':'GC','game_name':'Wrapped','game_server_url':'g',"
            + "'social_server_url':'s','game_log_server_url':'l','in_app_log_server_url':'i',"
            + "'is_live_build':1,'is_debug_build':0,'is_publisher_build':0").replace('\'', '"');

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startReadsThePlainConfigJson() {
        // setup reads the game's real config through the activity and fills the GameConfig
        // singleton read below.
        Robolectric.buildActivity(ScareCrow.class).setup();
        GameConfig config = GameConfig.getInstance();

        assertEquals("SF", config.getGameCode());
        assertEquals(7, config.getGameId());
        assertEquals("http://localhost:8089/", config.getSocialServerUrl());
        assertTrue(config.shouldShowAds() && config.getIsDebugBuild() && !config.getIsLiveBuild());
        assertEquals("starfarm-galnofen", config.getGalnofenAppId());
        assertEquals("starfarm", config.getFacebookFanPageLinkId());
        assertEquals("starfarm-gcm-sender", config.getGCMKey());
        assertTrue(config.getIsGooglePlusIntegrated() && config.getIsNotificationSupported());
        assertFalse(config.getIsAmazonBuild() || config.getIsTapJoyIntegrated() || config.getIsMatIntegrated());
        // Only languages the config lists are supported: "fr" is, "de" is not.
        assertTrue(config.getIsMultiLingualBuild() && config.isLocalizationSupportedForLang("fr"));
        assertFalse(config.isLocalizationSupportedForLang("de"));
        assertFalse(invalidReported());
    }

    @Test
    public void base64WrappedConfigWithSectionsOnOffAndAbsent() throws Exception {
        String json = ("{" + REQUIRED + ",'game_id':3,'game_reskin_code':'R2','authenticate_inapp':1,"
                + "'facebook':{'enabled':0,'app_id':'fb'},'analytics':{'tap_joy':{'enabled':1,'app_id':'tj',"
                + "'app_secret':'ts','events':{'level_up':'LU'}},'mat':{'enabled':1,'app_id':'m','advertisor_id':'a',"
                + "'conversion_key':''},'flurry':{'enabled':0,'app_key':'f'}},'supported_languages':{"
                + "'english':{'available':0,'langCode':'en'},'french':{'available':1,'langCode':'fr'}}}").replace('\'', '"');
        // Two layers; the outer one broken into lines as Base64 tools write it.
        String inner = Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP);
        // The inner layer is one NO_WRAP line, and the outer DEFAULT encoding inserts line breaks.
        // configure has to undo both layers to reach the JSON.
        GameConfig config = configured(Base64.encodeToString(inner.getBytes("UTF-8"), Base64.DEFAULT));

        assertEquals("Wrapped", config.getGameName());
        assertEquals(3, config.getGameId());
        assertEquals("R2", config.getGameReskinCode());
        assertTrue(config.shouldAuthenticateInApp());
        assertFalse(config.shouldShowAds());
        // facebook has enabled 0, and there are no galnofen or notification sections, so all three
        // read false.
        assertFalse(config.getIsFacebookIntegrated() || config.getIsGalnofenIntegrated() || config.getIsNotificationSupported());
        // The concatenation is "" only if each of the three ids is "".
        assertEquals("", config.getFacebookAppId() + config.getGalnofenAppId() + config.getGCMKey());
        assertEquals("tj", config.getTapJoyAppId());
        assertEquals("LU", config.getTapJoyEventValueForKey("level_up"));
        // mat reads as not integrated even with enabled 1, its conversion_key being ""; flurry has
        // enabled 0.
        assertFalse(config.getIsMatIntegrated() || config.getIsFlurryIntegrated());
        assertFalse(config.getIsMultiLingualBuild() || config.isLocalizationSupportedForLang("en"));
        // With english unavailable and french the only available language, the build is not
        // multilingual and French is forced.
        assertEquals("fr", config.getForcedGameLanguageCode());
        assertFalse(invalidReported());
    }

    @Test
    public void configMissingGameIdIsReportedInvalid() throws Exception {
        GameConfig config = configured("{" + REQUIRED + "}");

        assertEquals("GC", config.getGameCode());
        // The other keys are still read; the missing game_id reads as -1 and the config is
        // reported invalid.
        assertEquals(-1, config.getGameId());
        assertTrue(invalidReported());
    }

    /** A fresh GameConfig reading `text` as its asset, from an asset package made for the test. */
    private GameConfig configured(String text) throws Exception {
        ScareCrow activity = Robolectric.buildActivity(ScareCrow.class).setup().get();
        // Clears the log lines from the activity's own startup config, so only this configure can
        // trip invalidReported.
        ShadowLog.clear();
        File apk = tmp.newFile("config.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The entry sits under assets/, so the AssetManager exposes it as the asset
            // "test_config.json".
            zip.putNextEntry(new ZipEntry("assets/test_config.json"));
            zip.write(text.getBytes("UTF-8"));
        }
        // An asset manager over just the test package, so configure reads the test text.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        final Resources resources = new Resources(assets, activity.getResources().getDisplayMetrics(),
                activity.getResources().getConfiguration());
        // Every other call still goes to the activity; only getResources is replaced.
        Context context = new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        GameConfig config = new GameConfig();
        config.init(context);
        config.configure("test_config.json");
        return config;
    }

    private static boolean invalidReported() {
        // Scans every line logged under the GameConfig tag and matches the whole message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameConfig")) {
            if (item.msg.equals(INVALID)) {
                return true;
            }
        }
        return false;
    }
}

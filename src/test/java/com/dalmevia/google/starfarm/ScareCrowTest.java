/*
 * Starts the ScareCrow activity under Robolectric with a SocialServer listening on port 8089. It
 * prints the game name, a localized string and every line GameLog recorded, then checks what
 * startup left behind. The checks cover the game code, the writable path handed to the native
 * side, the folders and locale file created under that path, the REGISTRATION service intent and
 * an onAdAvailable() call. The server is stopped in a finally block, so a failed assertion does
 * not leave port 8089 bound for the next test.
 */
package com.dalmevia.google.starfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draviren.centralizedsocial.stub.SocialServer;
import com.draviren.easylib.core.ELJCoreHelper;
import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.LocaleManager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Robolectric starts the game as Android would, with the stand-in social server running.
 * It is also the README's start command, so it prints the lines the native game received.
 */
@RunWith(RobolectricTestRunner.class)
public class ScareCrowTest {

    @Test
    public void startsTheGame() throws Exception {
        SocialServer server = SocialServer.start(8089);
        try {
            // setup() drives create, start and resume, so all startup work has run before GameLog
            // is read.
            ActivityController<ScareCrow> controller = Robolectric.buildActivity(ScareCrow.class).setup();
            ScareCrow activity = controller.get();
            List<String> game = GameLog.lines();
            System.out.println("ScareCrow created: config.json game " + GameConfig.getInstance().getGameName()
                    + ", strings QUIT_BTN_TEXT = " + LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"));
            for (String line : game) {
                System.out.println("game: " + line);
            }

            assertEquals("SF", GameConfig.getInstance().getGameCode());
            String writable = ELJCoreHelper.getInternalWriteablePath();
            assertTrue(game.contains("setNativeExternalWriteablePath(" + writable + ")"));
            // Each folder name is appended to the path with no separator added, so the value from
            // getInternalWriteablePath is used as a prefix exactly as returned.
            for (String folder : new String[] {"document", "temp", "cache/fb", "assets/1.0"}) {
                assertTrue(folder, new File(writable + folder).exists());
            }
            assertTrue(new File(writable + "assets/Localizable/el_local_en").isFile());
            assertEquals("Quit", LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"));
            // getNextStartedService hands back the earliest started service intent not yet taken,
            // so REGISTRATION must be the first service that startup launched.
            Intent registration = shadowOf(activity.getApplication()).getNextStartedService();
            assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
            assertTrue(game.contains("onAdAvailable()"));

            // The activity's remaining lifecycle is run while the server is still listening,
            // before the finally block stops it.
            controller.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }
}

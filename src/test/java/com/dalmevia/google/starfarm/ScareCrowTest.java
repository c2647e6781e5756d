package com.dalmevia.google.starfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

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
import org.robolectric.shadows.ShadowLog;

/** Job 1: Robolectric starts the game as Android would. */
@RunWith(RobolectricTestRunner.class)
public class ScareCrowTest {

    @Test
    public void startsTheGame() {
        ActivityController<ScareCrow> controller = Robolectric.buildActivity(ScareCrow.class).setup();
        ScareCrow activity = controller.get();

        assertEquals("SF", GameConfig.getInstance().getGameCode());
        assertEquals("Quit", LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"));
        String writable = ELJCoreHelper.getInternalWriteablePath();
        for (String folder : new String[] {"document", "temp", "cache/fb", "assets"}) {
            assertTrue(folder, new File(writable + folder).isDirectory());
        }
        List<String> game = GameLog.lines();
        System.out.println(game);
        controller.pause().stop().destroy();
    }
}

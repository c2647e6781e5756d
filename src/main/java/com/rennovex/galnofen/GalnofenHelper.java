/*
 * init keeps the locale manager and config in static fields, then initialises six helpers in a
 * fixed order with the same context. The two accessors read those stored objects, so they must not
 * be called before init; until then the fields are null and the calls throw NullPointerException.
 */
package com.rennovex.galnofen;

import android.content.Context;

import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.LocaleManager;

/**
 * Sets up the Galnofen helpers and gives them the game's strings and config.
 */
public class GalnofenHelper {

    private static LocaleManager localeManager = null;
    private static GameConfig gameConfig = null;

    public static void init(Context context, LocaleManager locale, GameConfig config) {
        localeManager = locale;
        gameConfig = config;
        GalnofenInappDatabaseHelper.init(context);
        GalnofenEventsHelper.init(context);
        GalnofenFacebookHelper.init(context, "");
        GalnofenGooglePlusHelper.init(context, "");
        GalnofenIdentityHelper.init(context);
        GalnofenInAppHelper.init(context, "");
    }

    public static String gameConfig_getGameName() {
        return gameConfig.getGameName();
    }

    public static String localeManger_getValueForKey(String key) {
        return localeManager.getValueForKey(key);
    }
}

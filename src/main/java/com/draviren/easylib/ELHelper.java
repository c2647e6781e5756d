/*
 * Starts up the library modules in one fixed sequence and forwards activity resume to the locale
 * module. init first configures GameConfig from config.json, then sets up utilities, locale,
 * network and core helpers. It then points LocaleManager at the language file for the stored
 * language, and later starts the modules that need the config app key or the preference name.
 * onResume passes the current language to LocaleManager again.
 */
package com.draviren.easylib;

import android.content.Context;
import android.util.Log;

import com.draviren.easylib.core.ELJCoreHelper;
import com.draviren.easylib.modules.ELEmailController;
import com.draviren.easylib.modules.ELEmailDelegate;
import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.InAppHelper;
import com.draviren.easylib.modules.LocalNotificationHelper;
import com.draviren.easylib.modules.LocaleManager;
import com.draviren.easylib.modules.PushNotificationsHelper;
import com.draviren.easylib.modules.UtilHelper;
import com.draviren.easylib.modules.WebViewHelper;
import com.draviren.easylib.network.ELJNetworkHelper;

public class ELHelper {
	
	public static void init(Context context, ELEmailDelegate emailDelegate, String SHARED_PREFS_NAME) {

		GameConfig.getInstance().init(context);
		// This runs before InAppHelper.init, which reads its app key from this configuration.
		GameConfig.getInstance().configure("config.json");//change config file here

		UtilHelper.init(context, SHARED_PREFS_NAME);
		
        LocaleManager.getInstance().init(context);
        
        // The language code is appended directly to the file names; for example, "en" gives
        // "el_localen" and "Localizable/el_localen".
        String langCode = UtilHelper.getUserLanguage() ;
        
        ELJNetworkHelper.init(context);
        ELJCoreHelper.init(context);
        String filePath = UtilHelper.getResourcePath(
				"2/4/9/2",
				"el_local" + langCode,
				"Localizable/el_local" + langCode, false, "Localizable");

        // This logs at error level under the tag "JAVA" regardless of IS_DEBUG_MODE.
        Log.e("JAVA", "Language path: " + filePath);
        LocaleManager.getInstance().configure(filePath);
        
        ELEmailController.setDelegate(emailDelegate);
        
        InAppHelper.init(context, GameConfig.getInstance().getAppKey());
        
        // context.getClass() passes the runtime class of the supplied context, usually the calling
        // Activity.
        LocalNotificationHelper.init(context, context.getClass(), SHARED_PREFS_NAME);
        
        WebViewHelper.init(context);
        PushNotificationsHelper.init(context, SHARED_PREFS_NAME);
          
        
	} 
	
	/**
	 * Call this from Activity onResume
	 */
	public static void onResume()
	{
		// The language is read again on every resume, so a language stored since the last call
		// reaches LocaleManager.
		String langCode = UtilHelper.getUserLanguage();
		LocaleManager.getInstance().onResume(langCode);		
	}
	
	public static String getGameReskinCode() {
		return GameConfig.getInstance().getGameReskinCode();
	}
	
	
	
}

/*
 * Loads a game's settings from a JSON asset into one shared GameConfig object and serves them
 * through getters. init must supply a Context before configure runs. configure reads the asset,
 * passes the text through UtilHelper.decodeGameConfigJSONStr, turns the result into nested
 * HashMaps with JsonHelper.toMap and hands that to populate. populate copies the core keys into
 * fields, then calls one reader per integration section; each reader first clears its flag and
 * map, then sets them only when the section is enabled and its required values are non-empty. The
 * getters read that state afterwards, so the values they return reflect the last configure call.
 */
package com.draviren.easylib.modules;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GameConfig {

	/**
	 * Created on the first getInstance call and then kept; every caller shares its fields, so one
	 * configure call changes what all of them see.
	 */
	private static GameConfig instance;
	/**
	 * Set only by init; configure uses it to reach the assets, so init must run first.
	 */
	private Context context;
	private HashMap<String, String> matConfigs_ = null;
	private HashMap<String, String> gPlusConfigs_ = null;
	private HashMap<String, String> nGageConfigs_ = null;
	private HashMap<String, String> revMobConfigs_ = null;
	private HashMap<String, String> amazonConfigs_ = null;
	/**
	 * Holds Object values because, besides the app_id and app_secret strings, it may also carry
	 * the nested events map read from the tap_joy section.
	 */
	private HashMap<String, Object> tapJoyConfigs_ = null;
	private HashMap<String, String> flurryConfigs_ = null;
	private HashMap<String, String> galnofenConfigs_ = null;
	private HashMap<String, String> apsalarConfigs_ = null;
	/**
	 * Language codes whose entry was marked available. It stays null when none qualify, and
	 * isLocalizationSupportedForLang treats null as supporting nothing.
	 */
	private ArrayList<String> supportedLanguages_ = null;
	private HashMap<String, String> facebookConfigs_ = null;
	private HashMap<String, String> chartBoostConfigs_ = null;
	private HashMap<String, String> growMobileConfigs_ = null;
	private HashMap<String, String> notificationsConfigs_ = null;
	
	/**
	 * String fields start empty, so isValidConfiguration fails on a fresh instance; populate may
	 * replace them with null when a key is absent from the JSON, because a cast of a missing entry
	 * yields null.
	 */
	private String appKey_ = "";
	private String adsKey_ = "";
	private String gameCode_ = "";
	private String gameName_ = "";
	private String gameServerUrl_ = "";
	private String gameReskinCode_ = "";
	private String socialServerUrl_ = "";
	private String gameLogServerUrl_ = "";
	private String inAppLogServerUrl_ = "";
	/**
	 * Starts empty; populateSupportedLanguages then sets it to "en" or to the single available
	 * language code.
	 */
	private String forcedGameLanguageCode_ = "";

	/**
	 * -1 marks a missing game_id and makes isValidConfiguration return false.
	 */
	private int gameId_= -1;
	private Boolean isLiveBuild_ = false;
	private Boolean isDebugBuild_ = false;
	private Boolean isAmazonBuild_ = false;
	private Boolean isMatIntegrated_ = false;
	private Boolean isPublisherBuild_ = false;
	private Boolean isNGageIntegrated_ = false;
	private Boolean authenticateInApp_ = false;
	private Boolean isRevMobIntegrated_ = false;
	private Boolean isFlurryIntegrated_ = false;
	private Boolean isTapJoyIntegrated_ = false;
	private Boolean isMultiLingualBuild_ = false;
	private Boolean isApsalarIntegrated_ = false;
	private Boolean isGalnofenIntegrated_ = false;
	private Boolean isFacebookIntegrated_ = false;
	private Boolean isGooglePlusIntegrated_ = false;
	private Boolean isChartBoostIntegrated_ = false;
	private Boolean isGrowMobileIntegrated_ = false;
	private Boolean isNotificationSupported_ = false;
	
	/**
	 * Must be called before configure, because the stored Context is how the asset gets opened.
	 */
	public void init (Context cont) {
		context = cont;
	}
	
	/**
	 * Lazily builds the one instance; construction loads nothing, so fields hold their defaults
	 * until configure runs.
	 */
	public static GameConfig getInstance() {
		if(instance == null) {
			instance = new GameConfig();
		}
		return instance;
	}
	
	/**
	 * Copies the top-level keys into fields and hands each nested section to its reader, then
	 * returns the validity check. A null or empty map skips all copying, so the check judges
	 * whatever the fields already hold. The casts expect JSON integers to arrive as Integer and
	 * JSON objects as HashMap.
	 */
	@SuppressWarnings({ "unchecked" })
	private Boolean populate(HashMap<?, ?> configJsonMap) {
		HashMap<?, ?> amazonConfigMap = null, galnofenConfigMap = null, supportedLanguages = null, facebookConfigMap = null, notificationsConfigMap = null, gPlusConfigMap = null;
		
		if(configJsonMap!= null && !configJsonMap.isEmpty()) {
			appKey_ = (String)configJsonMap.get("app_key");
			gameCode_ = (String)configJsonMap.get("game_code");
			setGameName((String)configJsonMap.get("game_name"));
			gameServerUrl_ = (String)configJsonMap.get("game_server_url");
			// is_live_build, is_debug_build and is_publisher_build must be present, because their
			// Integer values are unboxed for the == 1 test; any value other than 1 yields false.
			setIsLiveBuild((Integer)configJsonMap.get("is_live_build") == 1);
			socialServerUrl_ = (String)configJsonMap.get("social_server_url");
			setIsDebugBuild((Integer)configJsonMap.get("is_debug_build") == 1);
			gameLogServerUrl_ = (String)configJsonMap.get("game_log_server_url");
			inAppLogServerUrl_ = (String)configJsonMap.get("in_app_log_server_url");
			setIsPublisherBuild((Integer)configJsonMap.get("is_publisher_build")==1);
			// ads_key is optional; an absent key leaves an empty string, which makes shouldShowAds
			// return false.
			adsKey_ = (configJsonMap.containsKey("ads_key")) ? (String)configJsonMap.get("ads_key") : "";
			
			// game_id is optional here, but the -1 used when it is absent makes the configuration
			// invalid.
			gameId_ = configJsonMap.containsKey("game_id") ? (Integer)configJsonMap.get("game_id") : -1;
			gameReskinCode_ = configJsonMap.containsKey("game_reskin_code") ? (String)configJsonMap.get("game_reskin_code") : "";
			// containsKey is tested first, so a missing authenticate_inapp reads as false without
			// unboxing a null.
			authenticateInApp_ = (configJsonMap.containsKey("authenticate_inapp") && (Integer)configJsonMap.get("authenticate_inapp")==1);
			
			/*Galnofen*/
			galnofenConfigMap = (HashMap<?, ?>)configJsonMap.get("galnofen");
			facebookConfigMap = (HashMap<?, ?>)configJsonMap.get("facebook");
			
			/*Analytics data*/
			HashMap<?, ?> analyticsConfigMap = (HashMap<?, ?>)configJsonMap.get("analytics");
			amazonConfigMap = (HashMap<?, ?>)configJsonMap.get("amazon_settings");
			
			/*Notifications*/
			notificationsConfigMap = (HashMap<?, ?>)configJsonMap.get("notifications");

			/*Gplus*/
			gPlusConfigMap = (HashMap<?, ?>)configJsonMap.get("gPlus");

			
			/*supported languages*/
			supportedLanguages = (HashMap<?, ?>)configJsonMap.get("supported_languages");
			
			// The analytics map feeds several readers, each pulling its own sub-key (mat, n_gage,
			// revmob, tap_joy, flurry, apsalar, chart_boost, growmobile). Those readers log an
			// error when analytics is absent, while the readers fed top-level sections stay silent
			// when their section is missing.
			populateMatConfigs(analyticsConfigMap);
			populateAmazonConfigs(amazonConfigMap);
			populateNGageConfigs(analyticsConfigMap);
			populateRevMobConfigs(analyticsConfigMap);
			populateGalnofenConfigs(galnofenConfigMap);
			populateTapJoyConfigs(analyticsConfigMap);
			populateFlurryConfigs(analyticsConfigMap);
			populateApsalarConfigs(analyticsConfigMap);
			populateFacebookConfigs(facebookConfigMap);
			populateChartBoostConfigs(analyticsConfigMap);
			populateSupportedLanguages(supportedLanguages);
			populateGrowMobileConfigs(analyticsConfigMap);
			populateNotificationsConfigs(notificationsConfigMap);
			populateGPlusConfigs(gPlusConfigMap);
		}		
		return isValidConfiguration();
	}
	
	/**
	 * Requires a non-empty game code, app key, game server, social server, game log and in-app log
	 * URL, plus a game_id other than -1. On failure it logs one error that does not name the
	 * missing key.
	 */
	private Boolean isValidConfiguration() {
		boolean isValid = false;
		// isEmpty is called on each field directly, so these fields must be non-null when this
		// runs; the && chain stops at the first failing check.
		isValid = !gameCode_.isEmpty() && !appKey_.isEmpty() && !gameServerUrl_.isEmpty() && !socialServerUrl_.isEmpty();
		isValid = isValid && (gameId_ != -1) && !gameLogServerUrl_.isEmpty() && !inAppLogServerUrl_.isEmpty();
		
		if(!isValid) {
			Log.e("GameConfig", "GameConfig:: missing key entries for applicationConfig");
		}

		
		return isValid;
	}

	
	/**
	 * Reads the named asset line by line, decodes and parses it, and applies it through populate.
	 * A read failure is logged, and processing goes on with whatever text was collected. Only
	 * JSONException is caught afterwards, so a ClassCastException or NullPointerException raised
	 * while populating reaches the caller.
	 */
	@SuppressWarnings({ "unchecked" })
	public void configure(String fileName) {
		StringBuilder jsonStringBuilder = new StringBuilder();
		InputStream inputStream = null;
		InputStreamReader inputReader = null;
		BufferedReader bufferedReader = null;
		
		try {		
			// ACCESS_RANDOM is only an access-pattern hint to AssetManager; the stream is still
			// read front to back below.
			inputStream = context.getResources().getAssets().open(fileName, AssetManager.ACCESS_RANDOM);
			inputReader = new InputStreamReader(inputStream);
			bufferedReader= new BufferedReader(inputReader);
			String line;
			
		    while ((line = bufferedReader.readLine()) != null) {
		        // readLine strips line terminators and nothing is appended between lines, so the
		        // decoder receives the whole file as a single line.
		        jsonStringBuilder.append(line);
		    }			
	    }
		catch (Exception exception) {
			Log.e("GameConfig", "GameConfig:: unable to read " + fileName, exception);
		}
		finally {
			try {
				if(inputReader != null) {
					inputReader.close();
				}
				if(inputStream != null) {
					inputStream.close();
				}
				if(bufferedReader != null) {
					bufferedReader.close();
				}
			}
			catch (Exception exception) {
				exception.getMessage();
			}
		}	
			
		try {
			HashMap<String, Object> mapValue;
			String jsonString = jsonStringBuilder.toString();
			String decodedJsonStr = UtilHelper.decodeGameConfigJSONStr(jsonString);
			JSONObject configJson = new JSONObject(decodedJsonStr);
			mapValue = JsonHelper.toMap(configJson);
			// The raw-type HashMap copy is what needs the unchecked suppression; the copy is
			// shallow, so the nested section maps are the same objects JsonHelper produced.
			populate(new HashMap(mapValue));
		}
		catch(JSONException exception) {
			exception.printStackTrace();
		}
		

	}
	
	/**
	 * Reads the mat entry of the analytics map. The flag and map are cleared first, so a repeated
	 * configure cannot keep values from an earlier file. Only advertisor_id and conversion_key are
	 * checked; app_id is stored as read. For example, enabled 1 with conversion_key "k" and
	 * advertisor_id "" logs an error and leaves the integration off.
	 */
	private void populateMatConfigs(HashMap<?, ?> configurationMap) {
		HashMap<?, ?> matConfigHashMap = null;
		setIsMatIntegrated(false);
		matConfigs_ = null;
		
		if(configurationMap!= null) {
			matConfigHashMap = (HashMap<?, ?>)configurationMap.get("mat");
			
			if(matConfigHashMap != null && !matConfigHashMap.isEmpty()) {
				// enabled must be present in an enabled-style section, since it is unboxed; any
				// integer other than 1 turns the section off without a log.
				Boolean enabled = (Integer) matConfigHashMap.get("enabled") == 1;
				
				if(enabled) {
					String appId = (String)matConfigHashMap.get("app_id");
					String advertisorId = (String)matConfigHashMap.get("advertisor_id");
					String conversionKey = (String)matConfigHashMap.get("conversion_key");
					
					if(!conversionKey.isEmpty() && !advertisorId.isEmpty()){
						setIsMatIntegrated(true);
						matConfigs_ = new HashMap<String, String>();
						matConfigs_.put("app_id", appId);
						matConfigs_.put("advertisor_id", advertisorId);
						matConfigs_.put("conversion_key", conversionKey);
					}
					else {
						Log.e("GameConfig", "GameConfig:: missing key entries for matConfig");
					}
				}
			}
		}
		else {
			Log.e("GameConfig", "GameConfig:: analytics HashMap is null");
		}
	}

	/**
	 * Unlike the other readers, the flag follows is_amazon_build even when the four console values
	 * fail the check, so getIsAmazonBuild can be true while every Amazon getter returns an empty
	 * string. All four values must be present, because isEmpty is called on each.
	 */
	private void populateAmazonConfigs(HashMap<?, ?> configurationMap) {
		setIsAmazonBuild(false);
		amazonConfigs_ = null;
		if(configurationMap!= null && !configurationMap.isEmpty()) {

			Boolean enabled = ((Integer)configurationMap.get("is_amazon_build")==1);
			setIsAmazonBuild(enabled);

			if(enabled){
				String gameCircleId = (String)configurationMap.get("game_circle_id");
				String gameCircleApi = (String)configurationMap.get("game_circle_api");
				String consoleAppKey = (String)configurationMap.get("console_app_key");
				String consoleVersionId = (String)configurationMap.get("console_version_id");
				if(!gameCircleId.isEmpty() && !gameCircleApi.isEmpty() && !consoleAppKey.isEmpty() && !consoleVersionId.isEmpty()){
					amazonConfigs_ = new HashMap<String, String>();
					amazonConfigs_.put("game_circle_id", gameCircleId);
					amazonConfigs_.put("game_circle_api", gameCircleApi);
					amazonConfigs_.put("console_app_key", consoleAppKey);
					amazonConfigs_.put("console_version_id", consoleVersionId);
				}
				else {
					Log.e("GameConfig", "GameConfig:: missing key entries for amazonConfig");
				}
			}
		}
		
	}
	
	/**
	 * Same shape as the MAT reader but for the n_gage entry, with app_key as its single required
	 * value.
	 */
	private void populateNGageConfigs(HashMap<?, ?> configurationMap) {
		HashMap<?, ?> nGageConfigMap = null;
		
		setIsNGageIntegrated(false);
		nGageConfigs_ = null;
		if(configurationMap!= null) {
			nGageConfigMap = (HashMap<?, ?>)configurationMap.get("n_gage");
			
			if(nGageConfigMap != null && !nGageConfigMap.isEmpty()) {
				Boolean enabled = (Integer) nGageConfigMap.get("enabled") == 1;
				
				if(enabled) {
					String appKey = (String)nGageConfigMap.get("app_key");
										
					if(!appKey.isEmpty()) {
						setIsNGageIntegrated(true);
						nGageConfigs_ = new HashMap<String, String>();
						nGageConfigs_.put("app_key", appKey);
					}
					else {
						Log.e("GameConfig", "GameConfig:: missing key entries for nGageConfig");
					}
				}
			}
		}
		else {
			Log.e("GameConfig", "GameConfig:: analytics Map is null");
		}
	}

	/**
	 * Reads revmob from the analytics map; a non-empty app_id is the only requirement for turning
	 * it on.
	 */
	private void populateRevMobConfigs(HashMap<?, ?> configurationMap) {
		HashMap<?, ?> revMobConfigMap = null;
		
		setIsRevMobIntegrated(false);
		revMobConfigs_ = null;
		if(configurationMap!= null) {
			revMobConfigMap = (HashMap<?, ?>)configurationMap.get("revmob");
			
			if(revMobConfigMap != null && !revMobConfigMap.isEmpty()) {
				Boolean enabled = (Integer) revMobConfigMap.get("enabled") == 1;
				
				if(enabled) {
					String appId = (String)revMobConfigMap.get("app_id");
										
					if(!appId.isEmpty()) {
						setIsRevMobIntegrated(true);
						revMobConfigs_ = new HashMap<String, String>();
						revMobConfigs_.put("app_id", appId);
					}
					else {
						Log.e("GameConfig", "GameConfig:: missing key entries for revMobConfig");
					}
				}
			}
		}
		else {
			Log.e("GameConfig", "GameConfig:: analytics Map is null");
		}
	}

	/**
	 * Requires both app_key and app_secret of the growmobile entry to be non-empty; if either is
	 * empty, the flag stays false and the map stays null.
	 */
	private void populateGrowMobileConfigs(HashMap<?, ?> configurationMap) {
		HashMap<?, ?> growMobileConfigMap = null;
		
		setIsGrowMobileIntegrated(false);
		growMobileConfigs_ = null;
		if(configurationMap!= null) {
			growMobileConfigMap = (HashMap<?, ?>)configurationMap.get("growmobile");
			
			if(growMobileConfigMap != null && !growMobileConfigMap.isEmpty()) {
				Boolean enabled = (Integer) growMobileConfigMap.get("enabled") == 1;
				
				if(enabled) {
					String appKey = (String)growMobileConfigMap.get("app_key");
					String appSecret = (String)growMobileConfigMap.get("app_secret");
										
					if(!appKey.isEmpty() && !appSecret.isEmpty()) {
						setIsGrowMobileIntegrated(true);
						growMobileConfigs_ = new HashMap<String, String>();
						growMobileConfigs_.put("app_key", appKey);
						growMobileConfigs_.put("app_secret", appSecret);
					}
					else {
						Log.e("GameConfig", "GameConfig:: missing key entries for growMobileConfig");
					}
				}
			}
		}
		else {
			Log.e("GameConfig", "GameConfig:: analytics Map is null");
		}
	}

	/**
	 * Turns the integration on from enabled alone; app_id is stored without any emptiness check.
	 */
	private void populateGalnofenConfigs(HashMap<?, ?> configurationMap) {
		setIsGalnofenIntegrated(false);
		galnofenConfigs_ = null;
		if(configurationMap!= null && !configurationMap.isEmpty()) {
			Boolean enabled = ((Integer)configurationMap.get("enabled") == 1);
			
			if(enabled){
				String appId = (String)configurationMap.get("app_id");
				setIsGalnofenIntegrated(true);
				galnofenConfigs_ = new HashMap<String, String>();
				galnofenConfigs_.put("app_id", appId);
			}
		}
		
	}

	/**
	 * Works like the Galnofen reader: enabled alone decides the flag, and the gPlusURL value of
	 * the top-level gPlus section is stored unchecked.
	 */
	private void populateGPlusConfigs(HashMap<?, ?> configurationMap) {
		setIsGooglePlusIntegrated(false);
		gPlusConfigs_ = null;
		if(configurationMap!= null && !configurationMap.isEmpty()) {
			Boolean enabled = ((Integer)configurationMap.get("enabled") == 1);

			if(enabled){
				String gPlusUrl = (String)configurationMap.get("gPlusURL");
				setIsGooglePlusIntegrated(true);
				gPlusConfigs_ = new HashMap<String, String>();
				gPlusConfigs_.put("gPlusURL", gPlusUrl);
			}
		}

	}

	@SuppressWarnings("unchecked")
	private void populateTapJoyConfigs(HashMap<?, ?> configurationMap) {
		HashMap<?, ?> tapJoyConfigMap = null;
		
		setIsTapJoyIntegrated(false);
		tapJoyConfigs_ = null;
		if(configurationMap!= null) {
			tapJoyConfigMap = (HashMap<?, ?>)configurationMap.get("tap_joy");
			
			if(tapJoyConfigMap != null && !tapJoyConfigMap.isEmpty()) {
				Boolean enabled = (Integer) tapJoyConfigMap.get("enabled") == 1;
				
				if(enabled) {
					String appId = (String)tapJoyConfigMap.get("app_id");
					String appSecret = (String)tapJoyConfigMap.get("app_secret");
					
					if(!appId.isEmpty() && !appSecret.isEmpty()) {
						setIsTapJoyIntegrated(true);
						tapJoyConfigs_ = new HashMap<String, Object>();
						tapJoyConfigs_.put("app_id", appId);
						tapJoyConfigs_.put("app_secret", appSecret);
						
						// events is kept only when it is a non-empty map; otherwise
						// getTapJoyEventValueForKey returns null for every key.
						HashMap<String, String> eventsMap = (HashMap <String, String>)tapJoyConfigMap.get("events");
						
						if(eventsMap != null && !eventsMap.isEmpty()) {
							tapJoyConfigs_.put("events", eventsMap);
						}
					}
					else {
						Log.e("GameConfig", "GameConfig:: missing key entries for tapJoyConfig");
					}
				}
			}
		}
		else {
			Log.e("GameConfig", "GameConfig:: analytics Map is null");
		}
	}
	
	/**
	 * Reads flurry from the analytics map and requires a non-empty app_key.
	 */
	private void populateFlurryConfigs(HashMap<?, ?> configurationMap) {
		HashMap<?, ?> flurryConfigMap = null;
		
		setIsFlurryIntegrated(false);
		flurryConfigs_ = null;
		if(configurationMap!= null) {
			flurryConfigMap = (HashMap<?, ?>)configurationMap.get("flurry");
			
			if(flurryConfigMap != null && !flurryConfigMap.isEmpty()) {
				Boolean enabled = (Integer) flurryConfigMap.get("enabled") == 1;
				
				if(enabled) {
					String appKey = (String)flurryConfigMap.get("app_key");
										
					if(!appKey.isEmpty()) {
						setIsFlurryIntegrated(true);
						flurryConfigs_ = new HashMap<String, String>();
						flurryConfigs_.put("app_key", appKey);
					}
					else {
						Log.e("GameConfig", "GameConfig:: missing key entries for flurryConfig");
					}
				}
			}
		}
		else {
			Log.e("GameConfig", "GameConfig:: analytics Map is null");
		}
	}
	/**
	 * Needs both account_key and account_name of the apsalar entry; a section that is enabled but
	 * lacks either is logged and stays off.
	 */
	private void populateApsalarConfigs(HashMap<?, ?> configurationMap) {
		HashMap<?, ?> apsalarConfigMap = null;
		
		setIsApsalarIntegrated(false);
		apsalarConfigs_ = null;
		if(configurationMap!= null) {
			apsalarConfigMap = (HashMap<?, ?>)configurationMap.get("apsalar");
			
			if(apsalarConfigMap != null && !apsalarConfigMap.isEmpty()) {
				Boolean enabled = (Integer) apsalarConfigMap.get("enabled") == 1;
				
				if(enabled) {
					String accountKey = (String)apsalarConfigMap.get("account_key");
					String accountName = (String)apsalarConfigMap.get("account_name");
										
					if(!accountKey.isEmpty() && !accountName.isEmpty()) {
						setIsApsalarIntegrated(true);
						apsalarConfigs_ = new HashMap<String, String>();
						apsalarConfigs_.put("account_key", accountKey);
						apsalarConfigs_.put("account_name", accountName);
					}
					else {
						Log.e("GameConfig", "GameConfig:: missing key entries for apsalarConfig");
					}
				}
			}
		}
		else {
			Log.e("GameConfig", "GameConfig:: analytics Map is null");
		}
	}
	
	/**
	 * Only app_id is required; fan_page_link_id is stored as read, so it may be empty while the
	 * integration is on.
	 */
	private void populateFacebookConfigs(HashMap<?, ?> configurationMap) {
		setIsFacebookIntegrated(false);
		facebookConfigs_ = null;
		if(configurationMap!= null && !configurationMap.isEmpty()) {
			Boolean enabled = ((Integer)configurationMap.get("enabled") == 1);
			
			if(enabled){
				String appId = (String)configurationMap.get("app_id");
				String fanPageLinkId = (String)configurationMap.get("fan_page_link_id");
					
				if(!appId.isEmpty()){
					setIsFacebookIntegrated(true);
					facebookConfigs_ = new HashMap<String, String>();
					facebookConfigs_.put("app_id", appId);
					facebookConfigs_.put("fan_page_link_id", fanPageLinkId);
				}
				else {
					Log.e("GameConfig", "GameConfig:: missing key entries for facebookConfig");
				}
			}
		}
	}

	/**
	 * Reads chart_boost from analytics and turns it on only when app_id and app_secret are both
	 * non-empty.
	 */
	private void populateChartBoostConfigs(HashMap<?, ?> configurationMap) {
		HashMap<?, ?> chartBoostConfigMap = null;
		
		setIsChartBoostIntegrated(false);
		chartBoostConfigs_ = null;
		if(configurationMap!= null) {
			chartBoostConfigMap = (HashMap<?, ?>)configurationMap.get("chart_boost");
			
			if(chartBoostConfigMap != null && !chartBoostConfigMap.isEmpty()) {
				Boolean enabled = (Integer) chartBoostConfigMap.get("enabled") == 1;
				
				if(enabled) {
					String appId = (String)chartBoostConfigMap.get("app_id");
					String appSecret = (String)chartBoostConfigMap.get("app_secret");
										
					if(!appId.isEmpty() && !appSecret.isEmpty()) {
						setIsChartBoostIntegrated(true);
						chartBoostConfigs_ = new HashMap<String, String>();
						chartBoostConfigs_.put("app_id", appId);
						chartBoostConfigs_.put("app_secret", appSecret);
					}
					else {
						Log.e("GameConfig", "GameConfig:: missing key entries for chartBoostConfig");
					}
				}
			}
		}
		else {
			Log.e("GameConfig", "GameConfig:: analytics Map is null");
		}
	}
	
	@SuppressWarnings("unchecked")
	private void populateSupportedLanguages(HashMap<?, ?> configurationMap) {
		// Defaults are reset before reading, so a later file that lacks the section clears the
		// languages taken from an earlier one.
		setIsMultiLingualBuild(false);
		forcedGameLanguageCode_ = "en";
		supportedLanguages_ = null;
		
		if(configurationMap!= null && !configurationMap.isEmpty()) {
			Set<String> keys = null;
			int totalLanguages = configurationMap.size();
			int totalSupportedLanguages = 0;
			
			if(totalLanguages > 0) {
				supportedLanguages_ = new ArrayList<String>();
			}
			else {
				supportedLanguages_ = null;
			}
			
			keys = (Set<String>)configurationMap.keySet();
			// Iteration follows HashMap key order, so the order of codes in the list is
			// unspecified; the lookups in this class do not depend on it.
			for (String langKey : keys) {
				HashMap<String, Object> langInfo = (HashMap<String, Object>)configurationMap.get(langKey);
				
				if(langInfo != null) {
					// available must be present in every entry, because it is unboxed; entries
					// with any other value are skipped without a log.
					Boolean isLanguageAvailable = (Integer)langInfo.get("available") == 1;
					
					if(isLanguageAvailable) {
						String langCode = (String )langInfo.get("langCode");
						
						// An available entry with an empty langCode is logged with its key and
						// left out of the count.
						if(!langCode.isEmpty()) {
							supportedLanguages_.add(langCode);
						}
						else {
							Log.e("GameConfig", "GameConfig:: missing entries for langCode: " + langKey);
						}
					}
				}
			}
			setIsMultiLingualBuild(false);
			totalSupportedLanguages = (supportedLanguages_ != null) ? supportedLanguages_.size() : 0;
			if(totalSupportedLanguages > 0) {
				if(totalSupportedLanguages == 1) {
					// With exactly one code the game is pinned to it; for example, only "fr"
					// available gives forced code "fr" and no multilingual flag.
					forcedGameLanguageCode_ = supportedLanguages_.get(0);
				}
				else {
					setIsMultiLingualBuild(true);
				}
			}
			else {
				forcedGameLanguageCode_ = "en";
				supportedLanguages_ = null;				
			}
		}
	}

	/**
	 * Reads the top-level notifications section; a non-empty gcm_key is required for the flag to
	 * turn on.
	 */
	private void populateNotificationsConfigs(HashMap<?, ?> configurationMap) {
		setIsNotificationSupported(false);
		notificationsConfigs_ = null;
		if(configurationMap!= null && !configurationMap.isEmpty()) {
			Boolean enabled = (Integer) configurationMap.get("enabled") == 1;
			
			if(enabled){
				String gcmKey = (String)configurationMap.get("gcm_key");
					
				if(!gcmKey.isEmpty()){
					setIsNotificationSupported(true);
					notificationsConfigs_ = new HashMap<String, String>();
					notificationsConfigs_.put("gcm_key", gcmKey);
				}
				else {
					Log.e("GameConfig", "GameConfig:: missing key entries for notificationsConfigs");
				}
			}
		}
	}

	public String getAppKey() {
		return appKey_;
	}

	public String getAdsKey() {
		return adsKey_;
	}
	
	/**
	 * Returns "" before configure; after a configure whose map reached the language step, it
	 * returns the single available code when exactly one exists and "en" otherwise.
	 */
	public String getForcedGameLanguageCode() {
		return forcedGameLanguageCode_;
	}

	/**
	 * Matches the stored codes case-sensitively and returns false while no language list was
	 * built.
	 */
	public boolean isLocalizationSupportedForLang(String languageCode) {
		return ((supportedLanguages_ != null)&& !supportedLanguages_.isEmpty()) ? supportedLanguages_.contains(languageCode) : false;
	}

	
	public int getGameId() {
		return gameId_;
	}

	public String getGameCode() {
		return gameCode_;
	}

	public void setGameName(String gameName_) {
		this.gameName_ = gameName_;
	}

	public String getGameName() {
		return gameName_;
	}

	public String getGameServerUrl() {
		return gameServerUrl_;
	}

	public String getGameReskinCode() {
		return gameReskinCode_;
	}

	public String getSocialServerUrl() {
		return socialServerUrl_;
	}
	
	/**
	 * The integration setters are public, so callers can change a flag after configure; the next
	 * configure that parses a non-empty map resets it from the file.
	 */
	public void setIsMatIntegrated(Boolean isMatIntegrated_) {
		this.isMatIntegrated_ = isMatIntegrated_;
	}

	public Boolean getIsMatIntegrated() {
		return isMatIntegrated_;
	}
	
	/**
	 * True exactly when ads_key held a non-empty string; comparing with "" through compareTo is
	 * the same test as isEmpty.
	 */
	public Boolean shouldShowAds() {
		return (adsKey_.compareTo("") != 0) ? true : false;
	}
	
	/**
	 * False unless authenticate_inapp was present and equal to 1.
	 */
	public Boolean shouldAuthenticateInApp() {
		return authenticateInApp_ ;
	}

	public void setIsAmazonBuild(Boolean isAmazonBuild_) {
		this.isAmazonBuild_ = isAmazonBuild_;
	}

	public Boolean getIsAmazonBuild() {
		return isAmazonBuild_;
	}

	public void setIsDebugBuild(Boolean isDebugBuild_) {
		this.isDebugBuild_ = isDebugBuild_;
	}

	public void setIsLiveBuild(Boolean isLiveBuild_) {
		this.isLiveBuild_ = isLiveBuild_;
	}
	
	public Boolean getIsLiveBuild() {
		return isLiveBuild_;
	}
	
	public Boolean getIsDebugBuild() {
		return isDebugBuild_;
	}
	
	public void setIsPublisherBuild(Boolean isPublisherBuild_) {
		this.isPublisherBuild_ = isPublisherBuild_;
	}
	
	public Boolean getIsPublisherBuild() {
		return isPublisherBuild_;
	}
	
	public void setIsNGageIntegrated(Boolean isNGageIntegrated_) {
		this.isNGageIntegrated_ = isNGageIntegrated_;
	}
	
	public Boolean getIsNGageIntegrated() {
		return isNGageIntegrated_;
	}

	public void setIsRevMobIntegrated(Boolean isRevMobIntegrated) {
		this.isRevMobIntegrated_ = isRevMobIntegrated;
	}

	public void setIsGrowMobileIntegrated(Boolean isGrowMobileIntegrated) {
		this.isGrowMobileIntegrated_ = isGrowMobileIntegrated;
	}

	public Boolean getIsRevMobIntegrated() {
		return isRevMobIntegrated_;
	}

	public Boolean getIsGrowMobileIntegrated() {
		return isGrowMobileIntegrated_;
	}
	
	public void setIsFlurryIntegrated(Boolean isFlurryIntegrated_) {
		this.isFlurryIntegrated_ = isFlurryIntegrated_;
	}
	
	public Boolean getIsFlurryIntegrated() {
		return isFlurryIntegrated_;
	}
	
	public void setIsMultiLingualBuild(Boolean isMultiLingualBuild_) {
		this.isMultiLingualBuild_ = isMultiLingualBuild_;
	}
	
	public Boolean getIsMultiLingualBuild() {
		return isMultiLingualBuild_;
	}
	
	public void setIsTapJoyIntegrated(Boolean isTapJoyIntegrated_) {
		this.isTapJoyIntegrated_ = isTapJoyIntegrated_;
	}
	
	public Boolean getIsTapJoyIntegrated() {
		return isTapJoyIntegrated_;
	}
	
	public void setIsApsalarIntegrated(Boolean isApsalarIntegrated_) {
		this.isApsalarIntegrated_ = isApsalarIntegrated_;
	}
	
	public Boolean getIsApsalarIntegrated() {
		return isApsalarIntegrated_;
	}
	
	public void setIsGalnofenIntegrated(Boolean isGalnofenIntegrated_) {
		this.isGalnofenIntegrated_ = isGalnofenIntegrated_;
	}

	public void setIsGooglePlusIntegrated(Boolean isGooglePlusIntegrated_) {
		this.isGooglePlusIntegrated_ = isGooglePlusIntegrated_;
	}
	
	public Boolean getIsGalnofenIntegrated() {
		return isGalnofenIntegrated_;
	}

	public Boolean getIsGooglePlusIntegrated() {
		return isGooglePlusIntegrated_;
	}
	
	public void setIsChartBoostIntegrated(Boolean isChartBoostIntegrated_) {
		this.isChartBoostIntegrated_ = isChartBoostIntegrated_;
	}
	
	public Boolean getIsChartBoostIntegrated() {
		return isChartBoostIntegrated_;
	}

	public void setIsFacebookIntegrated(Boolean isFacebookIntegrated_) {
		this.isFacebookIntegrated_ = isFacebookIntegrated_;
	}
	
	public Boolean getIsFacebookIntegrated() {
		return isFacebookIntegrated_;
	}

	public void setIsNotificationSupported(Boolean isNotificationSupported_) {
		this.isNotificationSupported_ = isNotificationSupported_;
	}
	
	public Boolean getIsNotificationSupported() {
		return isNotificationSupported_;
	}
	
	/**
	 * The section getters return "" when their integration was never enabled. They can return null
	 * when the map exists but a stored value was null, as happens with the Galnofen app_id or the
	 * Facebook fan page id.
	 */
	public String getTapJoyAppId() {
		return (tapJoyConfigs_!= null) ? (String)tapJoyConfigs_.get("app_id") : "";
	}

	public String getTapJoyAppSecret() {
		return (tapJoyConfigs_!= null) ? (String)tapJoyConfigs_.get("app_secret") : "";
	}	
	
	@SuppressWarnings("unchecked")
	public String getTapJoyEventValueForKey(String key) {
		HashMap <String, String> eventsMap = null;
		String value = null;
		
		eventsMap = (tapJoyConfigs_!= null) ? (HashMap <String, String>)tapJoyConfigs_.get("events") : null;
		
		if(eventsMap != null) {
			value = eventsMap.get(key);
		}
		
		return value;
	}
	
	public String getNGageAppKey() {
		return (nGageConfigs_!= null) ? nGageConfigs_.get("app_key") : "";		
	}

	public String getRevMobAppId() {
		return (revMobConfigs_!= null) ? revMobConfigs_.get("app_id") : "";
	}

	public String getGrowMobileAppKey() {
		return (growMobileConfigs_!= null) ? growMobileConfigs_.get("app_key") : "";
	}
	
	public String getGrowMobileAppSecret() {
		return (growMobileConfigs_!= null) ? growMobileConfigs_.get("app_secret") : "";
	}
	
	public String getFlurryAppKey() {
		return (flurryConfigs_!= null) ? flurryConfigs_.get("app_key") : "";
	}
	
	public String getGalnofenAppId(){
		return (galnofenConfigs_!= null) ? galnofenConfigs_.get("app_id") : "";
	}

	public String getGPlusURL(){
		return (gPlusConfigs_!= null) ? gPlusConfigs_.get("gPlusURL") : "";
	}
	
	public String getFacebookAppId(){
		return (facebookConfigs_!= null) ? facebookConfigs_.get("app_id") : "";
	}
	
	public String getFacebookFanPageLinkId(){
		return (facebookConfigs_!= null) ? facebookConfigs_.get("fan_page_link_id") : "";
	}


	public String getGCMKey(){
		return (notificationsConfigs_!= null) ? notificationsConfigs_.get("gcm_key") : "";
	}

	public String getMatAppId() {
		// Can be empty or null even while MAT is on, because the reader never validates app_id.
		return (matConfigs_ != null)? matConfigs_.get("app_id") : "";
	}

	public String getChartBoostAppId() {
		return (chartBoostConfigs_ != null)? chartBoostConfigs_.get("app_id") : "";
	}

	public String getMatAdvertisorId() {
		return (matConfigs_ != null)? matConfigs_.get("advertisor_id") : "";
	}

	public String getMatConversionKey() {
		return (matConfigs_ != null)? matConfigs_.get("conversion_key") : "";
	}

	public String getApsalarAccountKey() {
		return (apsalarConfigs_ != null)? apsalarConfigs_.get("account_key") : "";
	}

	public String getApsalarAccountName() {
		return (apsalarConfigs_ != null)? apsalarConfigs_.get("account_name") : "";
	}

	public String getAmazonGameCircleId() {
		// Empty whenever the Amazon values failed validation, even if getIsAmazonBuild returns
		// true.
		return (amazonConfigs_ != null)? amazonConfigs_.get("game_circle_id") : "";
	}

	public String getChartBoostAppSecret() {
		return (chartBoostConfigs_ != null)? chartBoostConfigs_.get("app_secret") : "";
	}

	public String getAmazonGameCircleApi() {
		return (amazonConfigs_ != null)? amazonConfigs_.get("game_circle_api") : "";
	}

	public String getAmazonConsoleAppKey() {
		return (amazonConfigs_ != null)? amazonConfigs_.get("console_app_key") : "";
	}

	public String getAmazonConsoleVersionId() {
		return (amazonConfigs_ != null)? amazonConfigs_.get("console_version_id") : "";
	}

}

package com.draviren.easylib.modules;

import android.content.Context;
import android.content.res.Configuration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding key/value strings loaded from a JSON locale file, and setting the app-wide
 * Locale.
 */
public class LocaleManager 
{
	private HashMap<String, String> m_localeMap = new HashMap<String, String>();  
	private Context m_context;
	private static LocaleManager m_instance ;

	public static LocaleManager getInstance() 
	{
		if(m_instance == null)
			m_instance = new LocaleManager();
		return m_instance; 
	}

	public void init(Context cont)
	{
		m_context = cont;
	}

	/**
	 * A missing or invalid file leaves the map empty, so getValueForKey then echoes keys back. The
	 * locale still changes.
	 */
	public void configure(String filePath)
	{
		m_localeMap.clear();

		// Read the JSON file at the given path
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		StringBuilder json = new StringBuilder();
		String line = null;
		
		try 
		{
			inputStream = new FileInputStream(new File(filePath));
			// Uses the platform default charset.
			inputStreamReader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(inputStreamReader);
			while ((line = bufferedReader.readLine()) != null) {
			   json.append(line);
			}
		} 
		catch (Exception e)
		{
			e.getMessage();
		}
		finally
		{
			try
			{
				if(inputStreamReader != null)
					inputStreamReader.close();
				if(inputStream != null)
					inputStream.close();
				if(bufferedReader != null)
					bufferedReader.close();
			}
			catch(Exception e)
			{
				e.getMessage();
			}
		}

		try 
		{
			JSONObject localeJson = new JSONObject(json.toString());
            Iterator<?> keys = localeJson.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                String data = localeJson.getString(key);
               
                m_localeMap.put(key, data);
            }
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		// if the file is .smpl then it might be zh
		String lang;
		// The language code is the text after the last "_" in the path, e.g. "/x/strings_fr" gives
		// "fr". A path without "_" yields the whole path.
		lang = filePath.substring(filePath.lastIndexOf("_")+1, filePath.length());
		if(lang.equalsIgnoreCase("smpl"))
		{
			// "smpl" becomes "zh_smpl"; changeLocale strips the underscore to "zhsmpl" and maps it
			// to zh_CN.
			lang = "zh_"+lang;
		}
		changeLocale(lang);		
	}

	
	
	/**
	 * Falls back to the key itself when no translation exists.
	 */
	public String getValueForKey(String key)
	{
		if(m_localeMap.containsKey(key))
			return m_localeMap.get(key);
		else
			return key;
	}

	public void changeLocale(String LangCode)
	{
		String language = "";
		// Underscores are removed, so "pt_br" becomes "ptbr", and "zh_TW" passed directly becomes
		// "zhtw", which no branch below maps.
		if(LangCode.contains("_"))
		{
			language = LangCode.replace("_", "");
		}
		else
		{
			language = LangCode;
		}
		
		//because java bundles for chinese and japnase as Chinese and Japanese, so we need to convert it
		if(language.equalsIgnoreCase("jp")){
			language = "ja";
		}
		else if (language.equalsIgnoreCase("zh"))
		{
			language = "zh_TW";
		}
		else if(language.equalsIgnoreCase("zh_smpl") || language.equalsIgnoreCase("zhsmpl"))
		{
			language = "zh_CN";
		}
		
		// If it is Amazon build, then only languages supported by Amazon are set apart from English
		Boolean isAmazonBuild = GameConfig.getInstance().getIsAmazonBuild();
		// Only the exact codes listed survive here: "zh", rewritten to "zh_TW" above, is kept, while
		// "zh_CN" is not among them, so Amazon builds fall back to "en" for it.
		if(isAmazonBuild && 
			language.compareToIgnoreCase("de") != 0 &&
		   language.compareToIgnoreCase("fr") != 0 &&
		   language.compareToIgnoreCase("es") != 0 &&
		   language.compareToIgnoreCase("it") != 0 &&
		   language.compareToIgnoreCase("ja") != 0 &&
		   language.compareToIgnoreCase("zh_TW") != 0 &&
		   language.compareToIgnoreCase("pt-br") != 0)
		{
			language = "en";
		}
		
		Locale locale;
		if(language.equalsIgnoreCase("zh_TW"))
		{
			locale = Locale.TRADITIONAL_CHINESE; 
		}
		else if(language.equalsIgnoreCase("zh_CN"))
		{
			locale = Locale.SIMPLIFIED_CHINESE;
		}
		else
		{
			locale = new Locale(language);
		}

		// Sets the JVM default as well as the resource configuration; the latter is skipped if
		// init() was never called.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		if(m_context != null)
		{
			m_context.getResources().updateConfiguration(config, m_context.getResources().getDisplayMetrics());
		}
	}

	public void onResume(String LangCode)
	{
		changeLocale(LangCode);
	}
}

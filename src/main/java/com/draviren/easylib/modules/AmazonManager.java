/*
 * Lazily created single instance that keeps a Context and a shared-preferences name supplied
 * through init. Its achievement, load and post methods do at most a log call, and loadFromAmazon
 * returns null.
 */
package com.draviren.easylib.modules;

import android.content.Context;
import android.util.Log;

public class AmazonManager
{
	private static AmazonManager instance = null;
	private Context context = null;
	private String SHARED_PREFS_NAME = null; 
	
	private AmazonManager() 
	{
    }
    
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AmazonManager getInstance() 
	{
		if (null == instance) 
			instance = new AmazonManager();
		return instance;
    }	
	public void showAchivement()
	{
		
	}
	public void incrementAchievement(String achievementId,float amount)
	{	

	    Log.e("abcd","---------> INSIDE incrementAchievement" + achievementId);
	}
	 
	
    public String loadFromAmazon() 
    {
    	Log.d("------------>abcd" , "syncStr :: " + "cid");
    	return null;
    }
    
    public void postToAmazon(String key, String value) 
    {
    }
        
    /**
     * Only this method assigns the two fields; until it runs, both stay null.
     */
    public void init(Context contextSC, String sharedPrefsName)
	{
        setContext(contextSC);
        setSharedPrefsName(sharedPrefsName);
    }
 
    private void setContext(Context contextSC)
	{
        context = contextSC;
    }
    
    private void setSharedPrefsName(String prefsName)
    {
    	SHARED_PREFS_NAME = prefsName;
    }
}

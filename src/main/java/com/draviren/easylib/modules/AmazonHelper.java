/*
 * Static entry points that log the call and forward it to the shared AmazonManager instance, so
 * callers never hold a reference to the manager.
 */
package com.draviren.easylib.modules;

public class AmazonHelper 
{
    public static void loadFromAmazon() 
    {
    	ScareCrowLogNative.LogV("JAVA", "AmazonHelper load from amazon()");
    	AmazonManager.getInstance().loadFromAmazon();
    }
 
    public static void postToAmazon(String key,String value) 
    {
    	ScareCrowLogNative.LogV("JAVA", "AmazonHelper load from amazon()");
    	AmazonManager.getInstance().postToAmazon(key, value);
    }
    
    public static void showAchivement()
    {
    	ScareCrowLogNative.LogV("JAVA", "showAchivement()");
    	AmazonManager.getInstance().showAchivement();
    }
    
    public static void incrementAchievement(String achievementId,String amount)
    {
    	// Float.parseFloat turns text such as "2.5" into 2.5f; non-numeric text throws
    	// NumberFormatException and null throws NullPointerException, both before the manager is
    	// reached.
    	float amountFloat = Float.parseFloat(amount);
    	AmazonManager.getInstance().incrementAchievement(achievementId,amountFloat);
    }
    
}

/*
 * Wraps the Heyzap rewarded (incentivized) video ad for native code. init stores a Context and
 * then starts the SDK, registers both listeners and fetches a first ad, so init must run before
 * any display call. SDK callbacks update the shared static availability flag and forward each
 * outcome to one of the native methods. After a completed view the next ad is fetched at once, so
 * an ad keeps loading between displays.
 */
package com.gardenia.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;

public class GardeniaAds {
	
	private static Context context;
	/**
	 * Written only by the status listener, through setIsVideoAvailable. onRewardedVideoDisplay
	 * does not read it; it asks the SDK directly.
	 */
	private static Boolean isVideoAvailable = false;
	
	public static void init( Context cont)
	{
		context = cont;
		onLoadGardenia();
	}
	
	public static void onLoadGardenia()
	{
		final String publisherId = "YOUR_PUBLISHER_ID";
		// The cast needs the Context passed to init to be an Activity; any other Context throws
		// ClassCastException here.
		HeyzapAds.start(publisherId, (Activity)context, 1);
		// Listeners are set before the first fetch so that the onAvailable or onFailedToFetch for
		// that fetch has a listener to reach.
		setupCallbacks();
		onRewardedVideoFetch();
	}
	
	public static void onRewardedVideoFetch()
	{
		IncentivizedAd.fetch();
	}
	
	public static void onRewardedVideoDisplay()
	{
		// Asks the SDK rather than isVideoAvailable. When no ad is ready, the native side is told
		// right away through onAdNotAvailable instead of showing anything.
		if (IncentivizedAd.isAvailable())
		{
			IncentivizedAd.display((Activity)context);
		}else
		{
			onAdNotAvailable();
		}
	}
	
	protected static void setupCallbacks()
	{
		HeyzapAds.OnStatusListener listener = new HeyzapAds.OnStatusListener() {
			   @Override
			   public void onShow(String tag) {}
			   @Override
			   public void onClick(String tag) {}
			   @Override
			   public void onHide(String tag) {}
			   @Override
			   public void onFailedToShow(String tag) {
				   Log.e("Event Fired! Error", "Event Fired! onFailedToShow");
				   // A failed show is reported to native code the same way as a display attempt
				   // made with no ad ready.
				   onAdNotAvailable();
			   }
			   @Override
			   public void onFailedToFetch(String tag) {
				   	setIsVideoAvailable(false);
				   Log.e("Event Fired! Error", "Event Fired! onFailedToFetch");
			   }
			   @Override
			   public void onAvailable(String tag) {
				   	setIsVideoAvailable(true);
				   onAdAvailable();
			   }
			   @Override
			   public void onAudioStarted() {
				   
			   }
			   @Override
			   public void onAudioFinished() {
				   
			   }
			};
		IncentivizedAd.setOnStatusListener(listener);
		
		HeyzapAds.OnIncentiveResultListener resultListener = new HeyzapAds.OnIncentiveResultListener() {
		   @Override
		   public void onComplete(String tag) {
			   //notify rewarded video completion
			   IncentivizedAd.fetch();
			   // The next fetch starts before native code is told of the reward, so a new ad is
			   // already loading when it reacts.
			   onAdComplete();
		   }

		   @Override
		   public void onIncomplete(String tag) {
		      //the user did not complete the rewarded video
			   onAdIncomplete();
		   }
		};
		IncentivizedAd.setOnIncentiveResultListener(resultListener);
	}
	
	
	/**
	 * Implemented in native code. Each one is called only from the listeners above or from
	 * onRewardedVideoDisplay.
	 */
	public static native void onAdNotAvailable();
	public static native void onAdAvailable();
	public static native void onAdComplete();
	public static native void onAdIncomplete();

	public static boolean getIsVideoAvailable()
	{
		return isVideoAvailable;
	}
	
	public static void setIsVideoAvailable(boolean b)
	{
		isVideoAvailable = b;
	}
}

/*
 * Connects the game's native code to Galnofen app events and takeovers, and opens related apps or
 * store pages. Native code calls init first, then reportEvent or reportEventWithParams. The
 * takeover callback shows a shared progress dialog for the handled takeover names and tells native
 * code through processStarted when a request begins. It calls processEnded and dismisses the
 * dialog when a request ends or fails. App events reach the delegate through eventCB. The context,
 * dialog and delegate are static fields shared by all these paths.
 */
package com.rennovex.galnofen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import galnofen.android.Galnofen;
import galnofen.android.appevent.AppEventCallback;
import galnofen.android.appevent.AppEvents;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;
import galnofen.android.takeover.Takeovers;
import galnofen.android.takeover.exception.TakeoverException;

import org.json.JSONObject;

/**
 * Static bridge between the game's native side and Galnofen app events and takeovers; every method
 * relies on init having stored an Activity, since context is cast to Activity.
 */
public class GalnofenEventsHelper {

	/**
	 * Set only by init. It is used for package queries and for starting activities, and it is cast
	 * to Activity for reporting and UI-thread work, so it must hold an Activity before those
	 * calls.
	 */
	static Context context;
	
	/**
	 * Null when no dialog exists. It is assigned and cleared only inside UI-thread runnables.
	 */
	static ProgressDialog progress;
	
	/**
	 * Replaced by setDelegate, cleared by nullifyDelegate, and read by eventCB on each incoming
	 * event.
	 */
	private static GalnofenEventDelegate delegate_ = null;
	
	public static void init(Context cont) {
		context = cont;		
	}

	public static void setDelegate(GalnofenEventDelegate delegate) {
		delegate_ = delegate;
	}

	public static void nullifyDelegate() {
		delegate_ = null;
	}

	
	public static void loadGooglePlusEvent(String gPlusURL) {
		ScareCrowLogNative.LogV("GalnofenEventHelper", "loadGooglePlusEvent");
		// Re-initialises the helper with the stored context and an empty second argument on every
		// call, before loading the button for the given URL.
		GalnofenGooglePlusHelper.init(context, "");
		GalnofenGooglePlusHelper.loadPlusOne(gPlusURL);
	}

	public static void hideGooglePlus() {
		GalnofenGooglePlusHelper.hideGPlusButton();
	}
	
	public static void reportEvent(String eventName) {	
		ScareCrowLogNative.LogV("GalnofenEventHelper", "reporting event " + eventName);		
		// Registers both the app-event callback and the takeover callback before each report,
		// whereas reportEventWithParams registers only eventCB.
		Galnofen.setCallback(eventCB);
		Galnofen.setCallback(takeOverCallback);

		// Report.
		AppEvents.report(eventName, (Activity) context);
	}
	
	/**
	 * Forwards Galnofen app events to the delegate; events are dropped while no delegate is set.
	 */
	static AppEventCallback eventCB = new AppEventCallback() {
		
		public void onEvent(String event, Map<String, String> args, Activity activity) {			
			if (delegate_ != null)
				delegate_.onEvent(event, args);			
		}
	};
	

	public static void reportEventWithParams(String eventName, String jsonData) {
		ScareCrowLogNative.LogV("FlurryAgent", "reportEventWithParams name:" + eventName);		 
		Galnofen.setCallback(eventCB);
		
		// Any failure, such as malformed JSON or a failed report, is logged, and the event is then
		// not reported.
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			Iterator<?> keys = jsonObject.keys();

			Map<String, String> dataMap = new HashMap<String, String>();

			while (keys.hasNext()) {
				String key = (String) keys.next();
				// String concatenation turns any JSON value into text. For example, 3 becomes "3",
				// true becomes "true", and a nested object becomes its JSON text.
				String value = "" + jsonObject.get(key);
				ScareCrowLogNative.LogV("FlurryAgent", "key :" + key + " value:" + value);
				dataMap.put(key, value);
			}
			// Report.
			AppEvents.report(eventName, dataMap, (Activity) context);

		} catch (Exception e) {
			ScareCrowLogNative.LogV("FlurryAgent", "exception :" + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * True when at least one "offers" takeover is available. A count of 2 gives true, and 0 gives
	 * false.
	 */
	static boolean getIsTakeoversOffersAvailable() {
		TakeoverAvailability availability = Takeovers.checkAvailability("offers");
		if (availability.getAvailableCount() > 0)
			return true;
		else 
			return false;
	}
	
	/**
	 * Start and load act only on customersupport, moreapps, offers and featured, and other names
	 * are just logged there. Request end and failure run for every name.
	 */
	static TakeoverCallback takeOverCallback = new TakeoverCallback() {

		@Override
		public void onTakeoverRequestStart(TakeoverEvent event) {
			ScareCrowLogNative.LogV("GalnofenEventsHelper", "onTakeoverRequestStart event is " + event.getEvent());
			if (event.getEvent().equals("customersupport") 
					|| event.getEvent().equals("moreapps")
					|| event.getEvent().equals("offers")
					|| event.getEvent().equals("featured")) {

				// Only one dialog at a time; "featured" takeovers show no dialog. The dialog is
				// built on the UI thread because this callback may arrive off it, so it is checked
				// again there, and the end handlers dismiss it there too, after it was built.
				if (event.getEvent().equals("featured") == false && 
					progress == null) {
					((Activity)context).runOnUiThread(new Runnable() {

					    public void run()
					    {
					    	if (progress != null) return;
					    	progress = new ProgressDialog(context);
							progress.setCancelable(false);
							progress.setMessage("Please wait...");
							progress.show();
					    }
					});
				}
				// Binds the takeover to the stored Activity and tells native code a takeover
				// started. This runs right away, possibly before the posted dialog runnable has
				// run.
				event.setActivity((Activity) context);
				onProcessStarted();
			}
		}
		
		@Override
		public void onTakeoverLoad(TakeoverEvent event, TakeoverResponse response) {
			ScareCrowLogNative.LogV("GalnofenEventsHelper", "onTakeoverLoad event is " + event.getEvent());
			if (event.getEvent().equals("customersupport")
					 || event.getEvent().equals("moreapps")
					 || event.getEvent().equals("offers")
					 || event.getEvent().equals("featured")) {
				// Shows the library's built-in view for the response instead of any custom UI.
				response.showBuiltInView();
			}
		}
		
		@Override
		public void onTakeoverDismiss(TakeoverEvent event) {
			boolean is_last = event.isLast();
			
		}
		
		@Override
        public void onTakeoverRequestEnd(TakeoverEvent event) {
            // Runs for any takeover name, so native code can get processEnded for a takeover that
            // never sent processStarted.
            dismissProgressOnUiThread();

			onProcessEnded();
        }
        @Override
        public void onTakeoverFail(TakeoverEvent event, TakeoverException exception) {
        	ScareCrowLogNative.LogE("MyApp", exception.toString());
 
        	// Native code is told of the end before the dismissal is posted, and the dismissal
        	// itself runs later on the UI thread.
        	onProcessEnded();

			dismissProgressOnUiThread();
		}
	};

	/** The dialog is dismissed on the UI thread, after the runnable that built it there. */
	private static void dismissProgressOnUiThread() {
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				// Skips when no dialog exists, for example after a featured takeover, which never
				// builds one.
				if (progress != null && 
					progress.isShowing() == true) {
					progress.dismiss();
					progress = null;
				}
			}
		});
	}

	public static void onProcessEnded() {
		processEnded();
	}

	public static void onProcessStarted() {
		processStarted();
	}

	/**
	 * Implemented in the game's native library, which must be loaded before these calls run, or
	 * Java throws UnsatisfiedLinkError.
	 */
	public static native void processEnded();

	public static native void processStarted();

	

	/* App launching support */
	
	public static void openStarGirl() {
		// Prefers the first package, then the second, and otherwise opens the store page for the
		// first. If no app can handle the store link, nothing happens.
		if(checkAppInstalled("com.dalmevia.google.starGirlBeautyQueen")) {
			launchApp("com.dalmevia.google.starGirlBeautyQueen");
		} 
		else if(checkAppInstalled("com.dalmevia.google.starGirl")) {
			launchApp("com.dalmevia.google.starGirl");
		} 
		else {
			launchURL("market://details?id=com.dalmevia.google.starGirlBeautyQueen");
		}
	}

	public static boolean checkAppInstalled(final String packageName) {
		
		boolean installed = false;
		
		// The running app's own package always counts as not installed, so it is never launched
		// from here.
		if(packageName.equals(context.getPackageName())) {
			installed = false;
		}
		else 
		{
	        Intent i = new Intent();
	        i.setAction(Intent.ACTION_MAIN);
	        // The app counts as installed only if the package has a launcher activity, so an
	        // installed package without one reports false.
	        i.addCategory(Intent.CATEGORY_LAUNCHER);
	        i.setPackage(packageName);
	        PackageManager pm = context.getPackageManager();
	        List<ResolveInfo> list = pm.queryIntentActivities(i, 0);
	        if (list != null && list.size() > 0)
	        {
	        	//app installed
	        	installed = true;
	        }
	        else {
	        	//app not installed
	        	installed = false;
	        }
		}
		
		return installed;
	}

	
	public static void launchApp(final String packageId) {
		
        PackageManager pm = context.getPackageManager();
        Intent i;
        try {
            // A package with no launch intent yields null. That is turned into an exception so it
            // takes the same logged path as other failures, and nothing is launched.
            i = pm.getLaunchIntentForPackage(packageId);
            if (i == null) {
                throw new PackageManager.NameNotFoundException();
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            
        }
    }
	
	public static void launchURL(final String urlstr) {
        final Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(urlstr));
        // Checks first that some activity can open the URL, so startActivity does not throw;
        // otherwise the call does nothing.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(i, 0);
        if(activities.size() > 0) {
        
        	context.startActivity(i);
        	}
    }

}

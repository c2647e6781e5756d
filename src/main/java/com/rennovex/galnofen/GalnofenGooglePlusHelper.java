/*
 * Places a Google +1 button over the current activity and shows or hides it for native code.
 * loadPlusOne registers a callback and asks GooglePlus to load the button. When it loads,
 * addGPlusButton attaches it to the window's decor view, and later loadPlusOne calls only make it
 * visible again. A click on the button sends the native processStarted, and the stored context is
 * cast to an Activity for layout and UI-thread work.
 */
package com.rennovex.galnofen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.plus.PlusOneButton;

import galnofen.android.Galnofen;
import galnofen.android.googleplus.GooglePlus;
import galnofen.android.googleplus.GooglePlusOneButtonCallback;

public class GalnofenGooglePlusHelper {
	private static Context context = null;
	public static PlusOneButton gPlusBtn_ = null;
	public static RelativeLayout gPlusLayout = null;

	/**
	 * Keeps the first context given; later calls are ignored.
	 */
	public static void init(Context appContext, final String sharedPrefsName) {
		if (context == null) {
			context = appContext;
		}
	}

	private static void resetAllFlags() {

	}

	public static void setDelegate(final GalnofenFacebookDelegate fbDelegate) {

	}

	public static void nullifyDelegate() {

	}

	public static void loadPlusOne(final String gPLusURL) {
		// The button is loaded only once. Later calls go to showGPlusButton, which shows it again.
		if (gPlusBtn_ == null) {
			Galnofen.setCallback(new GooglePlusOneButtonCallback() {
				@Override
				public void onGooglePlusOneButtonLoad(
						final PlusOneButton plusOneButton) {
					// TODO: make sure this loads on UI thread
					GalnofenGooglePlusHelper.addGPlusButton(plusOneButton);
				}

				@Override
				public void onGooglePlusOneButtonClick(Intent intent) {
					GalnofenGooglePlusHelper.onProcessStarted();
				}
			});
			GooglePlus.loadPlusOneButton(gPLusURL);
		} else {
			GalnofenGooglePlusHelper.showGPlusButton();
		}
	}

	public static void addGPlusButton(final PlusOneButton gPlusBtn) {


		// Stored first so that later loadPlusOne calls take the show path instead of loading
		// again.
		gPlusBtn_ = gPlusBtn;
		
		        LayoutInflater inflater = (LayoutInflater) context
		                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow()
		                .getDecorView();
		        DisplayMetrics displaymetrics = new DisplayMetrics();
		        ((Activity) context).getWindowManager().getDefaultDisplay()
		                .getMetrics(displaymetrics);
		        int height = displaymetrics.heightPixels;
		        int width = displaymetrics.widthPixels;
		        // Example: a 1080x1920 screen gives a left margin of 108 and a top margin of 1152
		        // pixels, which is 10% across and 60% down.
		        int x = (int) (width * 0.1);
		        int y = (int) (height * 0.6);
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		                RelativeLayout.LayoutParams.WRAP_CONTENT,
		                RelativeLayout.LayoutParams.WRAP_CONTENT);
		        params.leftMargin = x;
		        params.topMargin = y;
		        gPlusBtn.setLayoutParams(params);
		        // The button is added to the decor view, on top of the activity's own layout.
		        decorView.addView(gPlusBtn);
	}

	public static void showGPlusButton() {
		setGPlusButtonVisibility(View.VISIBLE);
	}

	public static void hideGPlusButton() {
		setGPlusButtonVisibility(View.GONE);
	}

	private static void setGPlusButtonVisibility(final int visibility) {
		// Does nothing until the button has loaded. The change is posted to the UI thread because
		// views may only be changed there.
		if (gPlusBtn_ != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					gPlusBtn_.setVisibility(visibility);
				}
			});
		}
	}

	private static void showToastMessage(final String message,
			final String... params) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// A null message shows a single space; otherwise params fill its format
				// specifiers.
				Toast.makeText(context, message == null ? " " : String.format(
						message, params), Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void onProcessEnded() {
		GalnofenGooglePlusHelper.processEnded();
	}

	public static void onProcessStarted() {
		GalnofenGooglePlusHelper.processStarted();
	}

	public static native void processStarted();

	public static native void processEnded();	
}

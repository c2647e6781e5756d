/*
 * Stand-in for Heyzap's rewarded video, a plain ad network: once HeyzapAds is started, fetch makes
 * a video available; display shows it and reports it watched to the end. Listeners are called
 * synchronously.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

public class IncentivizedAd {

    private static final String TAG = "default";

    private static boolean available = false;
    private static HeyzapAds.OnStatusListener statusListener;
    private static HeyzapAds.OnIncentiveResultListener incentiveResultListener;

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
        incentiveResultListener = listener;
    }

    public static void fetch() {
        available = HeyzapAds.started;
        if (statusListener != null) {
            if (available) {
                statusListener.onAvailable(TAG);
            } else {
                statusListener.onFailedToFetch(TAG);
            }
        }
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void display(Activity activity) {
        if (!available) {
            if (statusListener != null) {
                statusListener.onFailedToShow(TAG);
            }
            return;
        }
        // A video plays once; the next one needs another fetch.
        available = false;
        if (statusListener != null) {
            statusListener.onShow(TAG);
            statusListener.onHide(TAG);
        }
        if (incentiveResultListener != null) {
            incentiveResultListener.onComplete(TAG);
        }
    }
}

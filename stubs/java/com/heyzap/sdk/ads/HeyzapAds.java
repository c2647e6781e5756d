/*
 * Stand-in for the Heyzap ads SDK entry point: start opens the ad network for the app, and the two
 * listener types through which IncentivizedAd reports.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

public class HeyzapAds {

    static boolean started = false;

    public interface OnStatusListener {
        void onShow(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }

    public interface OnIncentiveResultListener {
        void onComplete(String tag);

        void onIncomplete(String tag);
    }

    public static void start(String publisherId, Activity activity, int flags) {
        started = true;
    }
}

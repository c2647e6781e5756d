/*
 * Stand-in for AdColony's video-for-virtual-currency ad in one zone. show plays it when the zone
 * is active: the listener hears it start, every V4VC listener gets a reward of one, and the
 * listener hears the attempt finish. In any other zone the attempt finishes with no fill. All
 * synchronously.
 */
package com.jirbo.adcolony;

import java.util.ArrayList;

public class AdColonyV4VCAd extends AdColonyAd {

    private static final int REWARD_AMOUNT = 1;

    private final String zoneId;
    private AdColonyAdListener listener;

    public AdColonyV4VCAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public int getAvailableViews() {
        return "active".equals(AdColony.statusForZone(zoneId)) ? 1 : 0;
    }

    public void show() {
        noFill = !"active".equals(AdColony.statusForZone(zoneId));
        shown = !noFill;
        if (shown) {
            if (listener != null) {
                listener.onAdColonyAdStarted(this);
            }
            for (AdColonyV4VCListener v4vcListener : new ArrayList<AdColonyV4VCListener>(AdColony.v4vcListeners)) {
                v4vcListener.onAdColonyV4VCReward(new AdColonyV4VCReward(true, REWARD_AMOUNT));
            }
        }
        if (listener != null) {
            listener.onAdColonyAdAttemptFinished(this);
        }
    }
}

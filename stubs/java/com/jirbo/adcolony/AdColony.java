/*
 * Stand-in for the AdColony SDK entry point. The zones given to configure are "active" and their
 * ads show; any other zone is "invalid" and has no fill.
 */
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdColony {

    private static Set<String> zones = new HashSet<String>();
    static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        zones = new HashSet<String>(Arrays.asList(zoneIds));
    }

    public static void setCustomID(String customId) {
        // The id only goes to AdColony's servers, which are not here.
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    public static String statusForZone(String zoneId) {
        return zones.contains(zoneId) ? "active" : "invalid";
    }

    public static void resume(Activity activity) {
        // Ads here play the same whether or not the app is in front.
    }

    public static void pause() {
    }
}

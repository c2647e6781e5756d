/*
 * Connects AdColony rewarded-video zones to the takeover plugin framework. init reads appId, store
 * and the "video" feature params, keeping each zone whose cache entry is true. It configures
 * AdColony through initAdcolony when a current Activity exists, and onCreate and loadTakeover call
 * initAdcolony too. isAdcolonyReady makes configure run only on the first of these calls.
 * loadTakeover shows a V4VC ad for the zone named in the request param and turns the attempt's
 * outcome into a fail or dismiss callback. onResume and onPause pass activity resume and pause on
 * to AdColony.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;

import org.json.JSONObject;

@Plugin(ensureExist = "com.jirbo.adcolony.AdColony", preload = true, version = "2.6")
public class AdcolonyPlugin extends BasePlugin implements TakeoverPlugin,
        galnofen.android.core.plugin.interfaces.Plugin, ActivityLifecycleCallback {

    private static Logger log = new Logger(AdcolonyPlugin.class);

    private String appid;
    private String store;
    /**
     * Rebuilt by init, but read by configure only on the first initAdcolony call, so later changes
     * to it do not reach AdColony.
     */
    private ArrayList<String> zoneids = new ArrayList<String>();

    private AdColonyV4VCAd adColonyVideoAd;
    /**
     * Set to true by the first initAdcolony call. isAvailable also reads it, so before that call
     * every video request reports as unavailable.
     */
    private AtomicBoolean isAdcolonyReady = new AtomicBoolean(false);

    @Override
    public void init() {
        // optString gives "" for a missing key, so a config without appId stops init with this
        // exception.
        appid = getEnvars().optString("appId");
        if (appid.equals("")) {
            throw new RuntimeException("[AdcolonyPlugin]Parse Envars Error");
        }
        store = getEnvars().optString("store", "google");
        JSONObject videoIds = getFeatureParams("video");
        // With no "video" params the list is left as it was, and a fresh plugin configures with no
        // zones.
        if (videoIds != null) {
            zoneids.clear();
            // only zones flagged with "cache" are preloaded
            Iterator<String> keys = videoIds.keys();
            while (keys.hasNext()) {
                String zoneId = keys.next();
                // false is the fallback passed to asBoolean, and a zone is kept only when its
                // cache entry reads as true.
                boolean cache = JsonHelper.traverse(videoIds, zoneId, "cache").asBoolean(false);
                if (cache) {
                    zoneids.add(zoneId);
                }
            }
        }
        // If no Activity is current yet, configuring waits until onCreate or loadTakeover supplies
        // one.
        if (getGalnofenServices() != null && getGalnofenServices().getActivityLifecycleHandler() != null
                && getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity() != null) {
            initAdcolony(getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity());
        }
    }

    @Override
    public void loadTakeover(final TakeoverRequest takeoverRequest) {
        if (takeoverRequest.getFeature().equals("video")) {
            String event = takeoverRequest.getTakeoverEvent().getEvent();
            Activity activity = takeoverRequest.getTakeoverEvent().getActivity();
            // Covers the case where init ran without an Activity. Once AdColony is configured, the
            // guard inside initAdcolony makes this call skip configuring.
            initAdcolony(activity);

            // The load callback runs before isShowBuiltInView is checked, so the callback is where
            // showBuiltInView must be called for the ad to show.
            takeoverRequest.getCallback().onTakeoverLoad(takeoverRequest.getTakeoverEvent(),
                takeoverRequest.getTakeoverResponse());
            if (takeoverRequest.getTakeoverResponse().isShowBuiltInView()) {
                // The param is used as the zone id. Without a param the takeover fails at once.
                if (takeoverRequest.getParam() != null) {
                    // Each request builds a new ad object and replaces the previous one held in
                    // this field.
                    this.adColonyVideoAd = new AdColonyV4VCAd(takeoverRequest.getParam())
                        .withListener(new AdColonyAdListener() {

                            @Override
                            public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
                                log.d("onAdColonyAdAttemptFinished");
                                // The attempt ends in one of three ways: no fill fails, not shown
                                // fails, and any other finish counts as a dismissal.
                                if (adColonyAd.noFill()) {
                                    String msg = "AdColony ad have no fill";
                                    TakeoverException e = new TakeoverException(msg);
                                    takeoverRequest.getTakeoverEvent().addException(e);
                                    takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
                                } else if (adColonyAd.notShown()) {
                                    String msg = "AdColony ad have not shown";
                                    TakeoverException e = new TakeoverException(msg);
                                    takeoverRequest.getTakeoverEvent().addException(e);
                                    takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
                                } else {
                                    takeoverRequest.getCallback().onTakeoverDismiss(takeoverRequest.getTakeoverEvent());
                                }

                            }

                            @Override
                            public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
                                log.d("onAdColonyAdStarted");
                            }
                        });
                    log.d("Available views: " + this.adColonyVideoAd.getAvailableViews());
                    this.adColonyVideoAd.show();
                } else {
                    String msg = "No event " + event;
                    log.w(msg);
                    TakeoverException e = new TakeoverException(msg);
                    takeoverRequest.getTakeoverEvent().addException(e);
                    takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
                }
            } else {
                String msg = String.format(
                        "Not showing %s takeover. Reason: [takeoverResponse showBuiltInView] not called",
                        "AdColony");
                TakeoverException e = new TakeoverException(msg);
                takeoverRequest.getTakeoverEvent().addException(e);
                takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
            }
        } else {
            String msg = String.format("Feature %s is not supported", takeoverRequest.getFeature());
            TakeoverException e = new TakeoverException(msg);
            takeoverRequest.getTakeoverEvent().addException(e);
            takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
        }
    }

    @Override
    public boolean isAvailable(TakeoverRequest takeoverRequest) {
        // Unlike getAvailability, this check ignores zone status and isEnabled. It needs only the
        // "video" feature, a network connection and a configured SDK.
        return takeoverRequest.getFeature().equals("video") && getGalnofenContext().isOnline() && isAdcolonyReady.get();
    }

    @Override
    public TakeoverRequest setDefaultValues(TakeoverRequest takeoverRequest) {
        if (takeoverRequest.getFeature() == null) {
            takeoverRequest.setFeature("video");
        }
        return takeoverRequest;
    }

    @Override
    public TakeoverAvailability getAvailability(TakeoverRequest takeoverRequest) {
        // Gives 1 only when the device is online, the plugin is enabled and the zone in the param
        // reports "active"; any other case gives 0.
        int available = getGalnofenContext().isOnline() && isEnabled()
                && AdColony.statusForZone(takeoverRequest.getParam()).equals("active") ? 1 : 0;
        return new TakeoverAvailability(available, true);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstance) {
        initAdcolony(activity);
        super.onCreate(activity, savedInstance);
    }

    private void initAdcolony(Activity activity) {
        String[] zones = zoneids.toArray(new String[zoneids.size()]);
        if (!isAdcolonyReady.get()) {
            AdColony.setCustomID(getGalnofenContext().getDeviceId().getInstallId());
            // For example, version name 1.2, store "google" and skippable set give
            // "version:1.2,store:google,skippable".
            String clientOptions = "version:" + getGalnofenContext().getPackageVersionName();
            if (store != null && store.length() > 0) {
                clientOptions += ",store:" + store;
            }
            if (getEnvars().optBoolean("skippable")) {
                clientOptions += ",skippable";
            }
            AdColony.configure(activity, clientOptions, appid, zones);

            // Registered inside the guard, so only one listener is added. It only logs the reward
            // result and amount.
            AdColony.addV4VCListener(new AdColonyV4VCListener() {
                @Override
                public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
                    log.d("success=" + reward.success() + " earned=" + reward.amount());
                }
            });
        }

        // Set outside the guard, after the first configure. Every later call leaves the flag true.
        isAdcolonyReady.set(true);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Each Activity resume and pause is passed on to AdColony after the base class handles it.
        AdColony.resume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        AdColony.pause();
    }
}

/*
 * Runs AdcolonyPlugin under Robolectric against ScareCrow activities, each test first setting
 * envars and feature params and then calling init, as load does. Every TakeoverRequest carries the
 * one host callback, which appends load, dismiss and fail entries to heard, so each test checks
 * the plugin's outcome as an ordered list of strings. Feature params map a feature to zone ids
 * with a cache flag, which the availability checks follow.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.dalmevia.google.starfarm.ScareCrow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The AdColony video takeover, loaded as the Galnofen host loads a plugin. */
@RunWith(RobolectricTestRunner.class)
public class AdcolonyPluginTest {

    /** What the host hears of one takeover; it asks for the built-in view on load. */
    private final List<String> heard = new ArrayList<String>();

    /**
     * JUnit builds a new test instance for each test method, so heard and this callback start
     * fresh in each test.
     */
    private final TakeoverCallback host = new TakeoverCallback() {
        public void onTakeoverRequestStart(TakeoverEvent event) {
        }

        public void onTakeoverLoad(TakeoverEvent event, TakeoverResponse response) {
            heard.add("load");
            // showsACachedVideoZone expects the dismiss to be recorded right after this load,
            // before loadTakeover returns.
            response.showBuiltInView();
        }

        public void onTakeoverDismiss(TakeoverEvent event) {
            heard.add("dismiss");
        }

        public void onTakeoverRequestEnd(TakeoverEvent event) {
        }

        public void onTakeoverFail(TakeoverEvent event, TakeoverException exception) {
            // The message is recorded verbatim, so the assertions pin the plugin's exact failure
            // wording.
            heard.add("fail: " + exception.getMessage());
        }
    };

    /**
     * Init comes last; refusesWhatItCannotShow shows it throws a RuntimeException when envars lack
     * appId.
     */
    private static AdcolonyPlugin load(String envars, String featureParams) throws Exception {
        AdcolonyPlugin plugin = new AdcolonyPlugin();
        plugin.setEnvars(new JSONObject(envars));
        plugin.setFeatureParams(new JSONObject(featureParams));
        plugin.init();
        return plugin;
    }

    private TakeoverRequest request(String feature, String zone, Activity activity) {
        return new TakeoverRequest(feature, new TakeoverEvent("watch", activity), host, new TakeoverResponse(), zone);
    }

    @Test
    public void showsACachedVideoZone() throws Exception {
        Activity activity = Robolectric.buildActivity(ScareCrow.class).setup().get();
        AdcolonyPlugin plugin = load("{\"appId\":\"app-show\"}",
                "{\"video\":{\"zoneShow\":{\"cache\":true},\"zoneLater\":{\"cache\":false}}}");

        // zoneShow has cache true and counts one ad; zoneLater is configured but, with cache
        // false, counts zero.
        assertTrue(plugin.isAvailable(request("video", "zoneShow", activity)));
        assertEquals(1, plugin.getAvailability(request("video", "zoneShow", activity)).getAvailableCount());
        assertEquals(0, plugin.getAvailability(request("video", "zoneLater", activity)).getAvailableCount());

        plugin.loadTakeover(request("video", "zoneShow", activity));
        assertEquals(Arrays.asList("load", "dismiss"), heard);
    }

    @Test
    public void refusesWhatItCannotShow() throws Exception {
        Activity activity = Robolectric.buildActivity(ScareCrow.class).setup().get();
        try {
            load("{\"store\":\"google\"}", "{}");
            fail("init without appId");
        } catch (RuntimeException expected) {
        }
        AdcolonyPlugin plugin = load("{\"appId\":\"app-refuse\"}", "{\"video\":{\"zoneKnown\":{\"cache\":true}}}");

        // Only video is in the feature params, so banner is unavailable even for a zone known
        // under video.
        assertFalse(plugin.isAvailable(request("banner", "zoneKnown", activity)));
        plugin.loadTakeover(request("video", "zoneUnknown", activity));
        plugin.loadTakeover(request("banner", "zoneKnown", activity));
        // The unknown zone still gets load before failing with no fill; the unsupported feature
        // fails with no load.
        assertEquals(Arrays.asList("load", "fail: AdColony ad have no fill", "fail: Feature banner is not supported"), heard);
    }

    @Test
    public void configuresOnCreateWhenNoActivityWasCurrentAtInit() throws Exception {
        // With the game destroyed, no activity is current while the host inits the plugin.
        Robolectric.buildActivity(ScareCrow.class).setup().pause().stop().destroy();
        AdcolonyPlugin plugin = load("{\"appId\":\"app-late\"}", "{\"video\":{\"zoneLate\":{\"cache\":true}}}");

        ActivityController<ScareCrow> controller = Robolectric.buildActivity(ScareCrow.class).setup();
        Activity activity = controller.get();
        // Before the lifecycle calls below reach the plugin, this zone counts zero even though its
        // cache flag is true.
        assertFalse(plugin.isAvailable(request("video", "zoneLate", activity)));
        assertEquals(0, plugin.getAvailability(request("video", "zoneLate", activity)).getAvailableCount());

        // The test forwards onCreate then onResume itself, as the host would, before checking
        // availability again.
        plugin.onCreate(activity, null);
        plugin.onResume(activity);
        assertTrue(plugin.isAvailable(request("video", "zoneLate", activity)));
        assertEquals(1, plugin.getAvailability(request("video", "zoneLate", activity)).getAvailableCount());
        plugin.onPause(activity);
    }
}

/*
 * Checks GardeniaAds' rewarded video as ScareCrow starts it: a fetch at start, the availability
 * flag, and the callbacks logged to GameLog when a video is shown, completed or missing. The tests
 * compare only GameLog lines written after a saved count.
 */
package com.gardenia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalmevia.google.starfarm.GameLog;
import com.dalmevia.google.starfarm.ScareCrow;
import com.heyzap.sdk.ads.HeyzapAds;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rewarded video that ScareCrow starts. */
@RunWith(RobolectricTestRunner.class)
public class GardeniaAdsTest {

    @Test
    public void fetchesAtStartAndRewardsACompletedVideo() {
        Robolectric.buildActivity(ScareCrow.class).setup();
        // Setup fetches a video, and the fetch is logged as onAdAvailable.
        assertTrue(GameLog.lines().contains("onAdAvailable()"));
        assertTrue(GardeniaAds.getIsVideoAvailable());

        // The reward fetches the next video before the game hears of the completion.
        int before = GameLog.lines().size();
        GardeniaAds.onRewardedVideoDisplay();
        assertEquals(Arrays.asList("onAdAvailable()", "onAdComplete()"), since(before));
    }

    @Test
    public void reportsNoVideoWhenTheFetchFails() throws Exception {
        Robolectric.buildActivity(ScareCrow.class).setup();
        // The ad network stand-in fills only once started: unstarted, its fetch fails.
        Field started = HeyzapAds.class.getDeclaredField("started");
        started.setAccessible(true);
        // The field is static, so the target object is null.
        started.set(null, false);
        try {
            GardeniaAds.onRewardedVideoFetch();
            assertFalse(GardeniaAds.getIsVideoAvailable());
            int before = GameLog.lines().size();
            GardeniaAds.onRewardedVideoDisplay();
            assertEquals(Arrays.asList("onAdNotAvailable()"), since(before));
        } finally {
            started.set(null, true);
            // Restores the started state and fetches again, so later tests in the same process
            // find a video.
            GardeniaAds.onRewardedVideoFetch();
        }
    }

    private static List<String> since(int before) {
        List<String> lines = GameLog.lines();
        // The log's tail from index before, leaving out lines from earlier steps or tests.
        return lines.subList(before, lines.size());
    }
}

/*
 * Checks UtilHelper's device, app, network and link helpers against a ScareCrow activity run by
 * Robolectric. UtilHelper is called only after the activity is set up. Each test then adjusts
 * Robolectric shadows for the build, display, connectivity or package manager, and checks what the
 * helpers return. The link test also reads which URI each open call starts: the app scheme when
 * something resolves it, else the web address.
 */
package com.draviren.easylib.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalmevia.google.starfarm.ScareCrow;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;

/** Jobs 4 and 5: device and app facts, store and fan-page links. */
@RunWith(RobolectricTestRunner.class)
public class UtilHelperTest {

    /**
     * Web address of the game's Play Store page; openAppGooglePlay falls back to it, and both
     * store link getters return it.
     */
    private static final String WEB_STORE = "http://play.google.com/store/apps/details?id=com.dalmevia.google.starfarm";

    private ScareCrow start() {
        return Robolectric.buildActivity(ScareCrow.class).setup().get();
    }

    @Test
    public void deviceAndAppFactsForTheGame() {
        ScareCrow activity = start();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Phone 7");

        assertEquals("a1b2c3", UtilHelper.getAndroidID());
        // With no telephony device id the UDID is the Android ID; once a device id is set it takes
        // over.
        assertEquals("a1b2c3", UtilHelper.getUDID());
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals("356938035643809", UtilHelper.getUDID());
        // Manufacturer and model are joined by one space.
        assertEquals("Acme Phone 7", UtilHelper.getDeviceName());
        // Ends with the release codename and SDK level that Robolectric runs here; the assertion
        // message shows the full string on failure.
        assertTrue(UtilHelper.getOSVersion(), UtilHelper.getOSVersion().endsWith(" : VANILLA_ICE_CREAM : sdk=35"));
        assertEquals(1.0f, UtilHelper.getAppVersion(), 0f);
        assertEquals("1.0", UtilHelper.getAppVersionName());
        assertEquals("1", UtilHelper.getBuildNumber());
        // 2 for this manufacturer, 3 once the manufacturer is amazon.
        assertEquals(2, UtilHelper.getDevicePlatform());
        ShadowBuild.setManufacturer("amazon");
        assertEquals(3, UtilHelper.getDevicePlatform());
        // No result to check; the call only has to return without throwing.
        UtilHelper.tapjoyPPEActionComplete("level_up");

        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setWidth(1080);
        display.setHeight(1920);
        display.setXdpi(480f);
        display.setYdpi(480f);
        // 1080 / 480 = 2.25 in wide and 1920 / 480 = 4.0 in high, so the diagonal is sqrt(2.25^2 +
        // 4^2) = sqrt(21.0625), about 4.589.
        assertEquals(4.589, UtilHelper.getScreenSizeInches(), 0.001);
    }

    @Test
    public void hashDateAndEncryption() {
        start();
        // Lowercase hex SHA-256 digest of abc.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", UtilHelper.calculateSHA256("abc"));

        TimeZone zone = TimeZone.getDefault();
        // Pinned to UTC so the formatted time does not depend on the machine's zone; the finally
        // puts the zone back.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // The string is read as seconds since the epoch: 1500 s is 25 minutes past midnight on
            // 1 January 1970.
            assertEquals("01 Jan 1970 00:25:00", UtilHelper.getFormatedDate("1500"));
        } finally {
            TimeZone.setDefault(zone);
        }

        String secret = UtilHelper.getEncryptedString("{\"coins\":500}");
        assertNotEquals("{\"coins\":500}", secret);
        assertEquals("{\"coins\":500}", UtilHelper.getDecryptedString(secret));
        // Text that was never encrypted comes back unchanged.
        assertEquals("not encrypted", UtilHelper.getDecryptedString("not encrypted"));
    }

    @Test
    public void networkNamePrefersMobileThenWifi() {
        ScareCrow activity = start();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        shadowOf(mobile).setConnectionStatus(NetworkInfo.State.CONNECTED);
        shadowOf(wifi).setConnectionStatus(NetworkInfo.State.CONNECTED);
        // With both connected, the mobile network wins and is named by its subtype, EDGE here.
        assertEquals("EDGE", UtilHelper.getNetworkName());
        shadowOf(mobile).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        // Wi-Fi that is only connecting still counts, so WIFI is reported.
        shadowOf(wifi).setConnectionStatus(NetworkInfo.State.CONNECTING);
        assertEquals("WIFI", UtilHelper.getNetworkName());
        // No mobile info at all and Wi-Fi down give NONE.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(wifi).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        assertEquals("NONE", UtilHelper.getNetworkName());
    }

    @Test
    public void storeAndFanPageLinksOpenTheAppsElseTheWeb() {
        ScareCrow activity = start();
        // With checks on, starting an intent that no activity resolves throws, so only links
        // registered through canOpen can open.
        shadowOf(activity.getApplication()).checkActivities(true);
        // At first only the web links resolve, so both open calls fall back to them.
        canOpen(activity, WEB_STORE);
        canOpen(activity, "http://www.facebook.com/starfarm");
        UtilHelper.openAppGooglePlay();
        assertEquals(WEB_STORE, nextUri(activity));
        UtilHelper.openFanPage("starfarm");
        assertEquals("http://www.facebook.com/starfarm", nextUri(activity));

        // Once the market and fb links resolve too, both calls open those instead.
        canOpen(activity, "market://details?id=com.dalmevia.google.starfarm");
        canOpen(activity, "fb://page/starfarm");
        UtilHelper.openAppGooglePlay();
        assertEquals("market://details?id=com.dalmevia.google.starfarm", nextUri(activity));
        UtilHelper.openFanPage(GameConfig.getInstance().getFacebookFanPageLinkId());
        assertEquals("fb://page/starfarm", nextUri(activity));
        // The link getters return the web address even when the market link could open.
        assertEquals(WEB_STORE, UtilHelper.getAppStoreLink());
        assertEquals(WEB_STORE, UtilHelper.getAppStoreHttpLink());
    }

    /** Installs an app that takes VIEW intents for the link. */
    private static void canOpen(ScareCrow activity, String link) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.viewer";
        info.activityInfo.name = "Viewer";
        // Registers the viewer for this VIEW intent and URI only; other links stay unresolved.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }

    private static String nextUri(ScareCrow activity) {
        // Takes the oldest started intent not yet read, so repeated calls read the started
        // activities in order.
        return shadowOf(activity.getApplication()).getNextStartedActivity().getDataString();
    }
}

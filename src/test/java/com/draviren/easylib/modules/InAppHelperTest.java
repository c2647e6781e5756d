/*
 * Follows Google Play purchases from InAppHelper's static calls through the InAppCommunicator
 * billing screen to the award the native game receives. The tests set IabHelper.setPaying and
 * setOwned to make a purchase paid and to choose the items the account owns. GameLog.calls returns
 * each recorded callback to the game as a string. Awards go out one at a time. A further item
 * waits as a stored row until removeBuyPending confirms the current award and consumePendingItems
 * runs again.
 */
package com.draviren.easylib.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;

import com.dalmevia.google.starfarm.GameLog;
import com.dalmevia.google.starfarm.ScareCrow;

import galnofen.android.iap.google.impl.util.IabHelper;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Google Play purchases from the native game's static calls to the game's award. */
@RunWith(RobolectricTestRunner.class)
public class InAppHelperTest {

    private ScareCrow game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(ScareCrow.class).setup().get();
        // Whatever an earlier test left: no award in progress, no stored rows.
        InAppHelper.removeBuyPending();
        // A null where clause deletes every row of the transaction table.
        InappDatabaseHelper.getInstance().getWritableDatabase().delete(InappDatabaseHelper.TABLE_TRANSACTION, null, null);
    }

    @After
    public void resetBilling() {
        IabHelper.setPaying(false);
        // Called with no items, which the tests use to leave the account owning nothing.
        IabHelper.setOwned();
    }

    /**
     * Registers a package named com.android.vending. Without it, buying shows the "not supported"
     * toast and opens no billing screen.
     */
    private void installPlayStore() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.vending";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.android.vending";
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    /** Runs the billing screen InAppHelper asked for, as Android would start it. */
    private void runCommunicator() {
        // Advances the main looper by 10 ms so posted work, including a slightly delayed billing
        // start, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(InAppCommunicator.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(5000, started.requestCode);
        // Building the screen runs the purchase or consume, and the screen must finish itself
        // afterwards.
        assertTrue(Robolectric.buildActivity(InAppCommunicator.class, started.intent).setup().get().isFinishing());
    }

    private static JSONObject award(int index) throws Exception {
        String line = GameLog.calls("onConsumeSuccessful").get(index);
        // Cuts "onConsumeSuccessful(0, " from the front and ")" from the end, leaving the award
        // JSON.
        return new JSONObject(line.substring("onConsumeSuccessful(0, ".length(), line.length() - 1));
    }

    private static int storedRows() {
        // SELECT * then getCount counts every row in the table.
        Cursor c = InappDatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("SELECT * FROM " + InappDatabaseHelper.TABLE_TRANSACTION, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void paidPurchaseIsConsumedStoredEncryptedAndAwarded() throws Exception {
        installPlayStore();
        IabHelper.setPaying(true);
        InAppHelper.configureProducts(new String[] {"gem_pack", "coin_pack"});
        InAppHelper.buyProduct("gem_pack");
        runCommunicator();

        assertEquals(1, GameLog.calls("onConsumeSuccessful").size());
        JSONObject award = award(0);
        assertEquals("gem_pack", award.getString("productId"));
        assertEquals("Gems", award.getString("currencyType"));
        assertEquals("Google", award.getString("paymentGateway"));
        assertEquals("iap", award.getString("awardCurrencyType"));
        String orderId = award.getString("orderId");
        assertFalse(orderId.isEmpty());
        // security is itself a JSON string that must hold non-empty receipt data.
        assertTrue(new JSONObject(award.getString("security")).getString("receiptData").length() > 0);

        Cursor row = InappDatabaseHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT _id, _orderId, _productId FROM " + InappDatabaseHelper.TABLE_TRANSACTION, null);
        assertTrue(row.moveToFirst());
        // The row's _id is the id sent with the award.
        assertEquals(award.getString("id"), row.getString(0));
        // The stored order and product columns do not hold the plain values, so they are written
        // in encoded form.
        assertFalse(row.getString(1).contains(orderId));
        assertFalse(row.getString(2).contains("gem_pack"));
        row.close();

        // A second purchase before the game confirms the first waits in the database.
        InAppHelper.buyProduct("coin_pack");
        runCommunicator();
        // Still one award: the paid coin_pack is stored as a second row and waits.
        assertEquals(1, GameLog.calls("onConsumeSuccessful").size());
        assertEquals(2, storedRows());
        // Confirming the first award deletes its row, leaving only coin_pack.
        InAppHelper.removeBuyPending();
        assertEquals(1, storedRows());
        // consumePendingItems opens the billing screen again, which awards the waiting coin_pack.
        InAppHelper.consumePendingItems();
        runCommunicator();
        assertEquals(2, GameLog.calls("onConsumeSuccessful").size());
        assertEquals("coin_pack", award(1).getString("productId"));
        InAppHelper.removeBuyPending();
        assertEquals(0, storedRows());
    }

    @Test
    public void unpaidPurchaseFailsAndNoPlayStoreShowsToast() {
        InAppHelper.buyProduct("gem_pack");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Google Inapp purchase is not supported on your device.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        installPlayStore();
        InAppHelper.buyProduct("gem_pack");
        runCommunicator();
        // Without setPaying the purchase fails with code 2007, and nothing is awarded or stored.
        assertEquals("[onConsumeFailed(2007)]", GameLog.calls("onConsumeFailed").toString());
        assertEquals(0, GameLog.calls("onConsumeSuccessful").size());
        assertEquals(0, storedRows());
    }

    @Test
    public void ownedItemsAreConsumedStoredAndAwardedOneAtATime() throws Exception {
        installPlayStore();
        // Owned items include one not in the product list, and tree_pack is listed but not owned.
        // Only gem_pack and coin_pack are stored, as the count of 2 shows.
        IabHelper.setOwned("gem_pack", "coin_pack", "not_configured");
        InAppHelper.configureProducts(new String[] {"gem_pack", "coin_pack", "tree_pack"});
        InAppHelper.consumePendingItems();
        runCommunicator();
        assertEquals(2, storedRows());
        assertEquals(1, GameLog.calls("onConsumeSuccessful").size());
        // Which owned item comes first is not fixed, so the two awards are compared as a set
        // below.
        String first = award(0).getString("productId");

        InAppHelper.removeBuyPending();
        assertEquals(1, storedRows());
        InAppHelper.consumePendingItems();
        runCommunicator();
        assertEquals(2, GameLog.calls("onConsumeSuccessful").size());
        String second = award(1).getString("productId");
        assertEquals(new HashSet<String>(Arrays.asList("gem_pack", "coin_pack")),
                new HashSet<String>(Arrays.asList(first, second)));
        InAppHelper.removeBuyPending();
        assertEquals(0, storedRows());

        // Buying an item the account still owns consumes and awards it, even unpaid.
        InAppHelper.buyProduct("not_configured");
        runCommunicator();
        assertEquals("not_configured", award(2).getString("productId"));
    }
}

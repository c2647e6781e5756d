/*
 * Checks GalnofenInAppHelper's purchase flow from buyProduct through VirtualStore to the award
 * calls logged in GameLog. Each paid purchase is kept in a database table until the game confirms
 * it. Only one award is with the game at a time: removeBuyPending confirms it and deletes its row,
 * and consumePendingItems hands over the next stored one. Each test starts the game and clears the
 * pending award and the table, and VirtualStore is left unpaid after each test.
 */
package com.rennovex.galnofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dalmevia.google.starfarm.GameLog;
import com.dalmevia.google.starfarm.ScareCrow;

import galnofen.android.virtualstore.Product;
import galnofen.android.virtualstore.ProductPackageBundle;
import galnofen.android.virtualstore.VirtualStore;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Galnofen store purchases from the native game's static calls to the game's award. */
@RunWith(RobolectricTestRunner.class)
public class GalnofenInAppHelperTest {

    @Before
    public void startGame() {
        Robolectric.buildActivity(ScareCrow.class).setup();
        // Whatever an earlier test left: no award in progress, no stored rows.
        GalnofenInAppHelper.removeBuyPending();
        GalnofenInappDatabaseHelper.getInstance().getWritableDatabase()
                .delete(GalnofenInappDatabaseHelper.TABLE_TRANSACTION, null, null);
    }

    @After
    public void resetStore() {
        VirtualStore.setUnpaid();
    }

    private static JSONObject award(String name, int index) throws Exception {
        String line = GameLog.calls(name).get(index);
        // Logged calls look like name(0, {json}); cutting the name, "(0, " and the closing
        // parenthesis leaves the JSON payload.
        return new JSONObject(line.substring((name + "(0, ").length(), line.length() - 1));
    }

    private static int storedRows() {
        Cursor c = GalnofenInappDatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("SELECT * FROM " + GalnofenInappDatabaseHelper.TABLE_TRANSACTION, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void paidPurchaseIsStoredAndAwardedOneAtATime() throws Exception {
        VirtualStore.setPaying("iap", "Enjoy your gems", new ProductPackageBundle(new Product("Gems"), 120));
        GalnofenInAppHelper.buyProduct("bag_of_gems");

        assertEquals(1, GameLog.calls("awardCurrency").size());
        JSONObject award = award("awardCurrency", 0);
        assertEquals("bag_of_gems", award.getString("productId"));
        // The bundle's 120 arrives as the string currency, and the product name gives
        // currencyType.
        assertEquals("120", award.getString("currency"));
        assertEquals("Gems", award.getString("currencyType"));
        assertEquals("Enjoy your gems", award.getString("displaySuccessMsg"));
        assertEquals(0, GameLog.calls("onConsumeFailed").size());
        Cursor row = GalnofenInappDatabaseHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT _productId FROM " + GalnofenInappDatabaseHelper.TABLE_TRANSACTION, null);
        assertTrue(row.moveToFirst());
        // The stored product id does not contain the plain identifier.
        assertFalse(row.getString(0).contains("bag_of_gems"));
        row.close();

        // A second message while the first is with the game waits for removeBuyPending.
        VirtualStore.setPaying("iap", "", new ProductPackageBundle(new Product("Coins"), 500));
        GalnofenInAppHelper.buyProduct("box_of_coins");
        // Still one award: the second purchase is stored, making two rows, but not sent.
        assertEquals(1, GameLog.calls("awardCurrency").size());
        assertEquals(2, storedRows());
        GalnofenInAppHelper.removeBuyPending();
        // Confirming removes the first row; box_of_coins stays stored and is not sent yet.
        assertEquals(1, storedRows());
        // A new purchase goes straight to the game; the waiting row stays until it is confirmed.
        VirtualStore.setPaying("iap", "", new ProductPackageBundle(new Product("Gems"), 40));
        GalnofenInAppHelper.buyProduct("pile_of_gems");
        // Nothing is with the game, so this purchase is awarded at once, as call index 1.
        assertEquals("pile_of_gems", award("awardCurrency", 1).getString("productId"));
        GalnofenInAppHelper.consumePendingItems();
        // No new award while pile_of_gems is still with the game.
        assertEquals(2, GameLog.calls("awardCurrency").size());
        GalnofenInAppHelper.removeBuyPending();
        // Confirming pile_of_gems leaves only the box_of_coins row.
        assertEquals(1, storedRows());
        GalnofenInAppHelper.consumePendingItems();
        assertEquals(3, GameLog.calls("awardCurrency").size());
        // The stored box_of_coins goes out now as the third award, with 500.
        assertEquals("box_of_coins", award("awardCurrency", 2).getString("productId"));
        assertEquals("500", award("awardCurrency", 2).getString("currency"));
        GalnofenInAppHelper.removeBuyPending();
        assertEquals(0, storedRows());
        GalnofenInAppHelper.consumePendingItems();
        // The table is empty, so consuming again adds nothing: 3 awards in all.
        assertEquals(3, GameLog.calls("awardCurrency").size());
    }

    @Test
    public void freeMessageUnpaidAndUnknownItems() throws Exception {
        VirtualStore.setPaying("offers", "A gift", new ProductPackageBundle(new Product("Gems"), 5));
        GalnofenInAppHelper.buyProduct("pile_of_gems");
        // The type "offers" instead of "iap" sends awardFreeCurrency and no awardCurrency.
        assertEquals(0, GameLog.calls("awardCurrency").size());
        assertEquals("5", award("awardFreeCurrency", 0).getString("currency"));
        assertEquals("offers", award("awardFreeCurrency", 0).getString("awardCurrencyType"));
        GalnofenInAppHelper.removeBuyPending();
        // No row is left once the free award is confirmed.
        assertEquals(0, storedRows());

        VirtualStore.setUnpaid();
        GalnofenInAppHelper.buyProduct("pile_of_gems");
        // An unpaid purchase logs onConsumeFailed with 1008 and stores nothing.
        assertEquals("[onConsumeFailed(1008)]", GameLog.calls("onConsumeFailed").toString());
        assertEquals(0, storedRows());

        int before = GameLog.lines().size();
        GalnofenInAppHelper.buyProduct("pile_of_rocks");
        // An identifier with no mapping logs nothing at all.
        assertEquals(before, GameLog.lines().size());

        assertEquals("product3", GalnofenInAppHelper.getInAppMappingForIdentifier("bag_of_gems"));
        // Unknown identifiers map to an empty string.
        assertEquals("", GalnofenInAppHelper.getInAppMappingForIdentifier("pile_of_rocks"));
    }
}

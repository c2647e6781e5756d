/*
 * Stand-in for the Galnofen service kit's Google Play billing helper. It answers unpaid: a purchase
 * fails and nothing is owned, unless the caller's own setPaying/setOwned calls made it pay or own.
 * Answers go straight to the listener.
 */
package galnofen.android.iap.google.impl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {

    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR = 6;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private static boolean paying = false;
    /** The account's owned, not yet consumed purchases by SKU. */
    private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
    private static int orderCount = 0;

    private boolean debugLogging = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /** Test setup: whether purchases are paid (and so succeed). */
    public static void setPaying(boolean pays) {
        paying = pays;
    }

    /** Test setup: the SKUs the account owns, replacing any owned before. */
    public static void setOwned(String... skus) {
        owned.clear();
        for (String sku : skus) {
            owned.put(sku, newPurchase(sku));
        }
    }

    private static Purchase newPurchase(String sku) {
        orderCount++;
        return new Purchase(sku, "order." + orderCount, UUID.randomUUID().toString(), System.currentTimeMillis());
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d("IabHelper", message);
        }
    }

    /**
     * Setup here always succeeds, and at once. On a device without Google Play billing, a real
     * setup reports a failure to the listener.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
    }

    /** Owned purchases, with SKU details for them and for moreSkus when querySkuDetails is set. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        for (Purchase purchase : owned.values()) {
            inventory.addPurchase(purchase);
            if (querySkuDetails) {
                inventory.addSkuDetails(new SkuDetails(purchase.getSku()));
            }
        }
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                inventory.addSkuDetails(new SkuDetails(sku));
            }
        }
        listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        logDebug("Purchase of " + sku + ", request " + requestCode);
        if (owned.containsKey(sku)) {
            listener.onIabPurchaseFinished(new IabResult(RESULT_ITEM_ALREADY_OWNED, "Item already owned."), null);
        } else if (!paying) {
            listener.onIabPurchaseFinished(new IabResult(RESULT_ERROR, "Payment not made."), null);
        } else {
            Purchase purchase = newPurchase(sku);
            owned.put(sku, purchase);
            listener.onIabPurchaseFinished(new IabResult(RESULT_OK, "Success."), purchase);
        }
    }

    /** Purchases finish inside launchPurchaseFlow here, so no activity result is awaited. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, consume(purchase));
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
        List<IabResult> results = new ArrayList<IabResult>();
        for (Purchase purchase : purchases) {
            results.add(consume(purchase));
        }
        listener.onConsumeMultiFinished(purchases, results);
    }

    private IabResult consume(Purchase purchase) {
        logDebug("Consuming " + purchase.getSku());
        if (owned.remove(purchase.getSku()) == null) {
            return new IabResult(RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
        }
        return new IabResult(RESULT_OK, "Successful consume of " + purchase.getSku());
    }

    /** Nothing is held open, so there is nothing to release. */
    public void dispose() {
    }
}

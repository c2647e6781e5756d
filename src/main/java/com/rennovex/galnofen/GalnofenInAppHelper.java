/*
 * Bridges in-app purchases between native game code and the Galnofen virtual store. buyProduct
 * maps a game item id through inappMapping to a store product id and starts the purchase, and the
 * purchase callback only closes the progress UI and flow. Delivered currency arrives as product
 * messages: productMessageCB stores each bundle as a pending row in GalnofenInappDatabaseHelper
 * and hands at most one at a time to native awardCurrency or awardFreeCurrency. Native code then
 * calls removeBuyPending to delete that row and clear isTransactionInProgress, and
 * consumePendingItems to start the next stored row.
 */
package com.rennovex.galnofen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import galnofen.android.Galnofen;
import galnofen.android.virtualstore.Product;
import galnofen.android.virtualstore.ProductMessage;
import galnofen.android.virtualstore.ProductMessageCallback;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.ProductPackageBundle;
import galnofen.android.virtualstore.PurchaseStatusCallback;
import galnofen.android.virtualstore.VirtualStore;
import galnofen.android.virtualstore.VirtualStoreCallback;
import galnofen.android.virtualstore.exception.VirtualStoreException;

public class GalnofenInAppHelper {
	/**
	 * Set by init and cast to Activity for purchases and toasts, so it must be an Activity.
	 */
	static private Context context = null;
	private static String txtMsg;
	public static String PREFS_NAME = "";
	/**
	 * Last product from a query; written only by queryProductCB.
	 */
	private static Product productToBuy = null;
	private static ProgressDialog pdialog = null;
	/**
	 * Store product id of the latest buyProduct call, null when the game id had no mapping; read
	 * only for log messages.
	 */
	private static String productId = "";
	/**
	 * Database id of the row currently handed to native code; 0 means none is recorded or it was
	 * already deleted.
	 */
	private static long id = 0L;
	/**
	 * Set when a row is handed to native code and cleared by removeBuyPending; while set, new
	 * messages are only stored and pending rows are not started.
	 */
	private static boolean isTransactionInProgress = false;
	
	public static native void onPurchaseSuccessful(int cost, String currencyType);
	public static native void onConsumeSuccessful(int amount, String currencyType);
	public static native void onConsumeFailed(int cost);
	public static native void onPurchaseFailed(int cost);
	public static native void onResult(int cost);
	public static native void addCoins(int amount);
	public static native void addGems(int amount);
	public static native void inAppStarted();
	public static native void inAppEnded();
	public static native void inAppShowProgress();
	public static native void inAppHideProgress();
	public static native void awardCurrency(int amount, String currencyType);
	public static native void awardFreeCurrency(int amount, String currencyType);
	
	/**
	 * Game item id to store product id; buyProduct, getInAppMappingForIdentifier and the reverse
	 * lookup getInappBundleForProduct all read it.
	 */
	private static Map<String, String> inappMapping = new HashMap<String,String>();
	static {
		inappMapping.put("pile_of_gems","product1");
		inappMapping.put("pile_of_gems_sale_50","product2");
		inappMapping.put("bag_of_gems","product3");
		inappMapping.put("bag_of_gems_sale_20","product4");
		inappMapping.put("bag_of_gems_sale_40","product5");
		inappMapping.put("sack_of_gems","product6");
		inappMapping.put("sack_of_gems_sale_20","product7");
		inappMapping.put("sack_of_gems_sale_30","product8");
		inappMapping.put("sack_of_gems_sale_40","product9");
		inappMapping.put("sack_of_gems_sale_50","product10");
		inappMapping.put("box_of_gems","product11");
		inappMapping.put("box_of_gems_sale_20","product12");
		inappMapping.put("box_of_gems_sale_25","product13");
		inappMapping.put("box_of_gems_sale_30","product14");
		inappMapping.put("box_of_gems_sale_40","product15");
		inappMapping.put("box_of_gems_sale_50","product16");
		inappMapping.put("chest_of_gems","product17");
		inappMapping.put("chest_of_gems_sale_20","product18");
		inappMapping.put("chest_of_gems_sale_25","product19");
		inappMapping.put("chest_of_gems_sale_30","product20");
		inappMapping.put("chest_of_gems_sale_40","prodcut21");
		inappMapping.put("chest_of_gems_sale_50","product22");
		inappMapping.put("trunk_of_gems","product23");
		inappMapping.put("trunk_of_gems_sale_20","product24");
		inappMapping.put("trunk_of_gems_sale_25","product25");
		inappMapping.put("trunk_of_gems_sale_30","product26");
		inappMapping.put("trunk_of_gems_sale_40","product27");
		inappMapping.put("trunk_of_gems_sale_50","product28");
		inappMapping.put("pile_of_coins","product29");
		inappMapping.put("bag_of_coins","product30");
		inappMapping.put("sack_of_coins","product31");
		inappMapping.put("sack_of_coins_sale_25","product32");
		inappMapping.put("sack_of_coins_sale_50","product33");
		inappMapping.put("box_of_coins","product34");
		inappMapping.put("box_of_coins_sale_20","product35");
		inappMapping.put("box_of_coins_sale_40","product36");
		inappMapping.put("chest_of_coins","product37");
		inappMapping.put("chest_of_coins_sale_20","product38");
		inappMapping.put("chest_of_coins_sale_30","product39");
		inappMapping.put("chest_of_coins_sale_40","product40");
		inappMapping.put("chest_of_coins_sale_50","product41");
		inappMapping.put("trunk_of_coins","product42");
		inappMapping.put("trunk_of_coins_sale_25","product43");
		inappMapping.put("trunk_of_coins_sale_40","product44");
		inappMapping.put("trunk_of_coins_sale_50","product45");
		inappMapping.put("charitywater_floorfountain","product46");
		inappMapping.put("charitywater_happyduck","product47");
		inappMapping.put("charitywater_marblefountain","product48");
		inappMapping.put("charitywater_bundle","product49");
	}
	
	/**
	 * Must run before any purchase: stores the context and preferences name and registers
	 * productMessageCB for delivered products.
	 */
	public static void init(Context cont, String sharedPrefs) {
		context = cont;
		PREFS_NAME = sharedPrefs;
		Galnofen.setCallback(productMessageCB);
	}
	
	/**
	 * An id missing from inappMapping does nothing at all: no progress, no flow start and no
	 * failure callback. Otherwise progress is shown, the flow is started and productPurchaseCB is
	 * registered before VirtualStore.purchase.
	 */
	public static void buyProduct(String productId){
		String finalProductId = inappMapping.get(productId);
		GalnofenInAppHelper.productId = finalProductId;
		if (GalnofenInAppHelper.productId != null) {
	        inAppShowProgress();
            inAppFlowStarted();
			Galnofen.addCallback(productPurchaseCB);
			ScareCrowLogNative.LogV("Galnofen InAppHelper", "making purchase request - product id: " + finalProductId);
			VirtualStore.purchase(finalProductId, (Activity)context);
		}
	}
    
    /**
     * Registers queryProductCB and asks the store for the item; the result lands in productToBuy.
     */
    public static void queryProduct(String item) {
		Galnofen.setCallback(queryProductCB);
		VirtualStore.queryProducts(item);
	}
	
	public static void consumePendingItems () {		
		checkNextPendingTransactionAndProceed();
	}
	
	/**
	 * Starts only the first pending row the database returns, and only when nothing is in
	 * progress; the row stays stored until removeBuyPending deletes it. An "iap" row goes to
	 * awardCurrency and any other type to awardFreeCurrency, with amount 0 and the row's data as
	 * JSON.
	 */
	private static void checkNextPendingTransactionAndProceed() {
		ArrayList<GalnofenInappTransactionModel> transactionsArray;
		transactionsArray  = GalnofenInappDatabaseHelper.getInstance().getAllPendingTransactions();
		if (transactionsArray.size() > 0) {
			GalnofenInappTransactionModel transaction = transactionsArray.get(0);
			if (transaction.awardCurrencyType.equals("iap")) {
				if (!isTransactionInProgress) {
					isTransactionInProgress = true;
					id = transaction.id;
					awardCurrency(0, transaction.getJSONStringData());
				}
			}
			else {
				if (!isTransactionInProgress) {
					isTransactionInProgress = true;
					id = transaction.id;
					awardFreeCurrency(0, transaction.getJSONStringData());
				}
			}
		}
	}
	
	/**
	 * Called once native code has finished with the current row. The flag clears at once so the
	 * next row can start; the row is deleted only if an id is recorded, and if the delete removes
	 * nothing the id is kept so a later call tries again.
	 */
	public static void removeBuyPending()
    {
        isTransactionInProgress = false;
        if (id > 0L) {
	        int updated = GalnofenInappDatabaseHelper.getInstance().deleteTransaction(id);
	        if (updated > 0) id = 0L;
        }
    }
	
	static PurchaseStatusCallback productPurchaseCB = new PurchaseStatusCallback() {
    	@Override
        public void onProductPackagePurchase(ProductPackage productPkg, VirtualStoreException exception) {
            // Success only closes the progress UI and flow, since currency is awarded through
            // productMessageCB; failure also reports onConsumeFailed with 1008.
            if (exception == null) {
    			ScareCrowLogNative.LogV("GalnofenInAppHelper", "onProductPackagePurchase success callback");
            	inAppHideProgress();
            	inAppFlowEnded();
            } 
            else {
    			ScareCrowLogNative.LogV("GalnofenInAppHelper", "onProductPackagePurchase failed callback");
    			onConsumeFailed(1008);  
    			inAppHideProgress();      
                inAppFlowEnded();
            }
    }
    
    @Override
    public void onProductPackagesRestore(List<ProductPackage> productPackages, VirtualStoreException exception) {
        if (exception == null) {
			ScareCrowLogNative.LogV("GalnofenInAppHelper", "onProductPackagesRestore success callback productToBuy " + productId);
			onConsumeFailed(1008);
			inAppHideProgress();
            inAppFlowEnded();
        } 
        else {
			ScareCrowLogNative.LogV("GalnofenInAppHelper", "onProductPackagesRestore failed callback productToBuy " + productId);
        	inAppHideProgress();
            inAppFlowEnded();
        }
    }
    };
    
    static ProductMessageCallback productMessageCB = new ProductMessageCallback() {
        @Override
        public void onProductMessageReceive(ProductMessage message) {
            // Each bundle in the message becomes one transaction row; the message text and source
            // are shared by all bundles.
            ArrayList<ProductPackageBundle> products = message.getProductPackageBundles();
            int size = products.size();
            for (int i = 0; i < size; i++) {
                ProductPackageBundle ppb = products.get(i);
                ScareCrowLogNative.LogV("Galnofen Message recieved", "SCInAppOverlay ProductMEssageRecieved source: " + message.getSource() + " quantity : " +  ppb.getQuantity());
                Product tmpProduct = ppb.getProduct();
                txtMsg = message.getText("");
                // "iap" rows are purchases whose product id is recovered from the package id
                // through the reverse mapping, e.g. "product3" gives "bag_of_gems"; other sources
                // are free grants with an empty product id.
                if(message.getSource().equals("iap")) {
                	GalnofenInappTransactionModel transactionModel = new GalnofenInappTransactionModel();
                	transactionModel.currency = ppb.getQuantity() + "";
                	transactionModel.currencyType = tmpProduct.getName();
                	transactionModel.paymentGateway = "Google";                	
                	// Seconds since the epoch; the free-grant branch stores milliseconds.
                	transactionModel.transactionTimeStamp = (System.currentTimeMillis()/1000L) + "";
                	transactionModel.awardCurrencyType = message.getSource();
                	transactionModel.displayMsg = txtMsg;
                	transactionModel.productId = getInappBundleForProduct(message.getPackageId());
                	// With nothing in progress the row is stored and awarded at once, with id set
                	// to its database id; otherwise it is only stored, for consumePendingItems to
                	// start after removeBuyPending.
                	if (!isTransactionInProgress) {
                		id = GalnofenInappDatabaseHelper.getInstance().addTransaction(transactionModel);
	                	isTransactionInProgress = true;
						awardCurrency(0, transactionModel.getJSONStringData());
                	}
                	else {
                		GalnofenInappDatabaseHelper.getInstance().addTransaction(transactionModel);
                	}
				} 
				else {
					GalnofenInappTransactionModel transactionModel = new GalnofenInappTransactionModel();
                	transactionModel.currency = ppb.getQuantity() + "";
                	transactionModel.currencyType = tmpProduct.getName();
                	transactionModel.paymentGateway = "Google";
					transactionModel.transactionTimeStamp = System.currentTimeMillis() + "";
                	transactionModel.awardCurrencyType = message.getSource();
                	transactionModel.displayMsg = txtMsg;
                	transactionModel.productId = "";
                	if (!isTransactionInProgress) {
	                	isTransactionInProgress = true;
                		id =  GalnofenInappDatabaseHelper.getInstance().addTransaction(transactionModel);
						awardFreeCurrency(0, transactionModel.getJSONStringData());
                	}
                	else {
                		GalnofenInappDatabaseHelper.getInstance().addTransaction(transactionModel);
                	}
                	
				}
            }
        }
    };

    private static VirtualStoreCallback queryProductCB = new VirtualStoreCallback() {

        @Override
        public void onProductsQuery(List<Product> products, VirtualStoreException exception) {
            // Only the last product of the list is kept; an empty list leaves the previous value,
            // and an error clears it.
            if (exception == null) {
            	for( Product prod : products) {
            		productToBuy = prod;
            	}
            } 
            else {
                productToBuy = null;
            }
        }

        public void onProductPackagesQuery(List<ProductPackage> products, VirtualStoreException exception) { }
    };

    public static void inAppFlowStarted(){
        inAppStarted();
    }
    
	public static void inAppFlowEnded() {
        inAppEnded();
    }
    
    /**
     * Same lookup as buyProduct, but unknown identifiers give "" instead of null.
     */
    public static String getInAppMappingForIdentifier(String identifier){
    	String storeProductId = inappMapping.get(identifier);
        if(storeProductId == null){
        	storeProductId = "";
        }
        return storeProductId;
    }
    
    /**
     * Does nothing for null or empty text; otherwise posts to the UI thread, where Android
     * requires toasts to be shown.
     */
    private static void toast(final String str) {
        if(str != null && !str.equals("")) {
            ((Activity)context).runOnUiThread(new Runnable() {
            	public void run() {
            		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            	}
            });
        }
    }
    
    /**
     * Reverse lookup by linear scan of inappMapping, comparing store ids case-insensitively, so
     * "PRODUCT30" returns "bag_of_coins". It returns "" when no value matches, including for a
     * null tag.
     */
    private static String getInappBundleForProduct(String productTag) {
		String returnValue = "";
		Set<String> keys = inappMapping.keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String productVal = inappMapping.get(key);
			if (productVal.equalsIgnoreCase(productTag)) { 	
				returnValue = key;
				break;
			}
		}
		return returnValue;
	}
}

/*
 * Static bridge between native game code and the billing activity. init must run first: it stores
 * the Context, which is cast to Activity to start InAppCommunicator, the billing key, and
 * initialises InappDatabaseHelper. buyProduct and consumePendingItems launch the activity, which
 * reports back through onProcessCompleted or checkAndAwardNextPendingTransaction. Those methods
 * pass one stored transaction at a time to native onConsumeSuccessful, guarded by
 * isTransactionInProgress and id, until removeBuyPending clears the flag and deletes the row.
 */
package com.draviren.easylib.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;
import com.rennovex.galnofen.GalnofenInappTransactionModel;

import java.util.ArrayList;

public class InAppHelper
{
    /**
     * Must be an Activity, since it is cast to Activity to run on the UI thread and to start
     * InAppCommunicator for a result.
     */
    private static Context context = null;
    private static String mInAppKey = null;
    public static final String PREFS_NAME = "WarGamePreferences"; 
    /**
     * Starts as an empty array, so a sweep before configureProducts finds nothing to consume.
     */
    private static String[] productIds = new String[0];
    /**
     * True while one stored transaction is with the native side; blocks handing over another until
     * removeBuyPending resets it.
     */
    private static boolean isTransactionInProgress = false;
	public static final String EL_KEY_INAPP_PENDING_TRANSACTION = "elpetrastracc33dgg";
	public static final String EL_KEY_INAPP_PENDING_TRANSACTIONS = "elpetrastracc33dggs";
	public static final String EL_KEY_INAPP_CHECK_POINT = "cddhelsa33fggdd";
	public static final String EL_KEY_INAPP_MULTI_CHECK_POINT = "cddhelsa33fggddm";
	/**
	 * Database row id of the transaction currently with the native side; 0 means none is held.
	 */
	private static long id = 0;
    public static void init(Context context,String pInAppKey)
    {
		ScareCrowLogNative.LogV("JAVA", "InAppHelper init() called");
        mInAppKey = pInAppKey;
        InAppHelper.context = context;      
        InappDatabaseHelper.init(context);
    }

    public static void configureProducts(String[] products)
    {
    	ScareCrowLogNative.LogV("JAVA", "InAppHelper configureProducts() called");
        productIds = products;
    }
    
    public static void buyProduct(final String productId)
    {
		ScareCrowLogNative.LogV("JAVA", " *********&&&&&&************InAppHelper buyProduct() called - productId:" + productId );
		GameConfig gameC = GameConfig.getInstance();
		
		// Builds flagged as GameConfig Amazon builds only signal the flow start and launch no
		// billing activity.
		if (gameC.getIsAmazonBuild()) 
		{
			inAppFlowStarted();
		}
		else
		{
			// Progress is shown before launching; the activity hides it through
			// onProcessCompleted.
			if (isGooglePlayInstalled()) {
				inAppShowProgress();	
				ScareCrowLogNative.LogV("InAppHelper", "Proceed to buy product");
				((Activity)context).runOnUiThread(new Runnable() {
					public void run() {
						// Request code 5000 is used here and in consumePendingItems; a non-empty
						// productId makes the activity go straight to purchase.
						Intent intent = new Intent(context, InAppCommunicator.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtra("key", mInAppKey);
						intent.putExtra("productId", productId);
						intent.putExtra("productIds", productIds);
						((Activity)context).startActivityForResult(intent, 5000);			
					}
				});
			}	
			else
			{
				InAppHelper.showToastMessage("Google Inapp purchase is not supported on your device.");
			}
		}
    
		
	}
	

    public static boolean isGooglePlayInstalled() {
	       PackageManager pm = context.getPackageManager();
	       boolean app_installed = false;
	       try {
	                // Checks for the Play Store package; a missing package counts as not
	                // installed.
	                PackageInfo info = pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
	                String label = (String) info.applicationInfo.loadLabel(pm);
	                // A label equal to "Market" also counts as not installed.
	                app_installed = (label != null && !label.equals("Market"));
	        }
	        catch (PackageManager.NameNotFoundException e) {
	                 app_installed = false;
	        }
	       return app_installed;
	}
    
    public native static void onResult(int result);
    public native static void inAppShowProgress();
    public native static void inAppHideProgress();
    
    public native static void inAppStarted();
    public native static void inAppEnded();
    
    
    public native static void onPurchaseFailed(int requestId);
    public native static void onPurchaseSuccessful(int requestId, String receipt);
    
    public native static void onConsumeFailed(int requestId);
    public native static void onConsumeSuccessful(int requestId, String receipt);
    
    /**
     * Native code may lack inAppStarted, so UnsatisfiedLinkError is swallowed; inAppFlowEnded does
     * the same for inAppEnded.
     */
    public static void inAppFlowStarted()
    {
    	try {
    		inAppStarted();
    	} catch (final UnsatisfiedLinkError e) {
			// the native side may not provide this method
		}

    }
    
    public static void inAppFlowEnded()
    {
    	try {
    		inAppEnded();
    	} catch (final UnsatisfiedLinkError e) {
			// the native side may not provide this method
		}

    }
    
    
    /**
     * Hides progress, then maps the activity's code to a native callback; codes other than the
     * success, failed and cancelled ones go to onResult with the code's value.
     */
    public static void onProcessCompleted(ResultCodes code, GalnofenInappTransactionModel transactionModel)
    {
    	inAppHideProgress();
    	if (code == ResultCodes.PURCHASE_SUCCESSFUL || code == ResultCodes.CONSUMPTION_SUCCESSFUL) {
    		ScareCrowLogNative.LogV("InAppHelper", "onProcessCompleted PURCHASE_SUCCESSFUL");
    		// A success with no model, or one arriving while another award is in progress, is not
    		// forwarded; the row stays in the database for checkAndAwardNextPendingTransaction.
    		if(transactionModel != null && !isTransactionInProgress) 
    		{
    			isTransactionInProgress = true;
    			id = transactionModel.id;
    			onConsumeSuccessful(0, transactionModel.getJSONStringData());
    		}
    	}
    	else if (code == ResultCodes.PURCHASE_FAILED || code == ResultCodes.PURCHASE_CANCELLED)
    	{
    		ScareCrowLogNative.LogV("InAppHelper", "onProcessCompleted PURCHASE_FAILED");
    		// Failed and cancelled purchases are passed as 2007 and 1008 respectively.
    		if (code == ResultCodes.PURCHASE_FAILED)
    			onConsumeFailed(2007);
    		else if (code == ResultCodes.PURCHASE_CANCELLED)
    			onConsumeFailed(1008);
    		
    	}
    	else
    		onResult(code.getValue());

    }

    
    public static void consumePendingItems() 
    {
		ScareCrowLogNative.LogV("InAppHelper", "Proceed to buy product");
		GameConfig gameC = GameConfig.getInstance();
		// With the Play Store, the activity is started with an empty productId so it only sweeps
		// owned items in productIds; otherwise only stored transactions are checked.
		if(!gameC.getIsAmazonBuild() && isGooglePlayInstalled()) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() 
			{	
				public void run() 
				{
					Intent intent = new Intent(context, InAppCommunicator.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("key", mInAppKey);
					intent.putExtra("productId", "");
					intent.putExtra("productIds", productIds);
					((Activity)context).startActivityForResult(intent, 5000);			
				}
			}, 1);
		} else {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
	    		@Override
	    		public void run() {
	    			checkAndAwardNextPendingTransaction();
	    		}
	    	}, 3);
		}
		ScareCrowLogNative.LogV("JAVA", "InAppHelper buyProduct() end");

	}
    
    public static void removeBuyPending() 
    {
    	// Clears the flag even when no id is held, so the next pending row can be handed over.
    	isTransactionInProgress = false;
    	if(id > 0) {
    		int deletedCount = InappDatabaseHelper.getInstance().deleteTransaction(id);
    		// id is reset only when a row was actually deleted, so a failed delete keeps the id
    		// for a later call.
    		if(deletedCount > 0) {
    			id = 0;
    		}
    	}
	}
    
	private static void showToastMessage(final String msg) 
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() 
		{	
			public void run() 
			{
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();			
			}
		});
		
	}

    public static void checkAndAwardNextPendingTransaction() 
    {
		// Takes the first row returned by getAllPendingTransactions, records its id, sets the flag
		// and hands its JSON to native onConsumeSuccessful; with an award in progress or no rows,
		// nothing happens.
		if(!InAppHelper.isTransactionInProgress)
		{
			ArrayList<GalnofenInappTransactionModel> transactionsArray = InappDatabaseHelper.getInstance().getAllPendingTransactions();
			if(transactionsArray.size() > 0) {
				GalnofenInappTransactionModel model = transactionsArray.get(0);
				id = model.id;
				isTransactionInProgress = true;
				InAppHelper.onConsumeSuccessful(0, model.getJSONStringData());
			}
		}
	}
    
 
}

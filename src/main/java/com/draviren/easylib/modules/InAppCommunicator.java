/*
 * Activity that drives one billing pass through IabHelper and reports the outcome to InAppHelper.
 * onCreate reads the key, productId and productIds extras and sets up the helper. After setup, a
 * non-empty productId goes to the purchase flow; otherwise the inventory is queried and owned
 * items from productIds are consumed. Each consumed purchase is stored as a pending transaction
 * through InappDatabaseHelper before InAppHelper is told, so the award can be retried from the
 * database. The activity finishes itself on every outcome, and onDestroy disposes the helper and
 * signals the end of the flow.
 */
package com.draviren.easylib.modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import com.rennovex.galnofen.GalnofenInappTransactionModel;

import java.util.ArrayList;
import java.util.List;

import galnofen.android.iap.google.impl.util.IabHelper;
import galnofen.android.iap.google.impl.util.IabResult;
import galnofen.android.iap.google.impl.util.Inventory;
import galnofen.android.iap.google.impl.util.Purchase;
import galnofen.android.iap.google.impl.util.SkuDetails;

public class InAppCommunicator extends Activity {

	/**
	 * Null until initialize creates it; reset to null after a failed setup and in onDestroy, which
	 * is why later steps check it before use.
	 */
	private IabHelper inAppHelper;
	private Inventory mInventory;
	private String productId;
	private String[] productIds;
	/**
	 * Request code given to launchPurchaseFlow; handleActivityResult in onActivityResult matches
	 * the returned result against it.
	 */
	private final int RC_REQUEST = 10001; // some arbitrary number to indentify the request
	private final String TAG = "In-App Module";
	/**
	 * Set by the single-consume listener and handed to InAppHelper.onProcessCompleted by
	 * returnResult; it stays null on paths that end without a consumption.
	 */
	private GalnofenInappTransactionModel transactionModel = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScareCrowLogNative.LogV("InAppCommunicator", "onCreate");
		// Signalled before any validation so that the end signal sent from onDestroy always has a
		// matching start, even when the activity exits at once.
		InAppHelper.inAppFlowStarted();
		Bundle bundle = getIntent().getExtras();
		if(bundle == null) {
			// Missing extras or a missing key end the activity with INVALID_PARAMS before any
			// billing setup.
			returnResult(ResultCodes.INVALID_PARAMS);
		} else {
			String inAppKey = bundle.getString("key");
			productId = bundle.getString("productId");
			productIds = bundle.getStringArray("productIds");
			if(inAppKey == null) {
				returnResult(ResultCodes.INVALID_PARAMS);
			} else {
				initialize(this, inAppKey);
			}
		}
	}

	/**
	 * Notifies InAppHelper first (which hides the progress UI and calls native code), then clears
	 * productId so no later callback relaunches a purchase, sets the activity result to the code's
	 * value and finishes.
	 */
	private void returnResult(ResultCodes code) {
		InAppHelper.onProcessCompleted(code, transactionModel);
		productId = null;
		setResult(code.getValue());
		finish();
	}

	/**
	 * Back presses are swallowed so the user cannot leave while a purchase or consumption callback
	 * is still pending.
	 */
	@Override
	public void onBackPressed() 
	{
		//don't do anything
	}
	
	private void initialize(Context context, String inAppKey) {
		ScareCrowLogNative.LogV("InAppCommunicator", "initialize");
		// Setup runs only once per activity; when the helper already exists, only a purchase is
		// relaunched, and an empty productId does nothing.
		if(inAppHelper == null) {
			inAppHelper = new IabHelper(context, inAppKey);
			inAppHelper.enableDebugLogging(true);
			inAppHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					if(!result.isSuccess()) {
						ScareCrowLogNative.LogV("In-App Module", "Problem setting up In-app Billing: " + result);
						// Dispose can throw on a half-set-up helper, so any exception is ignored
						// before the field is cleared and SETUP_FAILED is reported.
						try {
							inAppHelper.dispose();
						} catch (Exception e) {
							// no need to report this exception, since we are disposing the inapphelper
						}
						inAppHelper = null;
						returnResult(ResultCodes.SETUP_FAILED);
					} else {
						ScareCrowLogNative.LogV("In-App Module", "SUCCESS setting up In-app Billing: " + result);
						// The field can be null here if onDestroy ran while setup was in progress,
						// which is reported as SETUP_FAILED.
						if(inAppHelper != null) {
							if(productId != null && !productId.equals("")) {
								startInAppPurchaseFlow();
							} else {
								// An empty productId means a sweep for owned items rather than a
								// purchase; true asks for SKU details, and null passes no extra
								// SKU list.
								inAppHelper.queryInventoryAsync(true, null, mGotInventoryListener);
							}
						} else {
							returnResult(ResultCodes.SETUP_FAILED);
						}
					}
				}
			});
		} else {
			if(productId != null && !productId.equals("")) {
				startInAppPurchaseFlow();
			}
		}
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// A failed query ends the activity with QUERY_INVENTORY_FAILED, whichever branch
			// started it.
			if (result.isFailure()) {
				ScareCrowLogNative.LogV("In-App Module", "------------- ERROR");
				ScareCrowLogNative.LogV("In-App Module", result.toString());
				returnResult(ResultCodes.QUERY_INVENTORY_FAILED);
			} else {
		        ScareCrowLogNative.LogV("InAppComunicator", "getSKUDetails for " + productId);
				mInventory = inventory;
				ArrayList<Purchase> purchases = new ArrayList<Purchase>();
				// Sweep branch: each id in productIds that has SKU details and an owned purchase
				// is collected; ids with no details are skipped.
				if(productId == null || productId.equals("")){
					if(productIds != null && productIds.length > 0) {
						for(String prodId : productIds) {
							SkuDetails prod = inventory.getSkuDetails(prodId);
							if(prod != null) {
								if(mInventory.hasPurchase(prod.getSku())) {
									purchases.add(inventory.getPurchase(prod.getSku()));
								} 
							}
						}
					}
					// All owned items are consumed in one call; with none found, the activity
					// finishes without returnResult, so InAppHelper only checks the database for
					// pending awards.
					if(purchases.size() > 0) {
						ScareCrowLogNative.LogV("In-App Module", "-------------OWNED PRODUCTS FOUND");
						inAppHelper.consumeAsync(purchases,	mConsumeMultiFinishedListener);					
					} else {
						InAppHelper.checkAndAwardNextPendingTransaction();
						finish();
					}
				} else {
					// Single-product branch, reached from setup or from a purchase that returned
					// response 7.
					SkuDetails prod = inventory.getSkuDetails(productId);
					if(prod == null) {
						ScareCrowLogNative.LogV("In-App Module", "NULL PRODUCT");
						// With no SKU details the purchase is still attempted, leaving the billing
						// flow to report an unknown product.
						if(productId != null && !productId.equals("")) startInAppPurchaseFlow();
					} else {
						ScareCrowLogNative.LogV("In-App Module", "------------- PRODUCT");
						ScareCrowLogNative.LogV("In-App Module", prod.toString());
						// An owned item is consumed first, because the code only buys the product
						// when it is not already owned.
						if(mInventory.hasPurchase(prod.getSku())) {
							ScareCrowLogNative.LogV("In-App Module", "We have product. Consuming it.");
							productId = prod.getSku();
							inAppHelper.consumeAsync(mInventory.getPurchase(prod.getSku()),	mConsumeFinishedListener);					
						} else {
							// Not owned, so the purchase flow starts; its listener consumes the
							// item on success.
							startInAppPurchaseFlow();
						}			
					}
				}					
			}
		}
	};

	// Listener called when consumption of products provisioning is complete.  
	IabHelper.OnConsumeMultiFinishedListener 	mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() 
	{
		
		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) 
		{
			// results holds one entry per purchase at the same index, so results.get(i) belongs to
			// purchases.get(i).
			int len = purchases.size();
			for(int i=0; i< len; i++) 
			{
				if(results.get(i).isSuccess()) 
				{
					ScareCrowLogNative.LogV("In-App Module", "Consumption successful. Provisioning.");
					Purchase prchse = purchases.get(i);
					// A new model is built per successful consumption and saved at once; the field
					// ends up holding only the last one, and it is not passed on here.
					transactionModel = new GalnofenInappTransactionModel();
					transactionModel.amount = "";
					transactionModel.currency = "";
					// String.contains is case-sensitive: a SKU like "pack_gems_10" gives "Gems",
					// while "GEM_10" gives "Coins".
					transactionModel.currencyType = prchse.getSku().contains("gem") ? "Gems" : "Coins";
					transactionModel.orderId = prchse.getOrderId();
					transactionModel.requestId = "";
					transactionModel.productId = prchse.getSku();
					transactionModel.transactionId = prchse.getToken();
					transactionModel.exceptionTrace = "";
					transactionModel.paymentGateway = "Google";
					// Purchase time rendered as decimal text, e.g. 12345 becomes "12345".
					transactionModel.transactionTimeStamp = new StringBuilder().append(prchse.getPurchaseTime()).toString();
					transactionModel.awardCurrencyType = "iap";
					transactionModel.displayMsg = "";
					transactionModel.security = getSecurityJSON(prchse);
					// The row id returned by addTransaction is kept on the model so InAppHelper
					// can later delete exactly this row.
					transactionModel.id = InappDatabaseHelper.getInstance().addTransaction(transactionModel);
				} else 
				{
					ScareCrowLogNative.LogV("PURCHASE ERRROR", "Error while consuming: " + results.get(i).toString());
				}
			}
			// Hands the oldest pending row, possibly one saved above, to the native side unless an
			// award is already in progress, then closes the activity.
			InAppHelper.checkAndAwardNextPendingTransaction();
			finish();
		}
	};
		
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			ScareCrowLogNative.LogV("In-App Module", "Consumption finished. Purchase: " + purchase + ", result: " + result);

			// The transaction is stored before returnResult, so InAppHelper receives a model that
			// already carries its database id.
			if (result.isSuccess()) {
				// successfully consumed, so store the transaction for awarding

				ScareCrowLogNative.LogV("In-App Module", "Consumption successful. Provisioning.");
				
				transactionModel = new GalnofenInappTransactionModel();
				transactionModel.amount = "";
				transactionModel.currency = "";
				transactionModel.currencyType = purchase.getSku().contains("gem") ? "Gems" : "Coins";
				transactionModel.orderId = purchase.getOrderId();
				transactionModel.requestId = "";
				transactionModel.productId = purchase.getSku();
				transactionModel.transactionId = purchase.getToken();
				transactionModel.exceptionTrace = "";
				transactionModel.paymentGateway = "Google";
				transactionModel.transactionTimeStamp = new StringBuilder().append(purchase.getPurchaseTime()).toString();
				transactionModel.awardCurrencyType = "iap";
				transactionModel.displayMsg = "";
				transactionModel.security = getSecurityJSON(purchase);
				transactionModel.id = InappDatabaseHelper.getInstance().addTransaction(transactionModel);
				// CONSUMPTION_SUCCESSFUL makes InAppHelper pass this model's JSON to the native
				// side.
				returnResult(ResultCodes.CONSUMPTION_SUCCESSFUL);
				
			}
			else {
				ScareCrowLogNative.LogV("PURCHASE ERRROR", "Error while consuming: " + result.toString());
				returnResult(ResultCodes.CONSUMPTION_FAILED);
			}
			ScareCrowLogNative.LogV("In-App Module", "End consumption flow.");
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			ScareCrowLogNative.LogV("In-App Module", "Purchase finished: " + result + ", purchase: " + purchase);

			// A failed purchase ends here: -1008 is reported as PURCHASE_CANCELLED, response 7
			// triggers a fresh inventory query, and any other code is PURCHASE_FAILED.
			if (result.isFailure()) {
				ScareCrowLogNative.LogV("In-App Module", "**** In-App Module Error purchasing: " + result);
				if(result.getResponse() == -1008) {
					returnResult(ResultCodes.PURCHASE_CANCELLED);
				} else if(result.getResponse() == 7){
					// productId is still set, so the query takes the single-product branch and
					// consumes the owned item instead of buying it again.
					if(inAppHelper != null) inAppHelper.queryInventoryAsync(true, null, mGotInventoryListener);
				} else { 
					returnResult(ResultCodes.PURCHASE_FAILED);
				}
				
				
				return;
			}  

			// A successful purchase is consumed right away; the consume listener stores the
			// transaction and ends the activity.
			inAppHelper.consumeAsync(purchase, mConsumeFinishedListener);

		}
	};

	private String getSecurityJSON(Purchase purchase) {
		// Builds a JSON string from the SKU, the signature and the Base64 of the purchase's
		// original JSON bytes, by plain string concatenation.
		return "{\"transactionIdentifier\":\"" + purchase.getSku() + "\", \"signedData\":\"" + purchase.getSignature() + "\", \"receiptData\":\"" + Base64.encodeToString(purchase.getOriginalJson().getBytes(), Base64.DEFAULT) + "\"}";
	}

	private void startInAppPurchaseFlow() {
		ScareCrowLogNative.LogV("In-App Module", "Launching purchase flow for: " + productId);
		if(inAppHelper != null) {
			try {
				// The result comes back through onActivityResult and then
				// mPurchaseFinishedListener.
				inAppHelper.launchPurchaseFlow(this, productId, RC_REQUEST, mPurchaseFinishedListener);			
			} catch (Exception e) {
				// A launch exception is shown in a dialog, and the activity ends with
				// UNEXPECTED_ERROR only when the user taps the positive button.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.text_error)).setMessage(e.getMessage()).setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						returnResult(ResultCodes.UNEXPECTED_ERROR);
					}
				});
				alertDialog.show();
			}
		} else {
			returnResult(ResultCodes.UNEXPECTED_ERROR);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ScareCrowLogNative.LogV("In-App Module", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// Pass on the activity result to the helper for handling
		if (inAppHelper == null || inAppHelper.handleActivityResult(requestCode, resultCode, data)) {
			ScareCrowLogNative.LogV("In-App Module", "onActivityResult handled by IABUtil.");
		}
	}

	@Override
	public void onDestroy() {
		// Disposing unbinds the billing helper; the flow-ended signal is sent after
		// super.onDestroy, on every exit path.
		if ( inAppHelper != null) {
			inAppHelper.dispose();
		}
		inAppHelper = null;
		super.onDestroy();
		InAppHelper.inAppFlowEnded();
	}

}

/*
 * Holds one purchase transaction as read or written by GalnofenInappDatabaseHelper. Every string
 * field starts as "", so a fresh model maps to no null values. toHashMapData copies the fields
 * under fixed keys, with displayMsg stored under "displaySuccessMsg", and getJSONStringData
 * serializes that map as a JSON object.
 */
package com.rennovex.galnofen;

import java.util.HashMap;

import org.json.JSONObject;

public class GalnofenInappTransactionModel
{
    public long id;
    public String amount = "";
    public String currency = "";
    public String currencyType = "";
    public String orderId = "";
    public String requestId = "";
    public String productId = "";
    public String transactionId = "";
    public String exceptionTrace = "";
    public String paymentGateway = "";
    public String transactionTimeStamp = "";
    public String awardCurrencyType = "";
    public String displayMsg = "";
    public String security = "";
    
	public GalnofenInappTransactionModel()
	{
	}

	public HashMap<String, String> toHashMapData()
	{
		HashMap<String, String> userData = new HashMap<String,String>();
		
		// id becomes its decimal text; a model never read from the database gives "0".
		userData.put("id", new StringBuilder().append(id).toString());
		userData.put("amount", amount);
		userData.put("currency", currency);
		userData.put("currencyType", currencyType);
		userData.put("orderId", orderId);
		userData.put("requestId", requestId);
		userData.put("productId", productId);
		userData.put("transactionId", transactionId);
		userData.put("exceptionTrace", exceptionTrace);
		userData.put("paymentGateway", paymentGateway);
		userData.put("transactionTimeStamp", transactionTimeStamp);
		userData.put("awardCurrencyType", awardCurrencyType);
		// The map key differs from the field name, so anything reading this map or its JSON must
		// use "displaySuccessMsg".
		userData.put("displaySuccessMsg", displayMsg);
		userData.put("security", security);
		
		return userData;
	}
	

	public String getJSONStringData()
	{
		return new JSONObject(toHashMapData()).toString();
	}
}

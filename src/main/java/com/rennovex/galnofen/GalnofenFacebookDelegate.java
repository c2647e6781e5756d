/*
 * Declares the callbacks through which an implementer receives Facebook results: API success or
 * failure, dialog cancel, failure or response, and session login, logout, cancelled login and
 * failure. The API and dialog callbacks pass a customUserInfo JSON object alongside each result.
 */
package com.rennovex.galnofen;

import android.os.Bundle;

import java.util.Map;

import galnofen.android.facebook.exception.FacebookApiException;

import org.json.JSONObject;

/**
 * handle API, dialog and session results from facebook
 *
 */
public interface GalnofenFacebookDelegate {
	public void onFacebookApiFail(final FacebookApiException e, final JSONObject customUserInfo);
	public void onFacebookApiResponse(final Map<String, Object> state, final JSONObject customUserInfo);
	
	public void onFacebookDialogCancel(final JSONObject customUserInfo);
	public void onFacebookDialogFail(final Exception e, final JSONObject customUserInfo);
	public void onFacebookDialogResponse(final Bundle values, final JSONObject customUserInfo);
	
	// facebook session
	public void onFacebookLogin();
	public void onFacebookSessionFail(final Exception e);
	public void onFacebookLogout();
	public void onFacebookCancelLogin();
}

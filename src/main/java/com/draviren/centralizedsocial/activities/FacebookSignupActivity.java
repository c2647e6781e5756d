/*
 * Starts a social process through CentralizedSocialHelper, then opens SocialHomeActivity and
 * finishes itself at once, so onDestroy soon reports the matching process end.
 */
package com.draviren.centralizedsocial.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.draviren.centralizedsocial.CentralizedSocialHelper;

public class FacebookSignupActivity extends CSBaseActivity {

	private ProgressDialog fbProgressDialog;
	private boolean fbSessionInProgress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initFacebookLogin();
	}

	private void initFacebookLogin() 
	{
		// Paired with the end that onDestroy reports.
		CentralizedSocialHelper.onProcessStarted();
		startActivity(new Intent(this, SocialHomeActivity.class));
		// Finishing here means this activity only passes through; it never sets a layout of its
		// own.
		finish();
	}
	
	private void sendMyRequest() {

	}
	
	@Override
	protected void onDestroy() {
		
			Log.v("JAVA", "FacebookSignupActivity onDestroy() called");
		super.onDestroy();
		
		// Runs after super.onDestroy, once for each creation of this activity.
		CentralizedSocialHelper.onProcessEnded();		
	}
}

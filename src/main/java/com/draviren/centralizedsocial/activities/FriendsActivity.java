/*
 * Dispatches one Facebook action, chosen by boolean intent extras, to GalnofenFacebookHelper,
 * wrapped in a CentralizedSocialHelper process that starts in onCreate and ends in onDestroy. The
 * screen finishes within the same onCreate call, so it never stays visible. A static init stores a
 * context in a shared static field.
 */
package com.draviren.centralizedsocial.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.R;
import com.draviren.centralizedsocial.utils.ConfigInterface;
import com.draviren.centralizedsocial.utils.Constants;
import com.draviren.centralizedsocial.utils.Logger;
import com.draviren.easylib.modules.LocaleManager;
import com.rennovex.galnofen.GalnofenFacebookHelper;

import org.json.JSONArray;

public class FriendsActivity extends Activity{
	
	protected static JSONArray jsonArray;
	public static Context context;
	
	public static void init(Context context)
	{
		Logger.d("JAVA", "FriendsActivity init() called");
		// Static field, so the stored context outlives any one activity instance and is replaced
		// by every later init call.
		FriendsActivity.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		CentralizedSocialHelper.onProcessStarted();
		
		setContentView(R.layout.activity_friends);

		// The launcher's extra picks the Facebook request; the helper reports its own progress,
		// so this screen closes at once and ends in onDestroy the process it started.
		Intent intent = getIntent();
		// Extras are checked in this order and only the first true one is acted on; if none is
		// set, nothing is requested but the screen still finishes.
		if (intent.getBooleanExtra("isInvite", false)) {
			GalnofenFacebookHelper.inviteFriends();
		} else if (intent.getBooleanExtra("isInviteFeed", false)) {
			ConfigInterface config = CentralizedSocialHelper.getConfigObject();
			// String.format fills the placeholder in the localized FB_INVITE_MSG template with the
			// configured app name.
			String message = String.format(LocaleManager.getInstance().getValueForKey("FB_INVITE_MSG"), config.getFBAppName());
			GalnofenFacebookHelper.postMsgToFacebookWall(message, config.getFBAppTitle(), config.getFBAppName(), Constants.FB_SHARE_PICTURE);
		} else if (intent.getBooleanExtra("isInstalledGameFriendList", false)) {
			GalnofenFacebookHelper.getInstalledFriends();
		} else if (intent.getBooleanExtra("isPostMessageToWall", false)) {
			GalnofenFacebookHelper.postMsgToFacebookWall(intent.getStringExtra("message"), intent.getStringExtra("title"),
					intent.getStringExtra("footer"), intent.getStringExtra("url"));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CentralizedSocialHelper.onProcessEnded();
	}
	
	
}

/*
 * Worker-thread login step: with a network and a nonzero server time it opens signup through
 * SignupStarter on the UI thread. Otherwise it posts RetryServerErrorDialog, whose retry restarts
 * it.
 */
package com.draviren.centralizedsocial;

import android.app.Activity;

import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.utils.Utils;

class FbLoginRunnable implements Runnable {

	FbLoginRunnable() {
		super();
	}

	public void run() {
		if (Utils.isNetworkAvailable(CentralizedSocialHelper.context)
				&& NetworkManager.getInstance().getServerTime("BGS_LBC") != 0) {
			((Activity) CentralizedSocialHelper.context)
					.runOnUiThread(new SignupStarter(this));
		}
		else {
			((Activity) CentralizedSocialHelper.context).runOnUiThread(new RetryServerErrorDialog(this));
		}
	}
}

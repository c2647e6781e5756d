/*
 * Retry button handler for TimeServerErrorDialog: each click reruns getTimeAndProceed, which
 * checks the network again on a new thread.
 */
package com.draviren.centralizedsocial;

import android.content.DialogInterface;

class TimeRetryClickListener implements DialogInterface.OnClickListener {

	final TimeServerErrorDialog owner;

	TimeRetryClickListener(TimeServerErrorDialog timeServerErrorDialog) {
		owner = timeServerErrorDialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		CentralizedSocialHelper.getTimeAndProceed();
	}
}

/*
 * Retry button handler for RetryServerErrorDialog: each click calls processFBLogin, which starts a
 * new FbLoginRunnable thread.
 */
package com.draviren.centralizedsocial;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

	final RetryServerErrorDialog owner;

	RetryClickListener(RetryServerErrorDialog retryServerErrorDialog) {
		owner = retryServerErrorDialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		CentralizedSocialHelper.processFBLogin();
	}
}

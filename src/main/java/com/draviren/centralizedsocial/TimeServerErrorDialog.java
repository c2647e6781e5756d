/*
 * getTimeAndProceed posts this to the UI thread when no network is available. It shows the same
 * title, message and retry texts as RetryServerErrorDialog, but its button reruns the network
 * check through TimeRetryClickListener.
 */
package com.draviren.centralizedsocial;

import android.app.AlertDialog;
import android.content.res.Resources;

class TimeServerErrorDialog implements Runnable {

	final Runnable owner;

	TimeServerErrorDialog(Runnable timeCheckRunnable) {
		owner = timeCheckRunnable;
	}

	public void run() {
		Resources resources = CentralizedSocialHelper.context.getResources();
		String title = resources.getString(R.string.text_error);
		String message = resources.getString(R.string.msg_server_unreachable);
		String retry = resources.getString(R.string.text_retry);

		AlertDialog.Builder alertDialog = (new AlertDialog.Builder(
				CentralizedSocialHelper.context)).setTitle(title)
				.setMessage(message)
				.setPositiveButton(retry, new TimeRetryClickListener(this));

		// Not cancelable, so retry is the only way to close it.
		alertDialog.setCancelable(false);
		alertDialog.show();
	}
}

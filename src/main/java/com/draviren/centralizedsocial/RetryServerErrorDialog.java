/*
 * Runs on the UI thread after the FbLoginRunnable server check fails. It shows an error dialog
 * built from string resources, and RetryClickListener handles its single retry button.
 */
package com.draviren.centralizedsocial;

import android.app.AlertDialog;
import android.content.res.Resources;

class RetryServerErrorDialog implements Runnable {

	final FbLoginRunnable owner;

	RetryServerErrorDialog(FbLoginRunnable fbLoginRunnable) {
		owner = fbLoginRunnable;
	}

	public void run() {
		Resources resources = CentralizedSocialHelper.context.getResources();
		String title = resources.getString(R.string.text_error);
		String message = resources.getString(R.string.msg_server_unreachable);
		String retry = resources.getString(R.string.text_retry);

		AlertDialog.Builder alertDialog = (new AlertDialog.Builder(CentralizedSocialHelper.context))
				.setTitle(title).setMessage(message)
				.setPositiveButton(retry, new RetryClickListener(this));

		// Not cancelable, so back presses and outside taps cannot dismiss it, and retry is the
		// only way out.
		alertDialog.setCancelable(false);
		alertDialog.show();
	}
}

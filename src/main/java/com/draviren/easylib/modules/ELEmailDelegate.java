package com.draviren.easylib.modules;

import android.content.Intent;

/**
 * Implemented by the host to launch the prepared intent.
 */
public interface ELEmailDelegate 
{
	/**
	 * show email message to recipient 
	 * @param email Intent content
	 */
	void openEmailDialog(Intent email);
}

package com.draviren.easylib.modules;

import android.content.Intent;

/**
 * Builds share intents and hands them to the delegate, which must be set first or every call
 * throws NullPointerException.
 */
public class ELEmailController 
{
	private static ELEmailDelegate delegate_ = null;
	
	public static void setDelegate(ELEmailDelegate delegate)
	{
		delegate_ = delegate;
	}
	
	/**
	 * open email dialog with recipient
	 * @param extras ;(semicolon) seperated params as email subject;email recipient
	 * @param params email body content
	 */
	public static void openEmailDialog(String extras, String params)
	{
		String [] values = extras.split(";");
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("text/email");
		email.putExtra(Intent.EXTRA_SUBJECT, values[0]);
		// EXTRA_EMAIL expects an array of addresses, so the single recipient is wrapped.
		email.putExtra(Intent.EXTRA_EMAIL, new String[]{values[1]});
		email.putExtra(Intent.EXTRA_TEXT, params);

		delegate_.openEmailDialog(email);
	}
	
	/**
	 * open invite dialog
	 * @param extras ;(semicolon) seperated params, the first one is the email subject
	 * @param params email body content
	 */
	public static void openInviteEmailDialog(String extras, String params)
	{
		// Only the first segment is used, so an extras string without a semicolon still works.
		String [] values = extras.split(";");
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("text/email");
		email.putExtra(Intent.EXTRA_SUBJECT, values[0]);
		email.putExtra(Intent.EXTRA_TEXT, params);

		delegate_.openEmailDialog(email);
	}
	
	/**
	 * extras is ignored; params becomes the SMS body.
	 */
	public static void openInviteSmsDialog(String extras, String params)
	{
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.putExtra("sms_body", params);
		smsIntent.setType("vnd.android-dir/mms-sms");

		// The SMS intent goes through the same delegate method as email.
		delegate_.openEmailDialog(smsIntent);
	}
}

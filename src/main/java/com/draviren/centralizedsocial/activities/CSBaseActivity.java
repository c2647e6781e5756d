package com.draviren.centralizedsocial.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Base of the social screens: builds their progress and alert dialogs from string resources.
 */
public class CSBaseActivity extends Activity {

    /**
     * A progress dialog with the given message that the user cannot cancel; not shown yet.
     */
    public ProgressDialog getProgressDialog(Context context, int messageId) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(messageId));
        // Back and outside taps cannot close it, so the caller must dismiss it itself.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * An alert with title, message and one button that closes it; button 0 adds no button, so the
     * caller can add its own.
     */
    public AlertDialog.Builder getAlertDialog(Context context, int titleId, int messageId, int buttonId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(messageId);
        if (buttonId != 0) {
            // With a null listener the button only closes the dialog.
            builder.setPositiveButton(buttonId, null);
        }
        return builder;
    }
}

/*
 * Checks how ELEmailController and UtilHelper hand email and SMS intents to the system. The game's
 * dialog calls wrap their intent in a chooser titled "STARFARM", and emailShare uses its own
 * chooser. smsShare starts the SMS intent directly. Robolectric records started activities instead
 * of running them, so each test takes them off the activity's queue. With checkActivities(true)
 * nothing resolves, and each call falls back to a toast.
 */
package com.draviren.easylib.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.dalmevia.google.starfarm.ScareCrow;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Email and SMS sharing through the chooser, and the toasts when nothing takes them. */
@RunWith(RobolectricTestRunner.class)
public class ELEmailControllerTest {

    @Test
    public void gameDialogsReachTheChooser() {
        ScareCrow activity = Robolectric.buildActivity(ScareCrow.class).setup().get();

        ELEmailController.openEmailDialog("Help;support@example.com", "My farm is stuck");
        Intent email = chosen(activity, "STARFARM");
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Help", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[] {"support@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("My farm is stuck", email.getStringExtra(Intent.EXTRA_TEXT));

        ELEmailController.openInviteEmailDialog("Join me", "Play StarFarm");
        Intent invite = chosen(activity, "STARFARM");
        assertEquals("Join me", invite.getStringExtra(Intent.EXTRA_SUBJECT));
        // Invite emails carry no recipient.
        assertFalse(invite.hasExtra(Intent.EXTRA_EMAIL));
        assertEquals("Play StarFarm", invite.getStringExtra(Intent.EXTRA_TEXT));

        // The SMS invite uses ACTION_VIEW with the SMS MIME type and puts the text in the
        // "sms_body" extra; the empty first argument adds nothing the test checks.
        ELEmailController.openInviteSmsDialog("", "Play StarFarm");
        Intent sms = chosen(activity, "STARFARM");
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("Play StarFarm", sms.getStringExtra("sms_body"));
    }

    @Test
    public void smsAndEmailShare() {
        ScareCrow activity = Robolectric.buildActivity(ScareCrow.class).setup().get();

        UtilHelper.smsShare("Play StarFarm");
        // No chooser here: the SMS intent itself is the started activity.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("Play StarFarm", sms.getStringExtra("sms_body"));

        UtilHelper.emailShare("Join me", "<b>Play</b> StarFarm");
        Intent email = chosen(activity, "Send email...");
        assertEquals("message/rfc822", email.getType());
        assertEquals("Join me", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The HTML tags are stripped: "<b>Play</b> StarFarm" arrives as the CharSequence "Play
        // StarFarm".
        assertEquals("Play StarFarm", email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        File image = new File(Environment.getExternalStorageDirectory(), "email_invite.jpg");
        assertEquals(Uri.fromFile(image), email.getParcelableExtra(Intent.EXTRA_STREAM));
        // An image is written to the external storage root and attached by file URI, and it must
        // not be empty.
        assertTrue(image.length() > 0);
    }

    @Test
    public void nothingToTakeItShowsAToast() {
        ScareCrow activity = Robolectric.buildActivity(ScareCrow.class).setup().get();
        // Makes startActivity throw ActivityNotFoundException when no activity matches, which is
        // what leads to the toasts.
        shadowOf(activity.getApplication()).checkActivities(true);

        ELEmailController.openEmailDialog("Help;support@example.com", "My farm is stuck");
        // The email dialog's toast is checked without idling the looper.
        assertEquals("Please set up an email account first.", ShadowToast.getTextOfLatestToast());

        UtilHelper.smsShare("Play StarFarm");
        // The share toasts are only checked after idling the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sms service is not available", ShadowToast.getTextOfLatestToast());

        UtilHelper.emailShare("Join me", "Play StarFarm");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Email ID is not Configured", ShadowToast.getTextOfLatestToast());
    }

    /** The chooser the activity started, checked for its title; returns the intent it offers. */
    private static Intent chosen(ScareCrow activity, String title) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // EXTRA_INTENT holds the intent the chooser offers, which the callers inspect.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}

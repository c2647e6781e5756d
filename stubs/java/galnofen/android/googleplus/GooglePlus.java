/*
 * Stand-in for the Galnofen service kit's Google+ support: builds a +1 button for a URL on the UI
 * thread of the current activity and hands it to the registered GooglePlusOneButtonCallbacks; a
 * click on it hands them a view intent for the URL.
 */
package galnofen.android.googleplus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.plus.PlusOneButton;

import java.util.List;

import galnofen.android.Galnofen;

public class GooglePlus {

    /** Does nothing while no activity is current. */
    public static void loadPlusOneButton(final String url) {
        final Activity activity = Galnofen.getCurrentActivity();
        if (activity == null) {
            return;
        }
        final List<GooglePlusOneButtonCallback> callbacks = Galnofen.getCallbacks(GooglePlusOneButtonCallback.class);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                PlusOneButton button = new PlusOneButton(activity);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        for (GooglePlusOneButtonCallback callback : callbacks) {
                            callback.onGooglePlusOneButtonClick(intent);
                        }
                    }
                });
                for (GooglePlusOneButtonCallback callback : callbacks) {
                    callback.onGooglePlusOneButtonLoad(button);
                }
            }
        });
    }
}

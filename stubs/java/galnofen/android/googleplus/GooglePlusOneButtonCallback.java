/*
 * Stand-in for the Galnofen service kit's +1 button callback.
 */
package galnofen.android.googleplus;

import android.content.Intent;

import com.google.android.gms.plus.PlusOneButton;

public interface GooglePlusOneButtonCallback {
    void onGooglePlusOneButtonLoad(PlusOneButton plusOneButton);

    void onGooglePlusOneButtonClick(Intent intent);
}

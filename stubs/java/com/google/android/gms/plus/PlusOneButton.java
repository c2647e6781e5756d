/*
 * Stand-in for Google Play services' +1 button: a plain view container the app can place and
 * show or hide.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {

    public PlusOneButton(Context context) {
        super(context);
    }
}

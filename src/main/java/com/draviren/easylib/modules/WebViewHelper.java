package com.draviren.easylib.modules;

import android.content.Context;

/**
 * Keeps the context that ELHelper.init hands over for web views.
 */
public class WebViewHelper {

    private static Context context = null;

    public static void init(Context cont) {
        // A later call replaces the context kept earlier.
        context = cont;
    }
}

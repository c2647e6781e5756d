package com.draviren.easylib.network;

import android.content.Context;

/**
 * Keeps the context that ELHelper.init hands over for network calls.
 */
public class ELJNetworkHelper {

    private static Context context = null;

    public static void init(Context cont) {
        // A later call replaces the context kept earlier.
        context = cont;
    }
}

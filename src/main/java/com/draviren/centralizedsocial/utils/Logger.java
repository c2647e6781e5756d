package com.draviren.centralizedsocial.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log for the social module.
 */
public class Logger {

    /**
     * No level filtering is done here; every call reaches Log.
     */
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}

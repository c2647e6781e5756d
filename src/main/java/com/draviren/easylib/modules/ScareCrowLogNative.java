/*
 * Static helpers that write tagged entries to the Android log, with one fixed tag per area: save,
 * network, service, analytics and general. Each method reads the build flag from the GameConfig
 * singleton on every call and writes only when getIsDebugBuild() returns false, so output follows
 * the flag's current value. The exception overloads write two error entries per exception.
 */
package com.draviren.easylib.modules;

import android.util.Log;

import java.util.Arrays;

public class ScareCrowLogNative {
    /**
     * Unlike the other helpers, the caller supplies the tag rather than the method fixing it.
     */
    public static void LogV(String TAG, String content)
    {
        if(!GameConfig.getInstance().getIsDebugBuild())
            Log.v(TAG, content);
    }

    static public void saveLog(String content)
    {
        if(!GameConfig.getInstance().getIsDebugBuild())
            Log.i("ScareCrow SAVE INFO ", content);
    }

    static public void networkLog(String content)
    {
        if(!GameConfig.getInstance().getIsDebugBuild())
            Log.i("ScareCrow NETWORK INFO ", content);
    }

    static public void networkLog(Exception exceptionLink)
    {
        if(!GameConfig.getInstance().getIsDebugBuild()) {
            // The first entry holds the full stack trace as text, including any causes.
            Log.e("ScareCrow NETWORK INFO ", Log.getStackTraceString(exceptionLink));
            // The second entry joins toString() with the frames, printed as one bracketed,
            // comma-separated list. Passing the exception as the third argument makes Log append
            // its trace again.
            Log.e("ScareCrow NETWORK INFO ", exceptionLink.toString() + "\n" + Arrays.toString(exceptionLink.getStackTrace()), exceptionLink);
        }
    }

    /**
     * content always passes through String.format, even with no args, so a bare percent sign, as
     * in "50%", throws instead of printing.
     */
    static public void log(String content, Object... args)
    {
        if(!GameConfig.getInstance().getIsDebugBuild())
            Log.i("ScareCrow INFO ", String.format(content, args));
    }

    static public void saveLog(Exception exceptionLink)
    {
        if(!GameConfig.getInstance().getIsDebugBuild()) {
            Log.e("ScareCrow SAVE INFO ", Log.getStackTraceString(exceptionLink));
            Log.e("ScareCrow SAVE INFO ", exceptionLink.toString() + "\n" + Arrays.toString(exceptionLink.getStackTrace()), exceptionLink);
        }
    }

    static public void log(Exception exceptionLink)
    {
        if(!GameConfig.getInstance().getIsDebugBuild()) {
            Log.e("ScareCrow INFO ", Log.getStackTraceString(exceptionLink));
            Log.e("ScareCrow INFO ", exceptionLink.toString() + "\n" + Arrays.toString(exceptionLink.getStackTrace()), exceptionLink);
        }
    }


    static public void criticalLog(String content)
    {
        if(GameConfig.getInstance().getIsDebugBuild()) {

        }
    }

    static public void serviceLog(String content, Object... args)
    {
        if(!GameConfig.getInstance().getIsDebugBuild())
            Log.i("ScareCrow SERVICE INFO", String.format(content, args));
    }

    static public void analyticsLog(String logString, Object... args)
    {
        if(!GameConfig.getInstance().getIsDebugBuild())
            Log.i("ScareCrow ANALYTICS INFO", String.format(logString, args));
    }

    static public void analyticsLog(Exception exceptionLink)
    {
        if(!GameConfig.getInstance().getIsDebugBuild()) {
            Log.e("ScareCrow ANALYTICS INFO", Log.getStackTraceString(exceptionLink));
            Log.e("ScareCrow ANALYTICS INFO", exceptionLink.toString() + "\n" + Arrays.toString(exceptionLink.getStackTrace()), exceptionLink);
        }
    }
}

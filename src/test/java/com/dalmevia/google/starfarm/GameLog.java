package com.dalmevia.google.starfarm;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** The lines the stand-in native library `game` logged, in order. */
public final class GameLog {
    private GameLog() {
    }

    public static List<String> lines() {
        List<String> lines = new ArrayList<String>();
        // Only Log calls captured by Robolectric appear, oldest first.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The lines of calls to the native method name. */
    public static List<String> calls(String name) {
        List<String> found = new ArrayList<String>();
        for (String line : lines()) {
            // Matching the name plus "(" keeps onRegistration from also matching
            // onRegistrationFailed lines.
            if (line.startsWith(name + "(")) {
                found.add(line);
            }
        }
        return found;
    }
}

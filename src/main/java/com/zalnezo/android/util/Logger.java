/*
 * Static wrappers over android.util.Log, one per level, so callers need no null checks on
 * messages.
 */
package com.zalnezo.android.util;

import android.util.Log;

/**
 * Writes to the Android log; a null message (such as a missing exception message) is logged as
 * "null".
 */
public final class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * Same as info: it writes at info level, not at a level of its own.
     */
    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}

// Stand-in for the outside logging library's Logger: writes to android.util.Log.
package com.icamera.log;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Logger";

    private Logger() {
    }

    /**
     * The message is a String.format pattern when args are given.
     */
    public static void log(String message, Object... args) {
        Log.d(TAG, args.length == 0 ? message : String.format(message, args));
    }

    /**
     * Like log, at info level.
     */
    public static void logf(String message, Object... args) {
        Log.i(TAG, args.length == 0 ? message : String.format(message, args));
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}

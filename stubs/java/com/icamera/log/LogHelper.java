// Stand-in for the outside logging library's LogHelper: writes to android.util.Log.
package com.icamera.log;

import android.util.Log;

public final class LogHelper {
    private static final String TAG = "LogHelper";

    private LogHelper() {
    }

    /**
     * The message is a String.format pattern when args are given.
     */
    public static void log(String message, Object... args) {
        Log.d(TAG, args.length == 0 ? message : String.format(message, args));
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}

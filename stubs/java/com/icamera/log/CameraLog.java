// Stand-in for the outside logging library's CameraLog: writes debug lines to android.util.Log.
package com.icamera.log;

import android.util.Log;

public final class CameraLog {
    private static final String TAG = "CameraLog";

    private CameraLog() {
    }

    /**
     * The message is a String.format pattern when args are given.
     */
    public static void debug(String message, Object... args) {
        Log.d(TAG, args.length == 0 ? message : String.format(message, args));
    }
}

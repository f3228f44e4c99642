// Stand-in for the outside helper library's ResultCallback: what a background task reports back.
package com.icamera.callback;

public interface ResultCallback {
    /**
     * data is the task's result (a Bitmap, a saved path, ...), or null when it failed.
     */
    void onResult(int errorCode, Object data);
}

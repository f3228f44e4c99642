/*
 * Runs on the UI thread after the preview is ready; it shows the filter choice view only while
 * FilterConfig is busy and otherwise leaves it untouched.
 */
package com.galnovik.camera;

import android.view.View;

import com.galnovik.camera.util.FilterConfig;

final class ShowViewRunnable implements Runnable {
    final ActivityCallbackListener owner;
    ShowViewRunnable(ActivityCallbackListener ref) {
        owner = ref;
    }

    public void run() {
        if (FilterConfig.getInstance().isBusy()) {
            owner.activity.filterChoiceView.setVisibility(View.VISIBLE);
        }
    }


}

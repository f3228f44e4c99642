/*
 * Pauses the activity's auto-hide while a slide is in progress and schedules it again when the
 * slide ends.
 */
package com.galnovik.camera;

import com.galnovik.camera.views.OnSlideListener;

final class SlideBarListener implements OnSlideListener {

    final MainActivity activity;

    SlideBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideStart() {
        activity.cancelAutoHide();
    }

    @Override
    public void onSlideEnd() {
        activity.scheduleAutoHide();
    }
}

/*
 * Applies a camera mode to the control views on the UI thread, posted by
 * CameraControlsFragment.setMode. Mode 0 shows the slide bar according to orientation and hides
 * the options and countdown buttons. Mode 1 restores the photo controls and the flash button. Mode
 * 2 hides the slide bar and timer and leaves the rest. Every mode hides the page indicator and
 * passes the mode to the bottom bar.
 */
package com.galnovik.camera;

import android.view.View;

import com.icamera.log.Logger;

final class ControlsUpdateRunnable implements Runnable {
    final CameraControlsFragment owner;
    final int mode;

    ControlsUpdateRunnable(CameraControlsFragment ref, int mode) {
        owner = ref;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            // ViewStub.inflate works only once, so the stub's inflated id is set after the first
            // inflate to mark it; later mode 0 runs skip straight to the orientation step.
            if (owner.stubView.getInflatedId() == -1) {
                owner.stubView.inflate();
                owner.stubView.setInflatedId(owner.stubView.getId());
                CameraControlsFragment.initSlideBar(owner);
            }
            if (owner.orientation == 90) {
                owner.slideBarView.setVisibility(View.VISIBLE);
                owner.modeLayout.setVisibility(View.GONE);
            } else if (owner.orientation == 270) {
                owner.slideBarView.showFlipped();
                owner.modeLayout.setVisibility(View.GONE);

            } else {
                // Portrait keeps the bar laid out but invisible and shows recording time through
                // the blink timer.
                owner.slideBarView.setVisibility(View.INVISIBLE);
                owner.blinkTimerView.setVisibility(View.VISIBLE);

            }

            // Options and countdown buttons have no use in video mode.
            owner.setControlsVisibility(View.INVISIBLE);
        } else if (mode == 1) {
            Logger.log("RECT_MODULE");
            if (owner.slideBarView != null && owner.slideBarView.getVisibility() == View.VISIBLE) {
                owner.slideBarView.setVisibility(View.GONE);
            }

            owner.blinkTimerView.setVisibility(View.GONE);

            owner.modeLayout.setVisibility(View.VISIBLE);
            owner.setControlsVisibility(View.VISIBLE);

            owner.flashButton.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            if (owner.slideBarView != null && owner.slideBarView.getVisibility() == View.VISIBLE) {
                owner.slideBarView.setVisibility(View.GONE);
            }
            owner.blinkTimerView.setVisibility(View.GONE);
        }
        owner.filterPageIndicator.setVisibility(View.INVISIBLE);
        owner.bottomView.applyState(mode);

    }
}

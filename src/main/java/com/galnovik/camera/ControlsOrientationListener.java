package com.galnovik.camera;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Turns the control icons with the device, in steps of 90 degrees.
 */
final class ControlsOrientationListener extends OrientationEventListener {
    final CameraControlsFragment owner;

    ControlsOrientationListener(CameraControlsFragment ref, Context context) {
        super(context);
        owner = ref;
    }

    @Override
    public void onOrientationChanged(int degree) {
        // Reported when the device lies flat. The icons keep their last angle.
        if (degree == ORIENTATION_UNKNOWN) {
            return;
        }
        // Rounds to the nearest quarter turn, for example 50 gives 90 and 330 gives 0.
        int rounded = ((degree + 45) / 90 * 90) % 360;
        // Only a change of quarter turn reaches the views, so the frequent small sensor updates do
        // no work.
        if (rounded == owner.orientation) {
            return;
        }
        owner.orientation = rounded;
        owner.flashButton.setDegree(rounded);
        owner.cameraSwitchButton.setDegree(rounded);
        owner.optionsButton.setDegree(rounded);
        owner.countDownButton.setDegree(rounded);
        owner.bottomView.applyOrientation(rounded);
        CameraControlsFragment.updateSlideBarOrientation(owner);
    }
}

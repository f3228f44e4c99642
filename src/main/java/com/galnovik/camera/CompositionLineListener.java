/*
 * On each switch change, stores the value under "hasCompositionLine" and has the running camera
 * activity show or hide the lines.
 */
package com.galnovik.camera;

import android.widget.CompoundButton;

import com.galnovik.camera.util.PrefsStore;

/**
 * Stores the composition line switch and shows or hides the lines.
 */
final class CompositionLineListener implements CompoundButton.OnCheckedChangeListener {
    final CameraControlsFragment owner;

    CompositionLineListener(CameraControlsFragment ref) {
        owner = ref;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PrefsStore.put("hasCompositionLine", isChecked);
        // Uses the camera activity created last, which BaseCameraActivity.onCreate sets.
        BaseCameraActivity.activity.updateFocusView(isChecked);
    }
}

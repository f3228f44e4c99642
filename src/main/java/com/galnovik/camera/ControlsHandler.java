/*
 * Runs control updates that CameraControlsFragment posts as empty messages. Each message reads the
 * FilterConfig busy flag at handling time: 4 passes it to the bottom bar, 5 hides the options and
 * countdown buttons, and 6 places or hides the page indicator.
 */
package com.galnovik.camera;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galnovik.camera.util.FilterConfig;

final class ControlsHandler extends Handler {
    final CameraControlsFragment owner;
    ControlsHandler(CameraControlsFragment ref) {
        owner = ref;
    }

    @Override
    public void handleMessage(Message m) {

        boolean visible = FilterConfig.getInstance().isBusy();

        switch (m.what) {
            case 4:
                owner.bottomView.applyBusyState(visible);
                break;
            case 5:
                owner.setControlsVisibility(View.INVISIBLE);
                break;
            case 6:
                CameraControlsFragment.layoutFilterPageIndicator(owner, visible);
                break;
            default:
                break;
        }

    }
}

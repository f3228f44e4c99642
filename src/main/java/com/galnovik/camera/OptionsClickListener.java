package com.galnovik.camera;

import android.content.Intent;
import android.view.View;

/**
 * The options panel's settings item: closes the panel and opens the settings screen.
 */
final class OptionsClickListener implements View.OnClickListener {
    final CameraControlsFragment owner;

    OptionsClickListener(CameraControlsFragment ref) {
        owner = ref;
    }

    @Override
    public void onClick(View v) {
        // The panel is closed first, so it is not still open when the user comes back from
        // settings.
        owner.hideOptions();
        BaseCameraActivity.activity.startActivity(new Intent(BaseCameraActivity.activity, SettingsActivity.class));
    }
}

package com.galnovik.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Base of the camera screen. The running camera activity is kept in a static field, so controls,
 * views and the recorder reach it without a reference being passed around.
 */
public abstract class BaseCameraActivity extends Activity {
    /** The camera activity that was created last. */
    public static BaseCameraActivity activity;

    boolean navigationVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new camera activity replaces the one before. A finished activity stays referenced
        // here until the next one is created.
        activity = this;
        // The listener is registered before the first hide, so the bar's first return is caught
        // too.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new ActivityUiVisibilityListener(this));
        hideSystemBars();
    }

    /**
     * Hides the navigation bar; ActivityUiVisibilityListener calls this again whenever it comes
     * back.
     */
    final void hideSystemBars() {
        // Only this flag is set, and it replaces any earlier flags. The system clears it at the
        // next touch, which is why the listener hides the bar again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 0 turns the continuous-focus callback on, any other value turns it off.
     */
    public abstract void onAutoFocusMoving(int start);

    /**
     * CompositionLineListener passes the switch state here.
     */
    public abstract void updateFocusView(boolean show);

    public abstract void toggleCameraMode();

    public abstract void takePhoto();

    public abstract void takePhotoWithDelay();

    public abstract void onCameraClosing();
}

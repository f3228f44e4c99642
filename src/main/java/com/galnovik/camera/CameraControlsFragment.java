/*
 * Builds and drives the on-screen camera controls: flash, camera switch, options, countdown,
 * shutter, thumbnail and filter page indicator. initViews must run before bindViews, which wires
 * listeners and restores the countdown, the mode and the last thumbnail. onResume and onPause then
 * enable or disable the orientation listener and persist state. onClick routes clicks by view id
 * and by the FilterConfig camera mode: mode 0 records video, and modes 1 and 2 take photos,
 * possibly after a countdown. Mode changes and busy-state updates reach the views through
 * ControlsUpdateRunnable on the UI thread and through ControlsHandler messages.
 */
package com.galnovik.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnovik.camera.callback.RecorderCallback;
import com.galnovik.camera.util.CameraManager;
import com.galnovik.camera.util.CameraUtils;
import com.galnovik.camera.util.FilterConfig;
import com.galnovik.camera.util.PrefsStore;
import com.galnovik.camera.views.BlinkTimerView;
import com.galnovik.camera.views.BottomView;
import com.galnovik.camera.views.CountDownListener;
import com.galnovik.camera.views.CountDownView;
import com.galnovik.camera.views.FilterPageIndicator;
import com.galnovik.camera.views.RotateImageView;
import com.galnovik.camera.views.StatusSlideBarView;
import com.icamera.log.Logger;

import java.io.File;

public final class CameraControlsFragment implements View.OnClickListener, RecorderCallback, CountDownListener {

    /**
     * Values 4, 5 and 6 are the case labels ControlsHandler switches on; changing one means
     * changing the handler too.
     */
    private final int messageBottom = 4;
    private final int messageControls = 5;
    private final int messageFilterPage = 6;
    /**
     * Degrees compared with 90 and 270 to pick the landscape or reverse-landscape slide bar; any
     * other value is treated as portrait.
     */
    int orientation;
    /**
     * True from onVideoStart until onVideoSaved; it blocks camera switching and turns a thumbnail
     * tap into a still capture while mode 0 records.
     */
    boolean videoRecording = false;
    View rootView;
    ViewStub stubView;
    RelativeLayout modeLayout;
    BlinkTimerView blinkTimerView;
    StatusSlideBarView slideBarView;
    RotateImageView cameraSwitchButton;
    RotateImageView flashButton;
    RotateImageView optionsButton;
    RotateImageView countDownButton;
    PrefsStore preferences;
    BottomView bottomView;
    FilterPageIndicator filterPageIndicator;
    LinearLayout optionsLayout;
    /**
     * Created with the fragment, so it posts to the looper of the constructing thread; that must
     * be the UI thread, because ControlsHandler works on views.
     */
    private Handler handler = new ControlsHandler(this);
    /**
     * Uptime in milliseconds when the last recording was started; the shutter compares against it
     * to ignore early stop taps.
     */
    private long lastTapTime;
    private CountDownView countDownView;
    /**
     * Current countdown seconds, normally 0, 3 or 5 through the button cycle, mirrored in the
     * "countDownTime" preference.
     */
    private int countDownTime;
    private ControlsOrientationListener orientationListener;

    /**
     * The null check is needed because the slide bar exists only after ControlsUpdateRunnable
     * inflates its stub in mode 0; before that only the flash button changes.
     */
    private void applyBarState(int modeIconId, boolean topVisible) {
        if (slideBarView != null) {
            slideBarView.setFlashState(modeIconId, topVisible);
        }
    }

    // Places the page indicator below the 4:3 preview area.
    static void layoutFilterPageIndicator(CameraControlsFragment controls, boolean visible) {
        // Hiding uses INVISIBLE, so the indicator keeps its layout space.
        if (visible) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) controls.filterPageIndicator.getLayoutParams();
            int rootWidth = controls.rootView.getWidth();
            float controlHeight = BaseCameraActivity.activity.getResources().getDimension(DimenIds.controlHeight);
            float indicatorHeight = BaseCameraActivity.activity.getResources().getDimension(DimenIds.indicatorHeight);
            // Top margin is half the space the indicator leaves in a 4:3 preview of the root
            // width, plus the control height, the indicator height and 16dp. rootWidth * 4 / 3 is
            // integer math: width 1080 gives 1440. With a 20px indicator and 100px controls that
            // is 710 + 100 + 20 = 830, plus the 16dp in pixels.
            lp.setMargins(0,
                    (int) ((rootWidth * 4 / 3 - indicatorHeight) / 2.0F + controlHeight + indicatorHeight
                    + CameraUtils.dpToPx(16.0F, BaseCameraActivity.activity)), 0, 0);
            controls.filterPageIndicator.setLayoutParams(lp);
            controls.filterPageIndicator.setVisibility(View.VISIBLE);
        } else {
            controls.filterPageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only 3 and 5 seconds have icons; any other value shows off.
     */
    private void applyCountDown(int seconds, boolean showToastInfo) {
        // Field and preference are both updated; bindViews and
        // ActivityCallbackListener.onCameraReset read the preference back.
        countDownTime = seconds;
        if (seconds == 5) {

            countDownButton.setImageResource(DrawableIds.countDownFive);

        } else if (seconds == 3) {
            countDownButton.setImageResource(DrawableIds.countDownThree);
        } else {
            countDownButton.setImageResource(DrawableIds.countDownOff);
        }
        PrefsStore.put("countDownTime", seconds);
        // In mode 0 only the icon and the preference change; the countdown view and the activity
        // are told only in the photo modes.
        if (FilterConfig.getInstance().getCameraMode() != 0) {
            countDownView.setCountDown(seconds, showToastInfo);
            BaseCameraActivity.activity.onAutoFocusMoving(seconds);
        }
    }

    /**
     * Runs once, right after the slide bar stub is inflated. It disables the bar's switch control
     * on single-camera devices and copies the current flash state into it through updateFlashIcon.
     */
    static void initSlideBar(CameraControlsFragment controls) {
        controls.slideBarView = controls.rootView.findViewById(ViewIds.statusSlideBar);
        controls.slideBarView.setOnClickListener(controls);
        if (Camera.getNumberOfCameras() < 2) {
            controls.slideBarView.disableCameraSwitch();
        }
        controls.updateFlashIcon();
    }


    public static void onActivityDestroy() {

    }

    public static void onActivityStop() {
    }

    /**
     * Acts only in mode 0 and once the slide bar exists; portrait hides the bar and brings back
     * the mode layout and the blink timer.
     */
    static void updateSlideBarOrientation(CameraControlsFragment controls) {
        if (FilterConfig.getInstance().getCameraMode() == 0 && controls.slideBarView != null) {
            if (controls.orientation == 90) {
                controls.slideBarView.applyLandscape();
                controls.modeLayout.setVisibility(View.GONE);
            } else if (controls.orientation == 270) {
                controls.slideBarView.applyReverseLandscape();
                controls.modeLayout.setVisibility(View.GONE);
            } else {
                controls.slideBarView.setVisibility(View.GONE);
                controls.modeLayout.setVisibility(View.VISIBLE);
                controls.blinkTimerView.setVisibility(View.VISIBLE);
            }
        }
    }

    // Takes the photo right away when no countdown is set, otherwise starts the countdown.
    private void onShutterPressed() {
        if (countDownTime == 0) {
            // The thumbnail stays disabled until setSaveFinished(true), and the filter entry
            // ignores taps until then.
            setBottomEnabled(false);
            BaseCameraActivity.activity.takePhotoWithDelay();
        } else if (countDownView != null) {
            // If countDownView was never bound, the press is dropped.
            countDownView.start();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * The mode is stored first, then the view changes are posted. runOnUiThread runs them at once
     * when already on the UI thread, so in bindViews they apply before setMode returns.
     */
    public void setMode(int mode) {
        FilterConfig.getInstance().setMode(mode);
        BaseCameraActivity.activity.runOnUiThread(new ControlsUpdateRunnable(this, mode));
    }

    public void showCapturedBitmap(final Bitmap b) {
        // Posted so it may be called from any thread; CapturedBitmapRunnable does the display.
        BaseCameraActivity.activity.runOnUiThread(new CapturedBitmapRunnable(this, b));
    }


    public void showMessage(String path) {
        bottomView.loadPreviewFromPath(path);
    }

    public void setThumbnail(String path) {
        bottomView.loadPreviewFromPath(path);
    }

    public void setThumbnailVisible(boolean visible) {
        bottomView.setPreviewEnabled(visible);
    }

    /**
     * A finished save enables the thumbnail again.
     */
    public void setSaveFinished(boolean finished) {
        setBottomEnabled(finished);
    }

    /**
     * The chosen filter is stored as the mode the bottom bar reads for its icon; 4 is no filter.
     */
    public void setFilter(int filterType) {
        FilterConfig.getInstance().setMode(filterType);
    }

    /**
     * After a filter is chosen: bottom bar, options and countdown buttons and page indicator follow
     * the closed grid.
     */
    public void refresh() {
        // Message 4 updates the bottom bar for the busy state and message 6 places the indicator.
        // Both run later on the handler's looper, after refreshControlsVisibility has already
        // applied.
        handler.sendEmptyMessage(messageBottom);
        refreshControlsVisibility();
        requestRestart();
    }

    public void updateLayout() {
        requestRestart();
    }

    public void setBottomVisible(boolean showVisible) {
        bottomView.setChromeVisible(showVisible);
    }

    /**
     * Stores the preset and posts message 4 so the bottom bar redraws with the current busy state.
     */
    public void setCountDownPreset(int second) {
        FilterConfig.getInstance().setCountDownPreset(second);
        handler.sendEmptyMessage(messageBottom);
    }

    public void setBottomEnabled(boolean enabled) {
        bottomView.setThumbnailEnabled(enabled);
    }

    public boolean isOptionsVisible() {
        return optionsLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onVideoSaved(String savedPath) {
        // Undoes whichever timer display the shutter started: the slide bar when it is visible,
        // otherwise the blink timer, with the flash and switch buttons restored.
        if (slideBarView != null && slideBarView.getVisibility() == View.VISIBLE) {
            slideBarView.onRecordingStopped();
        } else {
            blinkTimerView.stopBlink();
            flashButton.setVisibility(View.VISIBLE);
            cameraSwitchButton.setVisibility(View.VISIBLE);
        }
        // Records the file as the last output with a video MIME type, then scans it only when the
        // path is non-empty.
        FilterConfig.getInstance().setOutputUri(Uri.parse("file://" + savedPath));
        FilterConfig.getInstance().setMimeType("video/*");
        bottomView.loadPreviewFromPath(savedPath);
        if (!TextUtils.isEmpty(savedPath)) {
            CameraUtils.scanFile(BaseCameraActivity.activity.getApplicationContext(),
                    new File(savedPath));
        }
        // Returns the bottom bar to idle and clears videoRecording so camera switching works
        // again.
        bottomView.restoreIdle();
        videoRecording = false;
        Logger.log("videoSaved");

        return true;
    }

    public void hideOptions() {
        optionsLayout.setVisibility(View.GONE);
    }

    public void setControlsVisibility(int visibility) {
        if (optionsButton != null) {
            optionsButton.setVisibility(visibility);
        }
        if (countDownButton != null) {
            countDownButton.setVisibility(visibility);
        }
    }

    /**
     * Options and countdown buttons are hidden in video mode and while filters are busy.
     */
    public void refreshControlsVisibility() {
        if (FilterConfig.getInstance().getCameraMode() == 0) {
            setControlsVisibility(View.INVISIBLE);
        } else {
            if (FilterConfig.getInstance().isBusy()) {
                setControlsVisibility(View.INVISIBLE);
            } else {
                setControlsVisibility(View.VISIBLE);
            }
        }
    }

    public void setFilterPage(int filterPage) {
        filterPageIndicator.setCurrentPage(filterPage);
    }

    public void requestRestart() {
        // Only posts message 6, which places or hides the page indicator according to the busy
        // state.
        handler.sendEmptyMessage(messageFilterPage);
    }

    public void setFilterPageCount(int filterPageCount) {
        filterPageIndicator.setPageCount(filterPageCount);
    }

    /**
     * Must run before bindViews: it sets rootView and stubView, which every later lookup uses, and
     * initialises FilterConfig.
     */
    public void initViews() {


        preferences = PrefsStore.getInstance(BaseCameraActivity.activity);
        FilterConfig.getInstance().init();
        rootView = BaseCameraActivity.activity.findViewById(ViewIds.controlsRoot);
        stubView = rootView.findViewById(ViewIds.slideBarStub);
    }

    public void bindViews() {
        Logger.logf("onStart");
        modeLayout = rootView.findViewById(ViewIds.modeLayout);
        blinkTimerView = rootView.findViewById(ViewIds.blinkTimer);

        flashButton = rootView.findViewById(ViewIds.flashButton);
        flashButton.setOnClickListener(this);
        cameraSwitchButton = rootView.findViewById(ViewIds.cameraSwitchButton);
        cameraSwitchButton.setOnClickListener(this);
        if (Camera.getNumberOfCameras() < 2) {
            cameraSwitchButton.setEnabled(false);
        }


        optionsButton = rootView.findViewById(ViewIds.optionsButton);
        optionsButton.setOnClickListener(this);
        countDownButton = rootView.findViewById(ViewIds.countDownButton);
        countDownButton.setOnClickListener(this);

        countDownView = rootView.findViewById(ViewIds.countDownView);
        countDownView.setListener(this);
        // Restored before applyCountDown, which needs countDownButton and countDownView already
        // bound; it passes false as showToastInfo.
        countDownTime = PrefsStore.getInt("countDownTime", 0);
        applyCountDown(countDownTime, false);

        optionsLayout = rootView.findViewById(ViewIds.optionsLayout);

        bottomView = rootView.findViewById(ViewIds.bottomView);
        bottomView.initViews();
        bottomView.setOnClickListener(this);
        // bottomView and filterPageIndicator must be bound before setMode, whose runnable touches
        // both.
        filterPageIndicator = rootView.findViewById(ViewIds.filterPageIndicator);

        filterPageIndicator.init();
        // Storing the mode also triggers the visibility pass for it.
        setMode(FilterConfig.getInstance().getCameraMode());

        // onResume and onPause use this listener, so bindViews must come first.
        orientationListener = new ControlsOrientationListener(this, BaseCameraActivity.activity);

        bottomView.loadLastSavedFile();

        // First launch only: the flag defaults to true, so the animation plays once and the flag
        // is then stored as false.
        if (PrefsStore.getBoolean("isFirstRun", true)) {
            bottomView.playRotateAnimation();
            PrefsStore.put("isFirstRun", false);
        }
    }

    public void onPause() {
        orientationListener.disable();

        // Saves the mode and filter page for the next start; an active recording is stopped so it
        // does not outlive the pause.
        PrefsStore.put("lastPosition", FilterConfig.getInstance().getCameraMode());
        PrefsStore.put("filterPageNum", FilterConfig.getInstance().getFilterPageNum());

        if (VideoRecorder.getInstance().isRecording()) {
            VideoRecorder.getInstance().stopRecord();
        }

    }


    public void onResume() {
        orientationListener.enable();
        // Re-applying the stored preset also posts message 4, which refreshes the bottom bar.
        setCountDownPreset(FilterConfig.getInstance().getCountDownPreset());
        refreshControlsVisibility();
    }

    /**
     * Camera id 1, stored by ActivityCallbackListener.onCameraReset, disables the flash button and
     * passes false to the slide bar; other ids enable it and pass true. The icon follows the
     * stored "flashLightSate" value, default "auto"; any other value leaves the icon as it was.
     */
    public void updateFlashIcon() {
        String flashMode = PrefsStore.getString("flashLightSate", "auto");
        if (PrefsStore.getInt("lastCameralId") == 1) {
            flashButton.setEnabled(false);

            if ("off".equals(flashMode)) {

                flashButton.setImageResource(DrawableIds.flashOff);
                applyBarState(DrawableIds.flashOff, false);

            } else if ("auto".equals(flashMode)) {

                flashButton.setImageResource(DrawableIds.flashAuto);

                applyBarState(DrawableIds.flashAuto, false);
            } else if ("on".equals(flashMode)) {

                flashButton.setImageResource(DrawableIds.flashOn);
                applyBarState(DrawableIds.flashOn, false);


            }

        }

        else {
            flashButton.setEnabled(true);

            if ("off".equals(flashMode)) {
                flashButton.setImageResource(DrawableIds.flashOff);
                applyBarState(DrawableIds.flashOff, true);

            } else if ("auto".equals(flashMode)) {
                flashButton.setImageResource(DrawableIds.flashAuto);

                applyBarState(DrawableIds.flashAuto, true);
            } else if ("on".equals(flashMode)) {

                flashButton.setImageResource(DrawableIds.flashOn);
                applyBarState(DrawableIds.flashOn, true);


            }

        }

    }

    public void showBottom() {
        bottomView.stopScroller();
    }

    public void hideBottom() {
        bottomView.startScroller();
    }

    @Override
    public boolean onVideoStart() {
        videoRecording = true;
        return true;
    }


    @Override
    public void onCaptureRequested() {
        BaseCameraActivity.activity.takePhotoWithDelay();

    }

    public void cancelCountDown() {
        if (countDownView != null) {
            countDownView.cancel();
        }
    }

    /**
     * Used by AutoFocusListener for touch capture: with a countdown set and the view bound it
     * starts the countdown, otherwise it takes the photo at once.
     */
    public void resetCountDown() {
        if (countDownTime != 0 && countDownView != null) {
            countDownView.start();
        } else {
            BaseCameraActivity.activity.takePhotoWithDelay();
        }
    }

    @Override
    public void onClick(View target) {

        final int viewId = target.getId();
        int mode = FilterConfig.getInstance().getCameraMode();
        // While the options panel is showing, a click only closes it and no other action runs.
        if (optionsLayout.getVisibility() == View.VISIBLE
                && (viewId != ViewIds.compositionLineCheck || viewId != ViewIds.optionsItem)) {
            optionsLayout.setVisibility(View.GONE);
        } else {
            final Camera camera = CameraManager.getCamera();
            // Cycles on, off, auto, on, applies the result to the live camera parameters and
            // stores it for updateFlashIcon. With no open camera nothing changes, and a value
            // outside the three is re-applied unchanged.
            if (viewId == ViewIds.flashButton || viewId == ViewIds.slideBarFlashButton) {
                Logger.log("flashStatusChange");

                if (camera != null) {

                    Camera.Parameters cParams = camera.getParameters();
                    if ("on".equals(CameraManager.flashMode)) {
                        CameraManager.flashMode = "off";
                        applyBarState(DrawableIds.flashOff, true);

                        flashButton.setImageResource(DrawableIds.flashOff);


                    } else if ("off".equals(CameraManager.flashMode)) {
                        CameraManager.flashMode = "auto";
                        applyBarState(DrawableIds.flashAuto, true);

                        flashButton.setImageResource(DrawableIds.flashAuto);

                    } else if ("auto".equals(CameraManager.flashMode)) {
                        CameraManager.flashMode = "on";
                        flashButton.setImageResource(DrawableIds.flashOn);

                        applyBarState(DrawableIds.flashOn, true);
                    }

                    cParams.setFlashMode(CameraManager.flashMode);
                    camera.setParameters(cParams);
                    Logger.log("flashStatusChangeSuccessed");
                    PrefsStore.put("flashLightSate", CameraManager.flashMode);
                }
            } else if (viewId == ViewIds.cameraSwitchButton || viewId == ViewIds.slideBarSwitchButton) {
                // Switching needs a second camera and is refused while mode 0 is recording; the
                // switch is handed to the activity's onCameraClosing.
                if (Camera.getNumberOfCameras() >= 2
                        && !(videoRecording && mode == 0)) {
                    Logger.log("swithCamera:currentId=" + CameraManager.cameraId);
                    BaseCameraActivity.activity.onCameraClosing();
                }
            } else if (viewId == ViewIds.optionsButton) {
                // Fades the panel in over 250 ms and syncs the composition-line checkbox with its
                // preference; listeners are attached anew each time the panel opens.
                optionsLayout.setVisibility(View.VISIBLE);

                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(250);
                optionsLayout.startAnimation(alphaAnimation);

                // Show or hide the composition line.
                boolean showLine = PrefsStore.getBoolean("hasCompositionLine", false);
                CheckBox lineSwitch = rootView.findViewById(ViewIds.compositionLineCheck);
                lineSwitch.setChecked(showLine);
                lineSwitch.setOnCheckedChangeListener(new CompositionLineListener(this));

                rootView.findViewById(ViewIds.optionsItem).setOnClickListener(new OptionsClickListener(this));
            } else if (viewId == ViewIds.countDownButton) {
                // Photo modes only: cycles 0, 3, 5, 0 seconds, and a stored value outside these
                // leaves the countdown unchanged.
                if (mode != 0) {
                    if (countDownTime == 5) {
                        applyCountDown(0, true);
                    } else if (countDownTime == 0) {
                        applyCountDown(3, true);

                    } else if (countDownTime == 3) {
                        applyCountDown(5, true);
                    }
                }
            } else if (viewId == ViewIds.filterEntry) {
                Logger.log("stepIntoFilter");
                // The mode toggle is skipped while the thumbnail is disabled or a countdown runs;
                // the hint is hidden on the first tap either way.
                if (bottomView.isThumbnailEnabled() && !countDownView.isCounting()) {
                    BaseCameraActivity.activity.toggleCameraMode();
                }
                if (PrefsStore.getBoolean("isFirstClickFilter", true)) {
                    bottomView.hideHint();
                    PrefsStore.put("isFirstClickFilter", false);
                }
            } else if (viewId == ViewIds.previewImage) {
                // During mode 0 recording, a thumbnail tap takes a still; on failure the bottom
                // bar is shown again and a toast reports it. Otherwise, once bottomView reports
                // capture ready, the tap opens the gallery at the stored save path, which defaults
                // to DCIM/Camera on external storage.
                if (videoRecording && mode == 0) {
                    if (camera != null) {
                        Logger.log("press");
                        try {
                            setBottomVisible(false);
                            BaseCameraActivity.activity.takePhoto();
                        } catch (Exception ex) {

                            setBottomVisible(true);

                            BaseCameraActivity.activity.showToast(BaseCameraActivity.activity.getResources().getString(StringIds.takePhotoFailed));

                        }
                    }
                } else {
                    if (bottomView.isCaptureReady()) {
                        Logger.logf("start the gallery");

                        Intent intent = new Intent(BaseCameraActivity.activity, com.galnovik.gallery.ui.MainActivity.class);
                        String defaultPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera";
                        intent.putExtra("com.galnovik.camera.GalleryPath", PrefsStore.getString("savePicturePath", defaultPath));
                        BaseCameraActivity.activity.startActivity(intent);
                    }

                }
            } else if (viewId == ViewIds.shutterButton && camera != null) {

                // Mode 0 toggles recording; modes 1 and 2 go through onShutterPressed.
                if (mode == 0) {
                    // Toggle video recording.
                    final VideoRecorder recorder = VideoRecorder.getInstance();

                    // Set before every toggle so onVideoStart and onVideoSaved reach this
                    // fragment.
                    recorder.setCallback(this);
                    if (recorder.isRecording()) {
                        // Ignore stop requests within 1500 ms of starting.
                        final long duration = SystemClock.uptimeMillis() - lastTapTime;
                        if (duration >= 1500) {
                            recorder.stopRecord();
                        }
                    } else {
                        lastTapTime = SystemClock.uptimeMillis();
                        if (!recorder.startRecord()) {
                            BaseCameraActivity.activity.showToast(BaseCameraActivity.activity.getResources().getString(StringIds.recordStartFailed));
                        } else {
                            // Show the recording timer.
                            if (slideBarView.getVisibility() == View.VISIBLE) {
                                slideBarView.onRecordingStarted();
                            } else {
                                blinkTimerView.startBlink();
                                flashButton.setVisibility(View.INVISIBLE);
                                cameraSwitchButton.setVisibility(View.INVISIBLE);
                            }

                            bottomView.flashShutter();
                        }
                    }

                } else if (mode == 1) {
                    Logger.log("press");

                    try {
                        // Re-apply the current parameters on this device model.
                        if ("GT-I9100G".equals(Build.PRODUCT)) {
                            camera.setParameters(camera.getParameters());
                        }

                    } catch (Exception e) {
                        // Ignored.
                    }

                    onShutterPressed();

                } else if (mode == 2) {
                    Logger.log("press");

                    onShutterPressed();
                }
            }
        }
    }



}

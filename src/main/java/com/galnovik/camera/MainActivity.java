/*
 * Runs the main camera screen: it opens the shared camera through CameraManager, wires up the
 * preview, filter grid and controls, and turns keys and touches into captures, zoom, tap-to-focus,
 * filter-page swipes and mode switches. A capture goes through takePicture with this activity as
 * callback; onPictureTaken checks and clears the capturing flag, restarts the preview, prepares a
 * file name and hands a PhotoData to the bound MediaSaveService. The values of cameraMode (0, 1 or
 * 2) and the filter-enabled flag in FilterConfig decide which branch of the touch handler runs and
 * which controls show. Lifecycle order matters: onStart binds the save service, and onStop unbinds
 * it and releases the camera, which onRestart reopens.
 */
package com.galnovik.camera;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.eileen.cheve.A;
import com.eileen.cheve.Mz;
import com.galnovik.camera.ads.AdsHelper;
import com.galnovik.camera.analytics.Analytics;
import com.galnovik.camera.photo.PhotoData;
import com.galnovik.camera.toast.MessageToast;
import com.galnovik.camera.util.CameraManager;
import com.galnovik.camera.util.CameraUtils;
import com.galnovik.camera.util.FilterConfig;
import com.galnovik.camera.util.FocusRectHelper;
import com.galnovik.camera.util.PrefsStore;
import com.galnovik.camera.views.AnimationFocusImageView;
import com.galnovik.camera.views.CameraFilterChoiceGrideView;
import com.galnovik.camera.views.CameraPreview;
import com.galnovik.camera.views.ConfactorView;
import com.galnovik.camera.views.DrawingView;
import com.icamera.log.CameraLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseCameraActivity implements PictureCallback, ShutterCallback {
    /**
     * Set false in onPause and true in onRestart and onResume; while it is false, showErrorDialog
     * shows nothing and onPictureTaken discards the captured data without saving.
     */
    boolean activityVisible = true;

    /**
     * Capture mode read from FilterConfig and written back on each mode swipe; the code uses 0, 1
     * and 2. Mode 0 turns off key capture, tap focus and the shutter sound, and saves with the
     * filterCount filter; mode 2 selects the square crop and the square composition grid.
     */
    int cameraMode;
    int filterType;
    int filterPageNum;
    /**
     * 1 for a square crop in mode 2 and 0 otherwise; set by updateCameraMode just before each
     * capture and copied into PhotoData.
     */
    private int squareCrop;
    /**
     * Screen size in pixels, cached in prefs after the first measurement; used for preview
     * fitting, swipe thresholds, zoom scaling and the focus band.
     */
    private int screenWidth;
    private int screenHeight;

    PrefsStore prefs;
    CameraFilterChoiceGrideView filterChoiceView;
    CameraPreview cameraPreview;
    CameraControlsFragment modeController;

    /**
     * Vertical offset subtracted from a touch y before looking up a cell in the filter grid.
     */
    int touchOffsetY = 0;

    /**
     * Filter index stored in PhotoData for every photo taken in mode 0, in place of the chosen
     * filterType.
     */
    private final int filterCount = 4;

    private ConfactorView confactorView;

    DrawingView drawingView;
    private final int focusResetMessage = 5;

    /** sound related */
    private SoundPool soundPool;
    boolean soundEnabled = false;
    private int soundStreamId = -1;
    private AnimationFocusImageView focusImageView;

    /** flag to take pic */
    boolean touchTakePicture = false;
    /**
     * Guards against overlapping captures: set when takePicture is issued, checked and cleared in
     * onPictureTaken, and it blocks key capture, delayed capture and mode swipes while set.
     */
    boolean capturing = false;

    /**
     * Time of the last back press that showed the exit hint; a second press within 1500 ms of it
     * leaves the activity.
     */
    private long lastBackPressTime = 0;

    /**
     * Media file save service
     */
    MediaSaveService saveService;

    /**
     * Target Uri taken from the "output" extra when another app launched this screen to capture;
     * it is attached to each PhotoData so the saver writes there.
     */
    Uri outputUri;

    /**
     * Maps screen touch points back into the camera's -1000..1000 focus-area space; built once in
     * onCreate and passed to FocusRectHelper for tap focus.
     */
    private Matrix inverseMatrix = new Matrix();

    /**
     * Receives the focus-reset message scheduled by scheduleAutoHide and the message 4 sent when
     * the filter grid closes or toggles; all of its messages are dropped in onPause.
     */
    Handler handler = new MainHandler(this);

    private boolean shutterSoundEnabled;

    /**
     * Dialogs are not shown once the activity is paused, because showing a window for a paused
     * activity can fail. With an empty title or message the dialog keeps its default text.
     */
    private void showErrorDialog(String title, String message) {
        if (!activityVisible) {
            // Activity not active, not show dialog
            return;
        }
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setWidth(screenWidth);
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
            dialog.setText(title, message);
        }
        dialog.setConfirmListener(new DialogDismissClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Init prefs, screen, filter ui, camera ui and event listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CameraLog.debug("onCreate");

        super.onCreate(savedInstanceState);
        Mz.init(this);
        A.f(this);

        // When another app asked for a picture, its target Uri is read before the layout is built
        // so that later captures can be saved to it.
        if (CameraUtils.isCaptureIntent(this)) {
            // Launch from third app, read output
            Bundle bundleExtra = getIntent().getExtras();
            if (bundleExtra != null) {
                outputUri = bundleExtra.getParcelable("output");
            }
        }

        setContentView(LayoutIds.activityMain);
        prefs = PrefsStore.getInstance(this);

        // The screen size is measured only when no cached value exists; a zero in either cached
        // field forces a new measurement.
        screenHeight = PrefsStore.getInt("screenHeight", 0);
        screenWidth = PrefsStore.getInt("screenWidth", 0);

        if (screenHeight == 0 || screenWidth == 0) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            display.getMetrics(outMetrics);

            DisplayMetrics realMetrics = new DisplayMetrics();
            try {
                // getRealMetrics includes the system bars; if it throws, realMetrics stays zero
                // and the app-area height below is kept.
                display.getRealMetrics(realMetrics);
            } catch (Exception e) {
            }

            screenHeight = outMetrics.heightPixels;
            screenWidth = outMetrics.widthPixels;

            // Only the height takes the larger of the two measurements, so an app area of 1920 px
            // with a real height of 2040 px stores 2040; the width always comes from the app area.
            screenHeight = realMetrics.heightPixels > screenHeight ? realMetrics.heightPixels : screenHeight;
            PrefsStore.putInt("screenHeight", screenHeight);
            PrefsStore.putInt("screenWidth", screenWidth);
        }

        // CameraManager gets the screen size before initCameraHolder below opens the camera.
        CameraManager.setTargetSize(screenWidth, screenHeight);

        String status = Environment.getExternalStorageState();
        // "mounted" is the state Environment reports for usable external storage; any other state
        // shows the error dialog with its default text, since both arguments are null.
        if ((!"mounted".equalsIgnoreCase(status))) {
            showErrorDialog(null, null);
        }

        // Opens the shared camera if none is open, so that the preview-size and focus-view setup
        // below can read its parameters.
        initCameraHolder();

        modeController = new CameraControlsFragment();
        modeController.initViews();

        // Mode, filter and filter page come from FilterConfig, so the screen reopens in the state
        // left by the last mode or page change.
        cameraMode = FilterConfig.getInstance().getCameraMode();
        filterType = FilterConfig.getInstance().getFilterType();
        filterPageNum = FilterConfig.getInstance().getFilterPageNum();

        drawingView = findViewById(ViewIds.drawingView);
        // The matrix is built only for a nonzero screen size; otherwise inverseMatrix stays the
        // identity.
        if ((screenWidth != 0) && (screenHeight != 0)) {
            Matrix matrix = new Matrix();

            Rect visibleBigArea = new Rect(0, 0, screenWidth, screenHeight);

            matrix.setScale(1.0F, 1.0F);
            // The forward mapping first rotates the driver's square by 90 degrees, turning
            // landscape sensor coordinates into portrait ones; the square is centred on the
            // origin, so it maps onto itself.
            matrix.postRotate(90.0F);

            Matrix matrix2 = new Matrix();
            RectF tmpRect = new RectF(-1000.0F, -1000.0F, 1000.0F, 1000.0F);
            RectF visibleRect = new RectF(visibleBigArea.left, visibleBigArea.top, visibleBigArea.right,
                    visibleBigArea.bottom);
            // Stretches the -1000..1000 square onto the full screen; on a 1080x1920 screen, for
            // example, driver point (0,0) lands at screen point (540,960).
            matrix2.setRectToRect(tmpRect, visibleRect, Matrix.ScaleToFit.FILL);

            // setConcat(matrix2, matrix) applies the rotation first and the stretch second;
            // inverting the result gives the screen-to-driver mapping used for tap focus.
            matrix.setConcat(matrix2, matrix);
            matrix.invert(inverseMatrix);
        }

        filterChoiceView = findViewById(ViewIds.filterChoiceView);
        filterChoiceView.setFilterChangeListener(new FilterChangeListener(this));

        cameraPreview = findViewById(ViewIds.cameraPreview);
        cameraPreview.setCameraMode(cameraMode);
        cameraPreview.setFilterType(filterType);
        // The preview reports camera events, activity callbacks, slide-bar moves and saved
        // screenshots back to this activity through these listener objects, each constructed with
        // the activity.
        cameraPreview.setCameraViewListener(new CameraViewListener(this));
        cameraPreview.setActivityCallbackListener(new ActivityCallbackListener(this));
        cameraPreview.setSlideBarListener(new SlideBarListener(this));
        cameraPreview.setScreenShotSavedListener(new ScreenShotSavedListener(this));


        focusImageView = findViewById(ViewIds.focusImageView);
        confactorView = findViewById(ViewIds.confactorView);
        // Shows or hides the composition grid according to the saved preference; this has no
        // effect in mode 0 or while filters are enabled.
        updateFocusView(PrefsStore.getBoolean("hasCompositionLine", false));

        // Allows up to two simultaneous streams on the music channel; the shutter sound loads
        // asynchronously, and onShutter plays it only when soundEnabled is true.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
        soundStreamId = soundPool.load(this, DimenIds.shutterSound, 100);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));

        // Start Service
        startService(new Intent(this, MediaSaveService.class));

        // Analytics
        Analytics.init(this);

        // Ad
        AdsHelper.init(this);
        // The default is a week before time zero, so on the first run the interval is positive and
        // the tips show; after that they show on every create whose clock is not earlier than the
        // stored stamp, and the stamp is refreshed each time.
        long userTipsTimeStamp = PrefsStore.getLong("userTipsTimeStamp", -7 * 24 * 60 * 60 * 1000L);
        long interval = System.currentTimeMillis() - userTipsTimeStamp;
        if (interval >= 0) {
            AdsHelper.showUserTips(this);
            PrefsStore.putLong("userTipsTimeStamp", System.currentTimeMillis());
        }
    }

    @Override
    protected void onDestroy() {
        CameraLog.debug("onDestroy");
        super.onDestroy();
        // Releases the shutter sound pool; it cannot play after this.
        soundPool.release();
        CameraControlsFragment.onActivityDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume and camera keys act as shutter buttons; all other keys get the default handling.
        if ((keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) &&
                (keyCode != KeyEvent.KEYCODE_CAMERA)) {
            return super.onKeyDown(keyCode, event);
        }

        Camera camera = CameraManager.getCamera();
        // These keys are consumed even when no capture starts, so the volume does not change on
        // this screen; in mode 0, with no camera or during a capture, a press does nothing.
        if ((camera == null) || (capturing) || (cameraMode == 0)) {
            return true;
        }

        focusImageView.startFocusAnimation();
        updateCameraMode();
        // The capturing flag is set only once takePicture is accepted. It is then cleared by
        // onPictureTaken.
        try {
            // Passing this as the shutter callback makes onShutter run and play the sound, and
            // passing it as the JPEG callback routes the image to onPictureTaken.
            camera.takePicture(this, null, this);
        } catch (Exception e) {
            return true;
        }
        capturing = true;

        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the up event for the same keys, so the system does not act on them either.
        if ((keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) &&
                (keyCode != KeyEvent.KEYCODE_CAMERA)) {
            return super.onKeyUp(keyCode, event);
        }

        return true;
    }

    /**
     * Hide the filter grid, pause controls and preview. Remove Handler messages.
     */
    @Override
    protected void onPause() {
        CameraLog.debug("onPause");
        // Cleared before anything else, so a picture callback or error dialog that arrives during
        // the pause is ignored.
        activityVisible = false;
        super.onPause();
        // An open filter grid is closed and filter mode switched off, so the activity resumes
        // without the grid.
        if (filterChoiceView.getVisibility() == View.VISIBLE){
            filterChoiceView.setVisibility(View.GONE);
            handler.sendEmptyMessage(4);
            FilterConfig.getInstance().setFilterEnabled(false);
        }
        modeController.onPause();
        cameraPreview.pausePreview();

        // Drops every pending handler message, including the scheduled focus reset.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        CameraLog.debug("onPictureTaken");
        // The JPEG is handled only for a capture this activity started; clearing the flag here
        // lets the next capture begin.
        if (capturing) {
            capturing = false;
        } else {
            CameraLog.debug("it is taking photo, onPictureTaken just return");
            return;
        }

        // The flag has already been cleared above, so a capture dropped here does not block later
        // ones.
        if (!activityVisible) {
            // Activity not active, nothing to do
            CameraLog.debug("Activity is not showing, onPictureTaken call, not save just return");
            return;
        }

        // The camera stops its preview after takePicture, so the preview is restarted here except
        // in mode 0.
        if (cameraMode != 0) {
            camera.startPreview();
        }

        // Without a bound save service, the photo is dropped.
        if (saveService == null) {
            return;
        }

        String filePath = CameraUtils.generateFileName();
        int photoFilter = filterType;
        // Mode 0 stores the image with filter index filterCount (4) and does not pre-create a
        // file; it only brings back the bottom controls.
        if (cameraMode == 0) {
            photoFilter = filterCount;
            modeController.setBottomVisible(true);

        } else {
            // For ordinary launches, an empty file is created first, recorded as the latest and as
            // a pending file, and shown as the latest photo before the save finishes; a failed
            // create aborts the save.
            if (!CameraUtils.isCaptureIntent(this)) {
                File newFile = new File(CameraUtils.getPhotoDirectory(), filePath);
                try {
                    newFile.createNewFile();
                } catch (IOException e) {
                    // Error, not save.
                    e.printStackTrace();
                    return;
                }
                CameraApplication.setLatestFileName(filePath);
                CameraApplication.addPendingFile(filePath);
                cameraPreview.setLatestPhoto(filePath);
            }
        }


        int deviceOrientation = modeController.getOrientation();
        int pageNum = FilterConfig.getInstance().getFilterPageNum();
        // Packs orientation, camera id, filter, page, JPEG bytes, crop flag and file name; the
        // save runs in MediaSaveService and reports back through MainSaveCallback.
        PhotoData photoData = new PhotoData(deviceOrientation, CameraManager.cameraId, photoFilter, pageNum, data,
                squareCrop, filePath);
        if (outputUri != null) {
            photoData.setUri(outputUri);
        }
        saveService.saveMedia(photoData, new MainSaveCallback(this));
    }

    @Override
    protected void onRestart() {
        CameraLog.debug("onRestart");
        super.onRestart();
        activityVisible = true;
        // The camera released in onStop is reopened here when the activity comes back into view.
        initCameraHolder();
    }

    @Override
    protected void onResume() {
        // Set here too, so the first resume after onCreate and every resume after a pause
        // re-enable dialogs and saves.
        activityVisible = true;
        super.onResume();
        modeController.onResume();
        cameraPreview.resumePreview();
    }

    private void initCameraHolder() {
        if (CameraManager.getCamera() == null) {
            try {
                CameraManager.openCamera(getApplicationContext());
            } catch (Exception e) {
                showErrorDialog(getResources().getString(StringIds.cameraErrorTitle),
                        getResources().getString(StringIds.cameraErrorMessage));
            }
        }
    }

    @Override
    public void onShutter() {
        CameraLog.debug("onShutter");
        // Sound plays only for takePicture calls that pass this activity as the shutter callback,
        // as onKeyDown does, outside mode 0, and only with both soundEnabled and the shutter
        // preference on.
        if ((soundEnabled) && (cameraMode != 0) && shutterSoundEnabled) {
            soundPool.play(soundStreamId, 1.0F, 1.0F, 1, 0, 1.0F);
        }
    }

    @Override
    protected void onStart() {
        CameraLog.debug("onStart");
        super.onStart();
        modeController.bindViews();

        // The countdown preference feeds onAutoFocusMoving; mode 0 always passes 1, which removes
        // the focus-move callback.
        if (cameraMode != 0) {
            onAutoFocusMoving(PrefsStore.getInt("countDownTime", 0));
        } else {
            onAutoFocusMoving(1);
        }

        // The preferences are read on each start, so changes made in settings apply when the
        // screen becomes visible again.
        touchTakePicture = PrefsStore.getBoolean("touchTakePicture", false);
        shutterSoundEnabled = PrefsStore.getBoolean("isShutterEnable", false);
        CameraUtils.prepare(this);

        // Bind service
        bindService(new Intent(this, MediaSaveService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        CameraLog.debug("onStop");
        super.onStop();
        CameraControlsFragment.onActivityStop();
        // The camera is released on every stop and reopened by initCameraHolder in onRestart; the
        // service bound in onStart is unbound here as its pair.
        CameraManager.releaseCamera();

        // Unbind service
        unbindService(serviceConnection);
    }


    /** touch event */
    private int pointerCount = 0;
    /**
     * Where the current gesture started; the swipe and tap decisions compare the up position
     * against it.
     */
    private PointF touchDownPoint;
    /**
     * Finger distance at the last zoom step; zoom changes only when the distance moves more than
     * one pixel away from it.
     */
    private int lastSpacing = 0;
    /**
     * Accumulated zoom kept as a float so small pinch steps add up; it is clamped to
     * 0..CameraManager.maxZoom and truncated to an int when applied.
     */
    private float zoomLevel;
    /**
     * Set once a single finger moves 5 px or more from the down point; it decides between tap
     * focus and a mode swipe on release.
     */
    private boolean dragging = false;
    private Rect focusArea, meteringArea;
    /**
     * Highest pointer count seen in the current gesture; a value of 1 means the gesture never
     * became a pinch, which tap focus and mode swipes require.
     */
    private int maxPointers = 0;

    /**
     * Set while a tap-focus request is built and sent; it is cleared right after autoFocus is
     * issued, so it does not span the asynchronous focus itself.
     */
    private boolean focusBusy = false;
    private boolean swiping = false;
    private boolean swipeConsumed = false;
    /**
     * Set when a tap lands inside the focus area; cleared by resetFocus.
     */
    boolean focusPending;

    /**
     * Drops the queued tap-focus request; the tap has drawn its own mark.
     */
    static void resetFocus(MainActivity activity) {
        activity.focusPending = false;
    }

    @SuppressLint("NewApi")
    @Override
    public final void onAutoFocusMoving(int start) {
        // setAutoFocusMoveCallback exists from API 16, so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Camera camera = CameraManager.getCamera();
            // A value of 0 installs the focus-move listener; any other value removes it and
            // cancels a running autofocus.
            if (start == 0 && camera != null) {
                camera.setAutoFocusMoveCallback(new AutoFocusMoveListener(this));
            } else if (start != 0 && camera != null) {
                camera.setAutoFocusMoveCallback(null);
                camera.cancelAutoFocus();
            }
        }
    }

    @Override
    public final void updateFocusView(final boolean show) {
        boolean isEnableFilter = FilterConfig.getInstance().isFilterEnabled();
        // The grid is updated only outside mode 0 with filters off; otherwise its visibility is
        // left as it is.
        if (cameraMode != 0 && !isEnableFilter) {
            if (show) {
                confactorView.setVisibility(View.VISIBLE);
            } else {
                confactorView.setVisibility(View.GONE);
            }
            int[] previewSize = CameraManager.resolvePreviewSize();
            int[] previewSizeInScreen = getPreviewSizeInScreen();
            // Square mode sizes the grid to the shorter side of the on-screen preview with ratio
            // 1; a 1080x1920 preview, for example, gives 1080x1080.
            if (cameraMode == 2) {
                int minWidth = Math.min(previewSizeInScreen[0], previewSizeInScreen[1]);
                float previewRatio = 1.0f;
                confactorView.updateSize(previewRatio, minWidth, minWidth);
            } else {
                // Other modes use the ratio of the second preview dimension to the first, together
                // with the full on-screen preview size.
                float previewRatio = 1.0f * previewSize[1] / previewSize[0];
                confactorView.updateSize(previewRatio, previewSizeInScreen[0], previewSizeInScreen[1]);
            }
        }
    }

    public final void cancelAutoHide() {
        /**
         * remove message from the message queue.
         */
        handler.removeMessages(focusResetMessage);
    }

    /**
     * The delay is 5 * 30 * 1000 = 150000 ms (150 s); onUserInteraction cancels before scheduling,
     * so only one such message is pending at a time.
     */
    public final void scheduleAutoHide() {
        /**
         * add message to the message queue.
         */
        handler.sendEmptyMessageDelayed(focusResetMessage, 5 * 30 * 1000);
    }

     @Override
     public final void toggleCameraMode() {

        /**
         * Toggle camera mode
         */

         if (!cameraPreview.isCameraAvailable()) return;
         // Only modes 1 and 2 offer filters; in mode 0, or with the camera unavailable, the state
         // is left unchanged.
         if ((cameraMode != 1) && (cameraMode != 2)){
             return;
         }

         // The inverted flag is stored in FilterConfig before the controls, drawing view and
         // preview are updated.
         boolean isEnableFilters = !FilterConfig.getInstance().isFilterEnabled();

         FilterConfig.getInstance().setFilterEnabled(isEnableFilters);

         handler.sendEmptyMessage(4);

         modeController.refreshControlsVisibility();
         modeController.setCountDownPreset(filterType);
         drawingView.reset();
         cameraPreview.setFilterEnabled(cameraMode, isEnableFilters);
    }

    private void updateCameraMode() {
        // Any other mode value leaves squareCrop as it was.
        if ((cameraMode == 1) || (cameraMode == 0)) {
            squareCrop = 0;
        } else if (cameraMode == 2) {
            squareCrop = 1;
        }
    }

    @Override
    public final void takePhoto() {
        // Set before takePicture so that onPictureTaken accepts the result; the null shutter
        // callback means this path plays no shutter sound.
        capturing = true;
        focusImageView.startFocusAnimation();
        updateCameraMode();
        CameraManager.getCamera().takePicture(null, null, this);
    }

    @Override
    public final void takePhotoWithDelay() {
        // Ignored while a capture is in progress, so repeated requests start only one delayed
        // capture thread at a time.
        if (!capturing) {
            capturing = true;
            updateCameraMode();
            if (focusImageView != null){
                focusImageView.startFocusAnimation();
            }
            // TakePictureThread gets the activity; capturing is already true, which is what
            // onPictureTaken checks.
            new TakePictureThread(this).start();
        }
    }

    @Override
    public final void onCameraClosing() {
        // The filter grid is made invisible only while filters are on, and then the preview closes
        // the camera.
        if (FilterConfig.getInstance().isFilterEnabled()){
            filterChoiceView.setVisibility(View.INVISIBLE);
        }
        cameraPreview.closeCamera();
    }

    /**
     * get the size of preview on the screen
     * when the preview size have not gotten, return the screen size
     */
    public final int[] getPreviewSizeInScreen() {
        Camera camera = CameraManager.getCamera();
        Size size = null;
        if (camera != null) {
            Parameters parameters = camera.getParameters();
            if (parameters != null) {
                size = parameters.getPreviewSize();
            }
        }
        int[] result = new int[2];
        /**
         * get preview size according to the preview ratio
         */
        if (size != null) {
            // The preview's height over width is compared with the screen's width over height,
            // treating the preview as rotated to portrait.
            float previewRatio = size.height * 1.0F / size.width;
            float screenRatio = screenWidth * 1.0F / screenHeight;

            // On a 1080x1920 screen (0.5625): a 1280x720 preview gives 0.5625, so it fills the
            // screen; 1440x1080 gives 0.75, so it is 1080 wide and 1440 high; 1920x800 gives
            // 0.4167, so it is about 800 wide and 1920 high.
            if (previewRatio == screenRatio) {
                result[0] = screenWidth;
                result[1] = screenHeight;
            } else if (previewRatio > screenRatio) {
                result[0] = screenWidth;
                result[1] = (int) (screenWidth / previewRatio);
            } else if (previewRatio < screenRatio) {
                result[0] = (int) (screenHeight * previewRatio);
                result[1] = screenHeight;
            }

        } else {
            result[0] = screenWidth;
            result[1] = screenHeight;
            CameraLog.debug("Preview size is not obtained, setting to the screen size: width = %s height = %s", result[0], result[1]);
        }
        return result;
    }


    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // A touch while the options panel is open only closes the panel.
        if(modeController.isOptionsVisible()) {
            modeController.hideOptions();
        } else {
            boolean enableFilters = FilterConfig.getInstance().isFilterEnabled();
            // With filters enabled, touches drive the filter grid: horizontal swipes flip filter
            // pages and taps select a cell.
            if (enableFilters) {
                // Reset on every event, so only the ACTION_UP that completes a swipe skips the tap
                // handling.
                swipeConsumed = false;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownPoint = new PointF(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Horizontal movement over 5 px marks the gesture as a swipe candidate.
                        if (Math.abs(event.getX() - touchDownPoint.x) > 5)
                            swiping = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        swiping = false;
                        break;
                    case MotionEvent.ACTION_UP:

                        // A swipe counts when it is mostly horizontal and longer than a seventh of
                        // the screen width, for example more than 154 px on a 1080 px screen
                        // (integer division).
                        if (swiping
                                && Math.abs(event.getX() - touchDownPoint.x) > Math.abs(event.getY()
                                - touchDownPoint.y) && Math.abs(event.getX() - touchDownPoint.x) > screenWidth / 7) {
                            boolean slideEnabled = cameraPreview.isSlideEnabled();


                            // With two pages, both directions toggle between 0 and 1; the page is
                            // updated in the preview, the controls, this field and FilterConfig
                            // together.
                            if (event.getX() < touchDownPoint.x && slideEnabled) {
                                // swipe left
                                swipeConsumed = true;
                                // change list item
                                if(filterPageNum == 0) {
                                    cameraPreview.nextFilterPage(filterPageNum);
                                    modeController.setFilterPage(1);
                                    filterPageNum = 1;
                                    FilterConfig.getInstance().setFilterPageNum(1);
                                } else if (filterPageNum == 1) {
                                    cameraPreview.nextFilterPage(filterPageNum);
                                    modeController.setFilterPage(0);
                                    filterPageNum = 0;
                                    FilterConfig.getInstance().setFilterPageNum(0);
                                }
                            } else if (event.getX() > touchDownPoint.x && slideEnabled) {

                                // swipe right
                                swipeConsumed = true;

                                if (filterPageNum == 1) {
                                    cameraPreview.previousFilterPage(filterPageNum);
                                    modeController.setFilterPage(0);
                                    filterPageNum = 0;
                                    FilterConfig.getInstance().setFilterPageNum(0);
                                } else if (filterPageNum == 0) {
                                    cameraPreview.previousFilterPage(filterPageNum);
                                    modeController.setFilterPage(1);
                                    filterPageNum = 1;
                                    FilterConfig.getInstance().setFilterPageNum(1);
                                }
                            }
                        }

                        // Anything not consumed as a swipe is treated as a tap on the grid.
                        if (!swipeConsumed) {

                            boolean cameraAvailable = cameraPreview.isCameraAvailable();
                            boolean hasFilters = cameraPreview.isSlideEnabled();
                            if (cameraAvailable && hasFilters) {

                                // no swipe, consider as a tap

                                // transform coordinate to list
                                int x = (int) event.getX() - (screenWidth - filterChoiceView
                                        .getWidth()) / 2;
                                // The touch is shifted into grid coordinates: x by half the free
                                // width, which assumes a centred grid (60 px for a 960 px grid on
                                // a 1080 px screen), and y by touchOffsetY.
                                int y = (int) event.getY() - touchOffsetY;
                                int pos = filterChoiceView.pointToPosition(x, y);
                                // A position of -1 means no cell was hit; otherwise the visible
                                // child is found by subtracting the first visible position and
                                // clicked, so the grid's own item listener handles the choice.
                                if (pos != -1) {
                                    View tappedFilter = filterChoiceView.getChildAt(pos
                                            - filterChoiceView.getFirstVisiblePosition());
                                    filterChoiceView.performItemClick(tappedFilter, pos, filterChoiceView.getItemIdAtPosition(pos));
                                }

                            }
                        }
                        swiping = false;
                        break;
                }
            } else {
                /**
                 * use zoom mode
                 */
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // Without filters, one finger drags for a mode swipe or taps to focus, and two
                    // or more fingers pinch to zoom.
                    case MotionEvent.ACTION_DOWN:
                        pointerCount = 1;
                        touchDownPoint = new PointF(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        pointerCount++;
                        // The spacing baseline is taken when another finger lands, so the first
                        // zoom step is measured from there.
                        lastSpacing = CameraManager.getFingerDistance(event);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        pointerCount--;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (pointerCount == 1) {
                            // Moves under 5 px in both axes count as jitter and keep the gesture a
                            // tap.
                            if (Math.abs(event.getX() - touchDownPoint.x) < 5
                                    && Math.abs(event.getY() - touchDownPoint.y) < 5)
                                break;
                            dragging = true;
                        } else if (pointerCount >= 2) {
                            Camera camera = CameraManager.getCamera();
                            // When zoom is unsupported, a toast is shown on each move event of the
                            // pinch.
                            if (!CameraManager.supportsZoom(camera)) {
                                String message = getResources().getString(StringIds.zoomNotSupported);
                                showToast(message);
                                break;
                            }
                            int newSpacing = CameraManager.getFingerDistance(event);
                            if (newSpacing > lastSpacing + 1 || newSpacing < lastSpacing - 1) {

                                // The zoom step scales with the spacing change relative to the
                                // screen width; spreading 108 px on a 1080 px screen with maxZoom
                                // 30, for example, adds 3 levels.
                                float zoomTick = 1f * Math.abs(newSpacing - lastSpacing) / screenWidth
                                        * CameraManager.maxZoom;

                                if (newSpacing > lastSpacing) {
                                    zoomLevel += zoomTick;
                                    if (zoomLevel >= CameraManager.maxZoom)
                                        zoomLevel = CameraManager.maxZoom;
                                } else if (newSpacing < lastSpacing) {
                                    zoomLevel -= zoomTick;
                                    if (zoomLevel <= 0)
                                        zoomLevel = 0;
                                }
                                lastSpacing = newSpacing;

                                Parameters parameters = CameraManager.getCamera().getParameters();
                                parameters.setZoom((int) zoomLevel);
                                CameraManager.getCamera().setParameters(parameters);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        // Any lift cancels a running countdown.
                        modeController.cancelCountDown();
                        pointerCount = 0;
                        if ((pointerCount == 0) && (maxPointers == 1) && !dragging && cameraMode != 0) {
                            // single finger touch, maybe tap for focus

                            if (focusBusy) {
                                break;
                            }

                            /**
                             * focus area is the visible preview area.
                             */
                            if( cameraMode == 2) {
                                // In square mode, the focus area is the preview's rectangle;
                                // otherwise it is a full-width band from 45 dp below the top to
                                // 107 dp above the bottom.
                                focusArea = cameraPreview.getPreviewRect();
                            }
                            else {
                                if( meteringArea == null ) {
                                    int top = (int) CameraUtils.dpToPx(45.0f, this);
                                    int right = (int) (this.screenWidth);
                                    int bottom = this.screenHeight - (int) CameraUtils.dpToPx(107.0f, this);
                                    focusArea = new Rect(0, top, right, bottom );
                                }
                            }

                            /* check if touch off preview limits */
                            int x = (int) event.getX(), y = (int) event.getY();

                            // Taps outside the focus area are ignored.
                            if ((focusArea != null) && (focusArea.contains(x, y))) {
                                focusPending = true;

                                // Focus position
                                PointF point = new PointF(event.getX(), event.getY());
                                final Camera camera = CameraManager.getCamera();
                                if (camera != null && !focusBusy) {
                                    Parameters params = camera.getParameters();
                                    if (params != null
                                            && params.getMaxNumFocusAreas() != 0) {
                                        focusBusy = true;

                                        // Switches to auto mode, the mode in which autoFocus
                                        // performs a one-off focus on the given areas.
                                        if (CameraManager.isContinuousFocusSupported(params)) {
                                            params.setFocusMode(Parameters.FOCUS_MODE_AUTO);
                                        }

                                        // Any running focus is cancelled before the new areas are
                                        // set.
                                        camera.cancelAutoFocus();
                                        int previewWidth = cameraPreview.getWidth();
                                        int previewHeight = cameraPreview.getHeight();
                                        if (params.getMaxNumFocusAreas() > 0) {
                                            // The tap is mapped through inverseMatrix into driver
                                            // coordinates; the metering rectangle below uses a 1.5
                                            // scale against 1 for focus, so it covers a larger
                                            // region around the same point.
                                            Rect focusRect = FocusRectHelper.calculateFocusRect((int) point.x, (int) point.y, 1.f,
                                                    previewHeight, previewWidth, inverseMatrix);

                                            List<Area> focusAreas = new ArrayList<Area>();
                                            focusAreas.add(new Area(focusRect, 1));
                                            params.setFocusAreas(focusAreas);
                                        }

                                        if (params.getMaxNumMeteringAreas() > 0) {
                                            Rect meteringRect = FocusRectHelper.calculateFocusRect((int) point.x, (int) point.y, 1.5f,
                                                    previewHeight, previewWidth, inverseMatrix);

                                            List<Area> meteringAreas = new ArrayList<Area>();
                                            meteringAreas.add(new Area(meteringRect, 1));
                                            params.setMeteringAreas(meteringAreas);
                                        }

                                        try {
                                            // Parameters are applied before autoFocus so that the
                                            // new areas take effect; the focus mark is drawn only
                                            // if both calls succeed.
                                            camera.setParameters(params);
                                            camera.autoFocus(new AutoFocusListener(this));
                                            if (drawingView != null){
                                                drawingView.drawFocus(point);
                                            }

                                        } catch (Exception e) {
                                            // On failure, the code falls back to
                                            // continuous-picture focus, but only when a drawing
                                            // view exists.
                                            if (drawingView != null){
                                                CameraManager.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                                            }
                                        }
                                        focusBusy = false;
                                    } else {
                                        String msg = getResources().getString(StringIds.focusNotSupported);
                                        showToast(msg);
                                    }
                                }
                            }

                        } else if ((pointerCount == 0) && (maxPointers == 1) && (dragging)) {
                            // swipe gesture

                            if (enableFilters) {
                                /**
                                 * Filters first need to be dismissed
                                 */
                                break;
                            }

                            // A mode swipe needs an available camera, a mostly horizontal drag
                            // longer than a seventh of the screen width, no video recording and no
                            // capture in progress.
                            boolean slideEnabled = cameraPreview.isCameraAvailable();
                            if ((slideEnabled)
                                    && Math.abs(event.getX() - touchDownPoint.x) > Math.abs(event
                                    .getY() - touchDownPoint.y)
                                    && Math.abs(event.getX() - touchDownPoint.x) > screenWidth / 7
                                    && !VideoRecorder.getInstance().isRecording() && !capturing) {
                                // A capture request from another app can only move between modes 1
                                // and 2, never to mode 0.
                                if (CameraUtils.isCaptureIntent(this)) {
                                    if (event.getX() > touchDownPoint.x) {
                                        if (cameraMode == 2) {
                                            cameraMode--;
                                            cameraPreview.showPreviousMode(cameraMode);
                                            modeController.showBottom();
                                            modeController.setMode(cameraMode);
                                            FilterConfig.getInstance().setCameraMode(cameraMode);
                                        }
                                    } else { // slide to left
                                        if (cameraMode == 1) {
                                            cameraMode++;
                                            cameraPreview.showNextMode(cameraMode);
                                            modeController.hideBottom();
                                            modeController.setMode(cameraMode);
                                            FilterConfig.getInstance().setCameraMode(cameraMode);
                                        }
                                    }
                                } else {


                                    // A right swipe lowers the mode and a left swipe raises it,
                                    // clamped to 0..2; the preview animates only when the mode
                                    // actually changed, so a right swipe in mode 0 stays at 0 with
                                    // no animation.
                                    if (event.getX() > touchDownPoint.x) {
                                        int mode = cameraMode;
                                        cameraMode--;

                                        if (cameraMode <= 0)
                                            cameraMode = 0;

                                        if ((mode == 2) || (mode == 1)){
                                            cameraPreview.showPreviousMode(cameraMode);
                                        }
                                        modeController.showBottom();
                                    } else { // slide to left
                                        int mode = cameraMode;
                                        cameraMode++;

                                        if (cameraMode >= 2)
                                            cameraMode = 2;

                                        if ((mode == 0) || (mode == 1)){
                                            cameraPreview.showNextMode(cameraMode);
                                        }

                                        modeController.hideBottom();
                                    }
                                    // The new mode is stored in the controls and in FilterConfig,
                                    // so it carries over when the activity is created again.
                                    modeController.setMode(cameraMode);
                                    FilterConfig.getInstance().setCameraMode(cameraMode);
                                }
                            }
                        }

                        // reset status
                        maxPointers = 0;
                        dragging = false;
                        break;
                }
                // Runs after every event, so the count becomes 1 on ACTION_DOWN and 2 on a second
                // finger; after the reset on ACTION_UP it stays 0.
                maxPointers = (maxPointers > pointerCount ? maxPointers : pointerCount);
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the filter grid through toggleCameraMode.
        if (FilterConfig.getInstance().isFilterEnabled()) {
            // Filters are enable, just dismiss them
            this.toggleCameraMode();
        } else {
            long now = System.currentTimeMillis();
            // The first press shows a hint for 1500 ms; a second press within 1500 ms saves the
            // filter type and page to prefs and leaves, so presses at t=0 and t=1000 exit, while
            // presses at t=0 and t=2000 show the hint twice.
            if (now - lastBackPressTime > 1500) {
                MessageToast messageToast = MessageToast.makeText(getApplicationContext(), StringIds.exitHint);
                messageToast.setDuration(1500);

                messageToast.setGravity(Gravity.BOTTOM, 0, (int) CameraUtils.dpToPx(120f, getApplicationContext()));
                messageToast.show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                PrefsStore.putInt("filterType", filterType);
                PrefsStore.putInt("filterPageNum", filterPageNum);
                super.onBackPressed();
            }
        }
    }

    /**
     * Constructed with the activity; onStart binds and onStop unbinds with it, and onPictureTaken
     * drops photos while saveService is null.
     */
    private ServiceConnection serviceConnection = new MainServiceConnection(this);

    @Override
    public void onUserInteraction() {
        // Every touch or key restarts the 150 s timer by removing the pending message before
        // posting a new one.
        cancelAutoHide();
        scheduleAutoHide();
        super.onUserInteraction();
    }
}

/*
 * Runs the image editor. onCreate reads the "path" extra and starts an ImageLoadTask, whose
 * callback puts the bitmap into the CropImageView, and it wires the toolbar buttons to onClick.
 * The rotate and crop buttons swap the main toolbar for the confirm toolbar and fill subPanel with
 * a panel. That panel's buttons go to small listener classes, which read and write this activity's
 * package-private fields directly. Confirm applies the crop or accepts the rotation, reset undoes
 * rotation and scale, and save hands rotation, tilt and the view to an ImageSaveTask whose
 * callback closes the editor. The modified flag decides whether cancel, Back and save prompt, save
 * or simply finish.
 */
package com.galnovik.gallery.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnovik.gallery.R;
import com.galnovik.gallery.cropper.CropImageView;
import com.galnovik.gallery.imageloader.cache.DiskCache;
import com.galnovik.gallery.imageloader.core.DisplayOptions;
import com.galnovik.gallery.imageloader.core.DisplayOptionsBuilder;
import com.galnovik.gallery.imageloader.core.ImageLoader;
import com.galnovik.gallery.imageloader.core.ImageScaleType;
import com.galnovik.gallery.imageloader.scheme.CacheKeyType;
import com.galnovik.gallery.loader.ImageLoadTask;
import com.galnovik.gallery.saver.ImageSaveTask;
import com.icamera.callback.ResultCallback;
import com.icamera.material.LoadingDialog;
import com.icamera.util.ToastUtil;

import icamera.app.BaseActivity;
import icamera.app.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditImageActivity extends BaseActivity implements View.OnClickListener
{

    private RelativeLayout resetLayout;
    private RelativeLayout cancelLayout;
    private RelativeLayout confirmLayout;
    private RelativeLayout cropButton;
    private RelativeLayout rotateButton;
    private RelativeLayout saveLayout;
    private RelativeLayout hintLayout;
    private LinearLayout subPanel;
    private LinearLayout mainToolbar;
    private LinearLayout cropToolbar;

    /**
     * Current rotate animation pieces; each rotate tap replaces all three, and the view keeps the
     * end state of the last one because it is fill-after.
     */
    RotateAnimation rotateAnimation;
    ScaleAnimation scaleAnimation;
    AnimationSet animationSet;

    RelativeLayout freeRatioItem;
    RelativeLayout squareRatioItem;
    RelativeLayout fourThreeRatioItem;
    RelativeLayout sixteenNineRatioItem;

    /**
     * Path of the file being edited, taken from the "path" extra; it feeds the load task, both
     * save paths and the cache purge in onDestroy.
     */
    String imagePath;

    private ImageLoadTask imageLoader;

    /**
     * Bitmap as first loaded; reset compares the view's current bitmap with it to tell whether a
     * confirmed crop has replaced it.
     */
    Bitmap loadedBitmap;

    /**
     * Display size read in onCreate and passed to the loader and the crop view; the rotate
     * listeners skip recomputing scaleFactor while either value is 0.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Pixel size of the loaded bitmap, set by ImageLoadCallback; both stay 0 until the load has
     * finished.
     */
    int realWidth;
    int realHeight;

    /**
     * Target scale of the last rotate animation; it is 1.0 whenever the image sits at a multiple
     * of 180 degrees.
     */
    float scaleFactor = 1.0f;

    /**
     * Created anew by showLoadingDialog before each save and dismissed by SaveResultListener.
     */
    LoadingDialog loadingDialog;
    /**
     * One options object, built in onCreate, handed to the load task and to every ImageSaveTask.
     */
    DisplayOptions displayOptions;

    CropImageView cropImageView;

    /**
     * rotation holds signed degrees in steps of 90, kept within -270..270 by the rotate listeners;
     * tiltX and tiltY travel with it into the save task, and reset zeroes all three.
     */
    int rotation;
    int tiltX;
    int tiltY;

    /**
     * modified becomes true when a crop, or a nonzero rotation or tilt, is confirmed; editMode
     * records which panel the next confirm finishes, modeNone for rotate and modeCrop for crop.
     */
    private boolean modified;
    private int editMode;

    private final int modeNone = 0;
    private final int modeCrop = 1;
    private final int modeRotate = 2;

    /**
     * Crop type tags; currentCropType always holds one of these, and the ratio listeners compare
     * against and assign the same literals.
     */
    private final String cropTypeFree = "crop_type_free";
    private final String cropTypeOneToOne = "crop_type_onetoone";
    private final String cropTypeFourToThree = "crop_type_fourtothree";
    private final String cropTypeThreeToFour = "crop_type_threetofour";
    private final String cropTypeSixteenToNine = "crop_type_sixteentonine";
    private final String cropTypeNineToSixteen = "crop_type_ninetosixteen";

    String currentCropType = cropTypeFree;

    /**
     * Callbacks and listeners are created once with the activity and reused for every tap and
     * every task.
     */
    ResultCallback bitmapCallback = new ImageLoadCallback(this);
    ResultCallback saveCallback = new SaveResultListener(this);

    private DialogInterface.OnClickListener saveConfirmListener = new SaveConfirmListener(this);
    private View.OnClickListener freeRatioListener = new FreeCropClickListener(this);
    private View.OnClickListener squareRatioListener = new CropOneToOneClickListener(this);
    private View.OnClickListener fourThreeRatioListener = new CropThreeFourClickListener(this);
    private View.OnClickListener sixteenNineRatioListener = new CropSixteenNineClickListener(this);
    private View.OnClickListener flipVerticalListener = new RotateYClickListener(this);
    private View.OnClickListener flipHorizontalListener = new RotateXClickListener(this);
    private View.OnClickListener rotateRightListener = new RotateRightListener(this);
    private View.OnClickListener rotateLeftListener = new RotateLeftListener(this);

    /**
     * Back cannot dismiss this progress dialog, so it stays up until the save callback closes it;
     * each call replaces the loadingDialog field.
     */
    final void showLoadingDialog()
    {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.initProgress();
        loadingDialog.show();
    }

    /**
     * Asks the media scanner to index a file through the scan-file broadcast; for a path that does
     * not exist nothing is sent.
     */
    public static void scanFile(Context context, File file)
    {
        if (file.exists())
        {
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(file));
            context.sendBroadcast(intent);
        }
    }

    private void enableSaveButton()
    {
        saveLayout.setEnabled(true);
    }

    @Override
    public void onClick(View v)
    {
        // Rotate panel: the crop overlay is switched off and editMode becomes modeNone, so confirm
        // only accepts the rotation; the four buttons are rebound on each open because the panel
        // views are new every time.
        if (v.equals(rotateButton))
        {
            editMode = modeNone;
            cropImageView.setCropEnabled(false);
            mainToolbar.setVisibility(View.GONE);
            cropToolbar.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The panel is inflated unattached and replaces whatever subPanel holds, so repeated
            // taps never stack panels.
            View panelView = inflater.inflate(R.layout.edit_rotate_panel, (ViewGroup) findViewById(R.id.panel_container), false);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            subPanel.removeAllViews();
            subPanel.addView(panelView, params);
            RelativeLayout rotateLeftButton = panelView.findViewById(R.id.rotate_left);
            RelativeLayout rotateRightButton = panelView.findViewById(R.id.rotate_right);
            RelativeLayout flipHorizontalButton = panelView.findViewById(R.id.flip_horizontal);
            RelativeLayout flipVerticalButton = panelView.findViewById(R.id.flip_vertical);
            rotateLeftButton.setOnClickListener(rotateLeftListener);
            rotateRightButton.setOnClickListener(rotateRightListener);
            flipHorizontalButton.setOnClickListener(flipHorizontalListener);
            flipVerticalButton.setOnClickListener(flipVerticalListener);
        }
        else if (v.equals(cropButton))
        {
            // The crop panel always reopens in free ratio: fixed aspect is off, currentCropType is
            // reset and the free item is selected, so the ratio listeners start from that state.
            editMode = modeCrop;
            cropImageView.setCropEnabled(true);
            cropImageView.setFixedAspectRatio(false);
            currentCropType = cropTypeFree;
            mainToolbar.setVisibility(View.GONE);
            cropToolbar.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View panelView = inflater.inflate(R.layout.edit_crop_panel, (ViewGroup) findViewById(R.id.panel_container), false);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            subPanel.removeAllViews();
            subPanel.addView(panelView, params);
            // The ratio items are kept in fields because FreeCropClickListener changes the
            // selected state of all four.
            freeRatioItem = panelView.findViewById(R.id.crop_free);
            squareRatioItem = panelView.findViewById(R.id.crop_one_to_one);
            fourThreeRatioItem = panelView.findViewById(R.id.crop_four_to_three);
            sixteenNineRatioItem = panelView.findViewById(R.id.crop_sixteen_to_nine);
            freeRatioItem.setSelected(true);
            freeRatioItem.setOnClickListener(freeRatioListener);
            squareRatioItem.setOnClickListener(squareRatioListener);
            fourThreeRatioItem.setOnClickListener(fourThreeRatioListener);
            sixteenNineRatioItem.setOnClickListener(sixteenNineRatioListener);
        }
        else if (v.equals(hintLayout))
        {
            ToastUtil.show(this, R.string.edit_hint);
        }
        else if (v.equals(cancelLayout))
        {
            // Unsaved edits ask first: confirm saves through SaveConfirmListener and cancel
            // discards and finishes; with nothing modified the editor closes at once.
            if (modified)
            {
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setMessage(R.string.save_changes_prompt);
                confirmDialog.setPositiveButton(getResources().getString(R.string.confirm), saveConfirmListener);
                confirmDialog.setNegativeButton(getResources().getString(R.string.cancel), new DiscardOnClickListener(this));
                confirmDialog.showDialog();
            }
            else
            {
                finish();
            }
        }
        else if (v.equals(resetLayout))
        {
            // Reset leaves whichever panel is open and returns to the main toolbar.
            subPanel.removeAllViews();
            cropImageView.setCropEnabled(false);
            mainToolbar.setVisibility(View.VISIBLE);
            cropToolbar.setVisibility(View.GONE);
            // Reset clears rotation, tilt, scale and the fill-after animation, but it does not
            // restore a crop already applied to the bitmap, which is still to be saved.
            rotation = 0;
            tiltX = 0;
            tiltY = 0;
            scaleFactor = 1.0f;
            cropImageView.setRotationX(0);
            cropImageView.setRotationY(0);
            cropImageView.setRotation(0);
            cropImageView.setScaleX(scaleFactor);
            cropImageView.setScaleY(scaleFactor);
            // The rotate listeners show rotation only through fill-after animations, so without
            // clearAnimation the view property resets above would leave the turned image on
            // screen.
            cropImageView.clearAnimation();
            // modified stays true only if a confirmed crop has replaced the bitmap; after
            // rotation-only edits it drops back to false.
            modified = cropImageView.getBitmap() != loadedBitmap;
            enableSaveButton();
        }
        else if (v.equals(confirmLayout))
        {
            // Only modeNone and modeCrop have cases here.
            switch (editMode)
            {
                case modeNone:
                    // A rotation that has wrapped back to 0 leaves modified as it was; for
                    // example, four left turns give -90, -180, -270 and then (-270 - 90) % 360 =
                    // 0.
                    if (rotation != 0 || tiltX != 0 || tiltY != 0)
                    {
                        modified = true;
                    }
                    subPanel.removeAllViews();
                    mainToolbar.setVisibility(View.VISIBLE);
                    cropToolbar.setVisibility(View.GONE);
                    enableSaveButton();
                    break;

                case modeCrop:
                    // The crop goes into the view's bitmap at once, so from then on the view holds
                    // only the cropped image, and reset's comparison against loadedBitmap sees the
                    // change.
                    Bitmap croppedBitmap = cropImageView.getCroppedImage();
                    cropImageView.setBitmap(croppedBitmap);
                    cropImageView.setCropEnabled(false);
                    modified = true;
                    subPanel.removeAllViews();
                    mainToolbar.setVisibility(View.VISIBLE);
                    cropToolbar.setVisibility(View.GONE);
                    enableSaveButton();
                    break;

            }
        }
        else if (v.equals(saveLayout))
        {
            // With no changes the task is skipped and the editor finishes without setting a
            // result, so MainActivity does not reload.
            if (modified)
            {
                showLoadingDialog();
                // The task receives the current rotation and tilt plus the view itself; its
                // outcome arrives in SaveResultListener.
                ImageSaveTask saveTask = new ImageSaveTask(this, saveCallback, rotation, tiltX, tiltY, cropImageView);
                saveTask.setDisplayOptions(displayOptions);
                saveTask.execute(new String[]{imagePath});
            }
            else
            {
                ToastUtil.show(this, R.string.saved);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // imagePath comes only from the "path" extra that MainActivity sets; if the extra is
        // missing, imagePath is null.
        imagePath = intent.getStringExtra("path");
        setContentView(R.layout.activity_edit_image);
        cropButton = findViewById(R.id.edit_crop);
        cropButton.setOnClickListener(this);
        rotateButton = findViewById(R.id.edit_rotate);
        rotateButton.setOnClickListener(this);
        hintLayout = findViewById(R.id.edit_hint);
        hintLayout.setOnClickListener(this);
        mainToolbar = findViewById(R.id.main_toolbar);
        cropToolbar = findViewById(R.id.crop_toolbar);
        subPanel = findViewById(R.id.sub_panel);
        resetLayout = findViewById(R.id.edit_reset);
        resetLayout.setOnClickListener(this);
        confirmLayout = findViewById(R.id.edit_confirm);
        confirmLayout.setOnClickListener(this);
        cancelLayout = findViewById(R.id.edit_cancel);
        cancelLayout.setOnClickListener(this);
        saveLayout = findViewById(R.id.edit_save);
        saveLayout.setOnClickListener(this);
        // Display.getWidth and getHeight give the display size at creation; the loader and the
        // crop view are both sized from it.
        Display display = this.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        imageLoader = new ImageLoadTask(this, bitmapCallback, screenWidth, screenHeight);
        // Editor load options: RGB_565 uses two bytes per pixel instead of four for ARGB_8888,
        // with NONE_SAFE scaling, memory caching only and EXIF orientation applied; the Handler is
        // bound to the looper of the thread running onCreate.
        displayOptions = new DisplayOptionsBuilder()
                .resetBeforeLoading()
                .setLoadingImage(R.drawable.default_image)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .setScaleType(ImageScaleType.NONE_SAFE)
                .setFailureImage(R.drawable.default_image)
                .cacheInMemory()
                .considerExif()
                .setHandler(new Handler())
                .build();
        imageLoader.setDisplayOptions(displayOptions);
        cropImageView = findViewById(R.id.crop_image_view);
        cropImageView.setScreenSize(screenWidth, screenHeight);
        cropImageView.setAspectRatio(10, 10);
        // The load runs asynchronously, so until ImageLoadCallback fires, loadedBitmap is null and
        // realWidth and realHeight are 0.
        imageLoader.execute(new String[]{imagePath});

        modified = false;
        enableSaveButton();
        animationSet = new AnimationSet(true);
        rotateAnimation = new RotateAnimation(0, -90.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        scaleAnimation = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillAfter(true);
        animationSet.setDuration(300);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // drop the cached entries that were created for this image
        String keyPrefix = CacheKeyType.FILE.buildKey(imagePath);
        DiskCache cache = ImageLoader.getInstance().getCache();
        List<String> deletedKey = new ArrayList<String>();
        // Matching keys are gathered in a first pass and removed in a second, so the cache's key
        // collection is never changed while it is being iterated.
        Iterator<String> keyIterator = cache.keys().iterator();
        while (keyIterator.hasNext())
        {
            String currentKey = keyIterator.next();
            if (currentKey.startsWith(keyPrefix))
            {
                deletedKey.add(currentKey);
            }
        }
        Iterator<String> deletedIterator = deletedKey.iterator();
        while (deletedIterator.hasNext())
        {
            cache.remove(deletedIterator.next());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back with unsaved edits opens the same prompt as cancel and consumes the key by
        // returning true; without edits it finishes and returns false, so default handling also
        // runs, as it does for any other key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (modified)
            {
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setMessage(R.string.save_changes_prompt);
                confirmDialog.setPositiveButton(getResources().getString(R.string.confirm), saveConfirmListener);
                confirmDialog.setNegativeButton(getResources().getString(R.string.cancel), new DiscardOnBackListener(this));
                confirmDialog.showDialog();
                return true;
            }
            finish();
        }
        return false;
    }
}

/*
 * Shows the pictures and videos of one directory in a swipeable pager and acts on the item at
 * currentPosition. onCreate picks the directory: DCIM/Camera on external storage by default, or
 * the GalleryPath extra. It sets up the shared ImageLoader with a memory cache of one eighth of
 * the heap limit and starts the first LoadImagesTask. Delete, share and edit do nothing while
 * loading is true or the adapter is empty, and pictures listed in BaseApplication's processing
 * paths are refused as busy. Edit opens EditImageActivity for a result, and a RESULT_OK reply
 * reloads the gallery and scrolls to the saved path.
 */
package com.galnovik.gallery.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.gallery.BaseApplication;
import com.galnovik.gallery.R;
import com.galnovik.gallery.imageloader.core.DisplayOptions;
import com.galnovik.gallery.imageloader.core.DisplayOptionsBuilder;
import com.galnovik.gallery.imageloader.core.ImageLoader;
import com.galnovik.gallery.imageloader.core.ImageLoaderConfig;
import com.galnovik.gallery.imageloader.core.ImageLoaderConfigBuilder;
import com.galnovik.gallery.imageloader.core.ImageScaleType;
import com.galnovik.gallery.model.BounceBackViewPager;
import com.galnovik.gallery.util.SelectionListener;
import com.icamera.util.ToastUtil;

import icamera.app.ConfirmDialog;

import java.io.File;

public class MainActivity extends Activity implements View.OnClickListener
{
    BounceBackViewPager viewPager;
    MediaPagerAdapter galleryAdapter;
    /**
     * While true, delete, share and edit all do nothing.
     */
    boolean loading = false;
    /**
     * Index into galleryAdapter that every toolbar action targets; it starts at 0.
     */
    int currentPosition = 0;
    /**
     * Evaluated once when the activity object is constructed; onCreate replaces it when the intent
     * carries a non-empty GalleryPath.
     */
    String galleryDirectory = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
    Context appContext;
    int screenWidth;
    int screenHeight;
    LinearLayout tabContainer;
    TextView titleView;
    FrameLayout contentFrame;
    LinearLayout toolbarLeft;
    LinearLayout toolbarRight;
    private RelativeLayout deleteButton;
    private RelativeLayout shareButton;
    RelativeLayout editButton;
    private RelativeLayout backButton;

    SelectionListener selectionListener;
    /**
     * The delete listener is created once and reused for every prompt, while a new cancel listener
     * is made for each dialog.
     */
    private DialogInterface.OnClickListener deleteConfirmListener = new DeleteConfirmListener(this);
    ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    /**
     * Reloads without asking for a scroll; scrollPath is still handed to the task.
     */
    void reloadGallery(String scrollPath)
    {
        loadGallery(false, scrollPath);
    }

    /**
     * Each call builds and starts a new LoadImagesTask, passing requireScrollTo and scrollPath
     * unchanged.
     */
    final void loadGallery(boolean requireScrollTo, String scrollPath)
    {
        LoadImagesTask loadImagesTask = new LoadImagesTask(this, requireScrollTo, scrollPath);
        loadImagesTask.execute();
    }

    /**
     * Pager image options: EXACTLY scaling, RGB_565, disk and memory caching and EXIF orientation;
     * galleryAdapter must already exist because it is dereferenced directly.
     */
    void applyDisplayOptions()
    {
        DisplayOptions options = new DisplayOptionsBuilder()
                .resetBeforeLoading()
                .setLoadingImage(R.drawable.default_image)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .setScaleType(ImageScaleType.EXACTLY)
                .setFailureImage(R.drawable.default_image)
                .cacheOnDisk()
                .cacheInMemory()
                .considerExif()
                .build();
        galleryAdapter.setImageLoadOptions(options);
    }

    void showEmptyView()
    {
        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
    }

    void hideEmptyView()
    {
        findViewById(R.id.empty_view).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any child returning RESULT_OK causes a reload; data must
        // then carry the imgPath extra, which SaveResultListener sets, and the reload scrolls to
        // that file.
        switch (resultCode)
        {
            case RESULT_OK:
                String imgPath = data.getStringExtra("imgPath");
                loadGallery(true, imgPath);
                break;
        }
    }

    @Override
    public void onClick(View src)
    {
        if (src.equals(deleteButton))
        {
            // Videos get their own prompt and skip the busy check; a picture whose name is in the
            // processing set is refused with a toast before any dialog appears.
            if (!loading && galleryAdapter != null && galleryAdapter.hasItems())
            {
                String confirmMessage = getResources().getString(R.string.delete_picture_prompt);
                if (!galleryAdapter.isPicture(currentPosition))
                {
                    confirmMessage = getResources().getString(R.string.delete_video_prompt);
                }
                else
                {
                    if (BaseApplication.getProcessingPaths().contains(galleryAdapter.getNameAt(currentPosition)))
                    {
                        ToastUtil.show(this, getResources().getString(R.string.file_busy));
                        return;
                    }
                }
                ConfirmDialog deleteConfirmDialog = new ConfirmDialog(this);
                deleteConfirmDialog.setMessage(confirmMessage);
                deleteConfirmDialog.setPositiveButton(getResources().getString(R.string.confirm), deleteConfirmListener);
                deleteConfirmDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogCancelListener(this));
                deleteConfirmDialog.showDialog();
            }
        }
        else if (src.equals(shareButton))
        {
            // Both branches share a file Uri through a chooser and differ only in MIME type and in
            // the busy check for pictures; a path that is missing or not a regular file does
            // nothing and shows no message.
            if (!loading && galleryAdapter != null && galleryAdapter.hasItems())
            {
                if (galleryAdapter.isPicture(currentPosition))
                {
                    if (BaseApplication.getProcessingPaths().contains(galleryAdapter.getNameAt(currentPosition)))
                    {
                        ToastUtil.show(this, getResources().getString(R.string.file_busy));
                        return;
                    }

                    String pathToShare = galleryAdapter.getPath(currentPosition);
                    File shareFile = new File(pathToShare);
                    if (shareFile.exists() && shareFile.isFile())
                    {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_title)));
                    }
                }
                else
                {
                    String pathToShare = galleryAdapter.getPath(currentPosition);
                    File shareFile = new File(pathToShare);
                    if (shareFile.exists() && shareFile.isFile())
                    {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_title)));
                    }
                }
            }
        }
        else if (src.equals(editButton))
        {
            // Only pictures can be edited; the editor receives the path in the "path" extra with
            // request code 0, and the saved path comes back through onActivityResult.
            if (!loading && galleryAdapter != null && galleryAdapter.hasItems())
            {
                if (galleryAdapter.isPicture(currentPosition))
                {
                    if (BaseApplication.getProcessingPaths().contains(galleryAdapter.getNameAt(currentPosition)))
                    {
                        ToastUtil.show(this, getResources().getString(R.string.file_busy));
                        return;
                    }
                    Intent intent = new Intent(this, EditImageActivity.class);
                    intent.putExtra("path", galleryAdapter.getPath(currentPosition));
                    startActivityForResult(intent, 0);
                    // Called right after startActivityForResult so the custom enter and exit
                    // animations apply to this transition.
                    overridePendingTransition(R.anim.edit_enter, R.anim.edit_exit);
                }
                else
                {
                    ToastUtil.show(this, getResources().getString(R.string.video_not_editable));
                }
            }
        }
        else if (src.equals(backButton))
        {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String originDirectory = getIntent().getStringExtra("com.galnovik.camera.GalleryPath");
        // A missing or empty GalleryPath extra keeps the default directory.
        if (originDirectory != null && !originDirectory.equals(""))
        {
            galleryDirectory = originDirectory;
            Log.d("gkgallery", "OriginalDirectory: " + galleryDirectory);
        }

        appContext = getApplicationContext();
        boolean hasMenuKey = false;
        // Any exception from the query leaves hasMenuKey false, and startup continues.
        try
        {
            hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        }
        catch (Exception ignored)
        {

        }
        // Translucent navigation plus fullscreen is applied only on API 19 or later, and only when
        // the device reports a permanent menu key.
        if (hasMenuKey && Build.VERSION.SDK_INT >= 19)
        {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_main);
        tabContainer = findViewById(R.id.tab_container);
        contentFrame = findViewById(R.id.content_frame);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setOnClickListener(this);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        deleteButton = findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);
        shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);
        editButton = findViewById(R.id.edit_button);
        editButton.setOnClickListener(this);
        toolbarLeft = findViewById(R.id.toolbar_left);
        toolbarRight = findViewById(R.id.toolbar_right);
        selectionListener = new SelectionListener(this);
        Display display = this.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // maxMemory is in bytes, so the cache gets one eighth of the heap limit; for example, a
        // 256 MB limit gives 268435456 / 8 = 33554432 bytes, or 32 MB.
        int memClass = (int) Runtime.getRuntime().maxMemory();
        int memCacheSize = memClass / 8;
        ImageLoaderConfig config = new ImageLoaderConfigBuilder(this)
                .denyMultipleSizesInMemory()
                .useLowThreadPriority()
                .setMemoryCacheSize(memCacheSize)
                .build();
        // The singleton is initialized before the first loadGallery; EditImageActivity later reads
        // this same singleton's disk cache.
        ImageLoader.getInstance().init(config);
        // First load, with no scroll target and an empty path.
        loadGallery(false, "");
    }
}

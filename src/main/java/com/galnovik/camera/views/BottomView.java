/*
 * Drives the bottom bar of the camera screen: a sliding thumbnail of the last capture, a thumbnail
 * button, a mode button, a filter hint and a scroller. initViews must run after construction and
 * before the other methods, since every child field is null until then. The thumbnail comes from
 * the path saved in PrefsStore or, when that path is empty or its file is gone, from a
 * LatestFileTask given this view as its file-selection listener. Each route also sets the URI and
 * MIME type in the shared FilterConfig. flashShutter and restoreIdle bracket a capture, while
 * applyState, applyBusyState and setChromeVisible choose which controls show.
 */
package com.galnovik.camera.views;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnovik.camera.BaseCameraActivity;
import com.galnovik.camera.DrawableIds;
import com.galnovik.camera.LayoutIds;
import com.galnovik.camera.MenuIds;
import com.galnovik.camera.ViewIds;
import com.galnovik.camera.util.CameraUtils;
import com.galnovik.camera.util.FileSelectionListener;
import com.galnovik.camera.util.FilterConfig;
import com.galnovik.camera.util.LatestFileTask;
import com.galnovik.camera.util.PrefsStore;

import java.io.File;

public class BottomView extends LinearLayout implements
		ValueAnimator.AnimatorUpdateListener, FileSelectionListener {
	private Context context;
	private AnimationInOutImageView previewImageView;
	private RotateImageView thumbnailButton;
	private RotateImageView modeButton;
	private RotateImageView filterHintView;
	private CameraScroller scroller;
	private RelativeLayout topLayout;
	private RelativeLayout bottomBar;
	private ValueAnimator backgroundAnimator;
	private PrefsStore preferences;

	public BottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		preferences = PrefsStore.getInstance(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(LayoutIds.bottomView, this, true);
	}

	/**
	 * Mode 4 in FilterConfig picks the alternate icon; every other mode gets the default one.
	 */
	private void updateModeIcon() {
		if (FilterConfig.getInstance().getMode() == 4) {
			modeButton.setImageResource(DrawableIds.modeIconAlternate);
		} else {
			modeButton.setImageResource(DrawableIds.modeIcon);
		}
	}

	/**
	 * After a 300 ms delay the button turns a full circle about Y (-360 to 0 through -180) in 750
	 * ms, then wobbles to 50 and -50 degrees and back over 600 ms.
	 */
	public final void playRotateAnimation() {
		ObjectAnimator rotate1 = ObjectAnimator.ofFloat(modeButton, View.ROTATION_Y, -360f,
				-180f, 0f);
		rotate1.setDuration(750).setInterpolator(new LinearInterpolator());
		
		ObjectAnimator rotate2 = ObjectAnimator.ofFloat(modeButton, View.ROTATION_Y, 0f, 50f,
				0f, -50f, 0f);
		rotate2.setDuration(600).setInterpolator(new LinearInterpolator());

		AnimatorSet playAni = new AnimatorSet();
		playAni.playSequentially(rotate1, rotate2);
		playAni.setStartDelay(300);
		playAni.start();
	}

	/**
	 * Only states 0, 1 and 2 are handled; any other value changes nothing. State 0 hides the mode
	 * button and hint and shows the default thumbnail icon. State 1 refreshes and shows the mode
	 * button, enables the thumbnail and uses the active icon. States 1 and 2 show the hint only
	 * while the isFirstClickFilter preference is still true, which is its default.
	 */
	public final void applyState(int state) {
		if (state == 0) {
			modeButton.setVisibility(View.INVISIBLE);
			filterHintView.setVisibility(View.INVISIBLE);
			thumbnailButton.setImageResource(DrawableIds.thumbnailIconDefault);
		} else if (state == 1) {
			updateModeIcon();
			modeButton.setVisibility(View.VISIBLE);

			if (preferences.getBoolean("isFirstClickFilter", true)) {
				filterHintView.setVisibility(View.VISIBLE);
			}
			thumbnailButton.setEnabled(true);
			thumbnailButton.setImageResource(DrawableIds.thumbnailIconActive);
		} else if (state == 2) {
			thumbnailButton.setImageResource(DrawableIds.thumbnailIconActive);

			if (preferences.getBoolean("isFirstClickFilter", true)) {
				filterHintView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both branches mask the bitmap with the thumbnailMask resource, decoded again on each call;
	 * slide animates it in, otherwise it replaces the base image at once.
	 */
	public final void showPreview(Bitmap bitmap, boolean slide) {
		if (slide)
			previewImageView.slideInBitmap(CameraUtils.createThumbnail(bitmap,
					BitmapFactory.decodeResource(BaseCameraActivity.activity
							.getResources(), DrawableIds.thumbnailMask)));
		else
			previewImageView.showFinalBitmap(CameraUtils.createThumbnail(bitmap,
					BitmapFactory.decodeResource(BaseCameraActivity.activity
							.getResources(), DrawableIds.thumbnailMask)));
		thumbnailButton.setEnabled(true);
	}

	@Override
	public final void onFileSelected(File path, String mimetype) {
		// Besides updating FilterConfig, the path is stored as lastSaveFilePath, so the next
		// loadLastSavedFile shows the same file.
		FilterConfig.getInstance().setUri(Uri.fromFile(path));
		FilterConfig.getInstance().setMimeType(mimetype);
		loadPreviewFromPath(path.getAbsolutePath());
		preferences.putString("lastSaveFilePath", path.getAbsolutePath());
	}

	public final void loadPreviewFromPath(String photoPath) {
		if (TextUtils.isEmpty(photoPath))
			return;
		Bitmap thumbnail = CameraUtils.decodeThumbnail(photoPath,
				BitmapFactory.decodeResource(
						BaseCameraActivity.activity.getResources(), DrawableIds.thumbnailMask));
		// When no thumbnail can be decoded, the placeholder is shown and FilterConfig still points
		// at the file, with a null MIME type; the thumbnail button's enabled state is left
		// unchanged.
		if (thumbnail == null) {
			previewImageView.setPlaceholderResource(DrawableIds.thumbnailPlaceholder);
			FilterConfig.getInstance().setUri(Uri.parse("file://" + photoPath));
			FilterConfig.getInstance().setMimeType(null);
		} else {
			// The decoded thumbnail goes through createThumbnail again with the mask before it
			// slides in.
			previewImageView.slideInBitmap(CameraUtils.createThumbnail(thumbnail,
					BitmapFactory.decodeResource(
							BaseCameraActivity.activity.getResources(), DrawableIds.thumbnailMask)));

			thumbnailButton.setEnabled(true);
		}
	}

	/**
	 * true shows the controls, false hides them.
	 */
	public final void setChromeVisible(boolean isVisible) {
		// Hiding also makes topLayout transparent; showing restores visibility and the mode icon
		// but sets no background.
		if (!isVisible) {
			topLayout.setBackgroundColor(BaseCameraActivity.activity.getResources()
					.getColor(android.R.color.transparent));
			thumbnailButton.setVisibility(View.GONE);
			previewImageView.setVisibility(View.GONE);
			bottomBar.setVisibility(View.INVISIBLE);
		} else {
			thumbnailButton.setVisibility(View.VISIBLE);
			previewImageView.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			updateModeIcon();
		}
	}

	public final void initViews() {
		topLayout = findViewById(ViewIds.topLayout);
		previewImageView = findViewById(ViewIds.previewImage);
		thumbnailButton = findViewById(ViewIds.thumbnailButton);
		modeButton = findViewById(ViewIds.modeButton);
		filterHintView = findViewById(ViewIds.filterHint);
		bottomBar = findViewById(ViewIds.bottomBar);
		scroller = findViewById(ViewIds.cameraScroller);
		// The scroller starts at the filter index stored in FilterConfig.
		scroller.setSelectedIndex(FilterConfig.getInstance().getSelectedIndex());

		Integer fromColor = context.getResources()
				.getColor(MenuIds.bottomStrip);
		Integer toColor = context.getResources().getColor(
				android.R.color.transparent);
		// ArgbEvaluator blends each colour channel from the strip colour to transparent over 260
		// ms; onAnimationUpdate applies each step as this view's background.
		backgroundAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
				fromColor, toColor);
		backgroundAnimator.setDuration(260L);
		backgroundAnimator.addUpdateListener(this);
	}

	public final void applyOrientation(int degree) {
		previewImageView.setOrientation(degree);
		thumbnailButton.setDegree(degree);
		modeButton.setDegree(degree);
		filterHintView.setDegree(degree);
	}

	/**
	 * While the filter grid is open only the mode button stays, to close it again.
	 */
	public final void applyBusyState(boolean busy) {
		if (busy) {
			previewImageView.setVisibility(View.INVISIBLE);
			thumbnailButton.setVisibility(View.INVISIBLE);
		} else {
			previewImageView.setVisibility(View.VISIBLE);
			thumbnailButton.setVisibility(View.VISIBLE);
			updateModeIcon();
		}
	}

	public final void setPreviewEnabled(boolean isEnabled) {
		previewImageView.setEnabled(isEnabled);
	}

	public final void stopScroller() {
		scroller.stopScrolling();
	}

	public final void setThumbnailEnabled(boolean isEnabled) {
		thumbnailButton.setEnabled(isEnabled);
	}

	public final void startScroller() {
		scroller.startScrolling();
	}

	public final void hideHint() {
		filterHintView.setVisibility(View.GONE);
	}

	/**
	 * Fades this view's background out, hides the bar and shows the busy icon; restoreIdle undoes
	 * this and sets the strip colour directly, because the animator ends at transparent.
	 */
	public final void flashShutter() {
		this.backgroundAnimator.start();
		this.bottomBar.setVisibility(View.INVISIBLE);
		this.previewImageView.setPlaceholderResource(DrawableIds.thumbnailIconActive);
		this.thumbnailButton.setImageResource(DrawableIds.thumbnailIconBusy);
	}

	public final void restoreIdle() {
		setBackgroundColor(this.context.getResources().getColor(
				MenuIds.bottomStrip));
		this.bottomBar.setVisibility(View.VISIBLE);
		this.thumbnailButton.setImageResource(DrawableIds.thumbnailIconDefault);
	}

	public final void loadLastSavedFile() {
		// For an empty path or a missing file the placeholder is shown and a LatestFileTask
		// searches for a file; otherwise the file extension picks the MIME type.
		String path = preferences.getString("lastSaveFilePath");
		if (TextUtils.isEmpty(path)) {
			new LatestFileTask(this, context).execute(new String[] { "" });
			previewImageView.setPlaceholderResource(DrawableIds.thumbnailPlaceholder);
		} else {
			File thumbFile = new File(path);
			if (!thumbFile.exists()) {
				previewImageView.setPlaceholderResource(DrawableIds.thumbnailPlaceholder);
				new LatestFileTask(this, context).execute(new String[] { "" });
			} else {
				FilterConfig.getInstance().setUri(Uri.fromFile(thumbFile));
				// The checks are case-sensitive, and a path with any other ending keeps whatever
				// MIME type FilterConfig already held.
				if (path.endsWith(".jpg")) {
					FilterConfig.getInstance().setMimeType("image/*");
				} else if (path.endsWith(".mp4")) {
					FilterConfig.getInstance().setMimeType("video/*");
				}
				loadPreviewFromPath(path);
			}
		}
	}

	/**
	 * True only when no thumbnail slide is running and the thumbnail button is enabled; animating
	 * is read straight from AnimationInOutImageView.
	 */
	public final boolean isCaptureReady() {
		return (!previewImageView.animating && thumbnailButton.isEnabled());
	}

	public final boolean isThumbnailEnabled() {
		return thumbnailButton.isEnabled();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		setBackgroundColor((Integer) animation.getAnimatedValue());
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener goes to the preview, thumbnail and mode children rather than to this
		// layout; null is ignored, so existing listeners cannot be cleared this way.
		if (l != null) {
			previewImageView.setOnClickListener(l);
			thumbnailButton.setOnClickListener(l);
			modeButton.setOnClickListener(l);
		}
	}

}

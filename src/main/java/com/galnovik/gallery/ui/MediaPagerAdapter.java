/*
 * Supplies one ViewPager page per media item: pictures as a PhotoView, videos as a thumbnail under
 * a centred play button that sends a view intent. The owner must set context, image options,
 * selection listener and both bars before pages are built or tapped, which LoadImagesTask does.
 * Tapping a picture or a video thumbnail runs the same toggle, sliding the top and bottom bars in
 * or out with the four 200 ms animations built here.
 */
package com.galnovik.gallery.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovik.camera.DrawableIds;
import com.galnovik.gallery.BaseApplication;
import com.galnovik.gallery.PhotoTapListener;
import com.galnovik.gallery.PhotoView;
import com.galnovik.gallery.imageloader.core.DisplayOptions;
import com.galnovik.gallery.imageloader.core.ImageLoader;
import com.galnovik.gallery.imageloader.scheme.CacheKeyType;
import com.galnovik.gallery.model.MediaItem;
import com.galnovik.gallery.util.MediaType;
import com.galnovik.gallery.util.MediaUtils;
import com.galnovik.gallery.util.SelectionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MediaPagerAdapter extends PagerAdapter {
	/**
	 * Starts empty and is replaced by setItems; the position-based getters throw on an index
	 * outside this list.
	 */
	List<MediaItem> items = new ArrayList<MediaItem>();
	LinearLayout topBar;
	LinearLayout bottomBar;
	
	private PhotoTapListener photoTapListener = new ToolbarVisibilityListener(this);

	Context context;
	SelectionListener selectionListener;
	private DisplayOptions imageLoadOptions;

	int displayWidth;
	int displayHeight;

	private View.OnClickListener itemClickListener = new TopBarToggleListener(this);
	
	/**
	 * Y runs from 1.0 to 0.0 of the view's own height, so the view rises from one height below
	 * into place; its duration is set in the constructor.
	 */
	TranslateAnimation slideInFromTop = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
			0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
			0.0f);
	TranslateAnimation slideOutToBottom;
	TranslateAnimation slideInFromBottom;
	TranslateAnimation slideOutToTop;
	
	public MediaPagerAdapter() {
		super();
		slideInFromTop.setDuration(200);
		// Y goes from 0.0 to 1.0: the view slides down by its own height.
		slideOutToBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f);
		slideOutToBottom.setDuration(200);

		// Y goes from -1.0 to 0.0: the view drops in from one height above.
		slideInFromBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		slideInFromBottom.setDuration(200);

		// Y goes from 0.0 to -1.0: the view slides up by its own height.
		slideOutToTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f);
		slideOutToTop.setDuration(200);
	}
	
	/**
	 * Linear scan for the first item whose path equals the given one exactly; returns -1 when none
	 * does, as with an empty list.
	 */
	public final int indexOfPath(String path) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).path.equals(path)) {
				return i;
			}
		}
		return -1;
	}

	public final String getPath(int index) {
		return items == null ? null : items.get(index).path;
	}

	public final void setTopBar(LinearLayout v) {
		topBar = v;
	}

	public final void setImageLoadOptions(DisplayOptions opts) {
		imageLoadOptions = opts;
	}

	public final void setSelectionListener(SelectionListener listener) {
		selectionListener = listener;
	}

	/**
	 * Keeps the caller's list object itself, so later changes the caller makes to it show up here.
	 */
	public final void setItems(List<MediaItem> items) {
		this.items = items;
	}

	public final boolean hasItems() {
		return items != null && items.size() != 0;
	}

	public final String getNameAt(int position) {
		return items == null ? null : items.get(position).name;
	}

	public final void setBottomBar(LinearLayout bottomBar) {
		this.bottomBar = bottomBar;
	}

	public final boolean isPicture(int position) {
		return items == null ? false : items.get(position).mediaType
				.equals(MediaType.Picture);
	}

	/**
	 * Acts only when the path is an existing regular file: it deletes the file, then removes the
	 * external image index row whose _data column equals the path. A missing file leaves the index
	 * untouched.
	 */
	public final void deleteFile(int position) {
		String path = items.get(position).path;
		File file = new File(path);
		if (file.exists() && !file.isDirectory()) {
			file.delete();
			context.getContentResolver()
					.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"_data=?", new String[] { path });
		}
	}

	@Override
	public final void destroyItem(ViewGroup container, int position,
			Object object) {
		container.removeView((View) object);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	/**
	 * The default answer is POSITION_UNCHANGED, so notifyDataSetChanged keeps existing pages
	 * rather than rebuilding them.
	 */
	@Override
	public final int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View item = null;
		if (items.get(position).mediaType.equals(MediaType.Picture)) {
			PhotoView imageView = new PhotoView(container.getContext());
			String path = items.get(position).path;
			// For a name in the recent list, the picture is read from the path recorded for it
			// there; otherwise it comes from the item's own path.
			String imagePath = BaseApplication.getRecentPath(items.get(position).name);
			if (!BaseApplication.getRecentPaths().contains(items.get(position).name)) {
				imagePath = path;
			}
			// A bitmap is decoded and set at once, then the same file is passed to ImageLoader
			// with the configured options.
			imageView.setImageBitmap(MediaUtils.loadBitmap(context, imagePath));
			ImageLoader.getInstance().displayImage(
					CacheKeyType.FILE.toUri(imagePath), imageView, imageLoadOptions);
			container.addView(imageView, LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			imageView.setOnPhotoTapListener(photoTapListener);
			item = imageView;
		} else {
			FrameLayout frameLayout = new FrameLayout(container.getContext());
			ImageView imageView = new ImageView(container.getContext());
			imageView.setOnClickListener(itemClickListener);
			ContentResolver contentResolver = context.getContentResolver();
			String videoPath = items.get(position).path;

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap thumb = null;

			// Looks up the video's row in the external video index by file path to get the _ID
			// that the thumbnail call needs.
			String where = MediaStore.Video.Media.DATA + " = ?";
			Cursor cursor = contentResolver.query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Video.Media._ID }, where,
					new String[] { videoPath }, null);
			// With no matching row or a null _ID, thumb stays null and the image view starts
			// blank.
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				String id = cursor.getString(cursor
						.getColumnIndex(MediaStore.Video.Media._ID));
				if (id != null) {
					thumb = MediaStore.Video.Thumbnails.getThumbnail(
							contentResolver, Long.parseLong(id),
							MediaStore.Images.Thumbnails.MINI_KIND,
							options);
				}
			}
			// The cursor is closed whenever the query returned one, whether or not a row matched.
			if (cursor != null) {
				cursor.close();
			}

			imageView.setImageBitmap(thumb);
			ImageLoader.getInstance().displayImage(
					CacheKeyType.FILE.toUri(items.get(position).path),
					imageView, imageLoadOptions);
			frameLayout.addView(imageView, LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);

			ImageView playImg = new ImageView(container.getContext());
			playImg.setBackgroundResource(DrawableIds.videoPlayButton);
			// Each play button keeps the page position it was built for.
			playImg.setOnClickListener(new VideoPlayClickListener(this, position));
			FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			layout.gravity = Gravity.CENTER;
			playImg.setLayoutParams(layout);
			frameLayout.addView(playImg);
			container.addView(frameLayout, LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			item = frameLayout;
		}
		return item;
	}

	/**
	 * instantiateItem returns the page view itself, so identity is the match test and destroyItem
	 * can remove that object directly.
	 */
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

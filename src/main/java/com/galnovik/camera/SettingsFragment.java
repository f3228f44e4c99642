/*
 * Builds the settings screen from PrefsStore and writes each change back at once. onCreateView
 * binds the check boxes to their keys through view tags, picks the size key of the camera in use
 * and loads its picture sizes. The shared onClick opens the folder chooser or a size dialog, and
 * the dialog click stores the chosen size. onResume re-reads the save folder each time the screen
 * shows, so a folder picked in PathChoiceActivity appears on return.
 */
package com.galnovik.camera;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.camera.ads.AdsHelper;
import com.galnovik.camera.util.CameraManager;
import com.galnovik.camera.util.CameraUtils;
import com.galnovik.camera.util.PrefsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Settings the camera reads when it opens next: touch to take a picture, shutter sound, HDR (only
 * where the camera has it), the current camera's picture size and the save folder.
 */
public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener, DialogInterface.OnClickListener {
	Object adInfo;
	private TextView pictureSizeView;
	private TextView savePathView;
	private String[] pictureSizes;
	private String sizeKey;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		// Binds the static preferences to this context before any get or put below.
		PrefsStore.getInstance(getActivity());
		initCheckBox(view, R.id.settings_touch_take_picture, "touchTakePicture");
		initCheckBox(view, R.id.settings_shutter_sound, "isShutterEnable");
		// CameraParamsThread writes hdrSupport from the camera's scene modes; until it has run the
		// value is false and the HDR row stays hidden.
		if (PrefsStore.getBoolean("hdrSupport", false)) {
			initCheckBox(view, R.id.settings_hdr, "isHdrOpen");
		} else {
			view.findViewById(R.id.settings_hdr).setVisibility(View.GONE);
		}

		// The same keys CameraManager reads for the camera in use.
		sizeKey = CameraManager.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? "frontCameraSize"
				: "backCameraSize";
		pictureSizes = loadPictureSizes();
		pictureSizeView = view.findViewById(R.id.settings_picture_size);
		// Shows the stored size, which stays empty until a size is picked in the dialog.
		pictureSizeView.setText(PrefsStore.getString(sizeKey, ""));
		view.findViewById(R.id.settings_picture_size_row).setOnClickListener(this);

		savePathView = view.findViewById(R.id.settings_save_path);
		view.findViewById(R.id.settings_save_path_row).setOnClickListener(this);

		ImageView adImageView = view.findViewById(R.id.settings_ad_image);
		// AdsHelper.loadAdImage always returns null, so the image keeps the visibility set in the
		// layout.
		Bitmap adBitmap = AdsHelper.loadAdImage(1);
		if (adBitmap != null) {
			adImageView.setImageBitmap(adBitmap);
			adImageView.setVisibility(View.VISIBLE);
		}
		adImageView.setOnClickListener(new SettingsAdsClickListener(this));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// PathChoiceActivity may have changed the folder.
		String path = PrefsStore.getString("savePicturePath");
		// With no folder chosen, shows DCIM/Camera, the folder CameraUtils.getPhotoDirectory falls
		// back to.
		if (path == null) {
			path = CameraUtils.getStorageDir().getAbsolutePath();
		}
		savePathView.setText(path);
	}

	private void initCheckBox(View view, int id, String key) {
		CheckBox checkBox = view.findViewById(id);
		// The tag carries the key, so one onCheckedChanged serves every box.
		checkBox.setTag(key);
		checkBox.setChecked(PrefsStore.getBoolean(key, false));
		checkBox.setOnCheckedChangeListener(this);
	}

	/**
	 * The sizes of the camera in use, or of the same camera opened for a moment when it is closed;
	 * none when it cannot be opened.
	 */
	private String[] loadPictureSizes() {
		List<String> sizes = new ArrayList<String>();
		Camera camera = CameraManager.getCamera();
		Camera opened = null;
		try {
			// Only a camera opened here is released in finally; one held by CameraManager stays
			// open.
			if (camera == null) {
				opened = Camera.open(CameraManager.cameraId);
				camera = opened;
			}
			for (Camera.Size size : camera.getParameters().getSupportedPictureSizes()) {
				sizes.add(size.width + "x" + size.height);
			}
		} catch (RuntimeException e) {
			// A failed open or parameter read leaves no sizes, and onClick then opens no size
			// dialog.
			sizes.clear();
		} finally {
			if (opened != null) {
				opened.release();
			}
		}
		Collections.sort(sizes, new ReverseStringComparator(this));
		return sizes.toArray(new String[sizes.size()]);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		PrefsStore.put((String) buttonView.getTag(), isChecked);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.settings_save_path_row) {
			startActivity(new Intent(getActivity(), PathChoiceActivity.class));
		} else if (pictureSizes.length > 0) {
			// indexOf gives -1 when the shown text is not in the list, for example when it is
			// empty, and the dialog then opens with no item checked.
			int checked = Arrays.asList(pictureSizes).indexOf(pictureSizeView.getText().toString());
			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.settings_picture_size)
					.setSingleChoiceItems(pictureSizes, checked, this)
					.show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is a position in pictureSizes, the same array the dialog was given.
		PrefsStore.putString(sizeKey, pictureSizes[which]);
		pictureSizeView.setText(pictureSizes[which]);
		dialog.dismiss();
	}
}

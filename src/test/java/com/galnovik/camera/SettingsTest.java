/*
 * Checks, under Robolectric, that the settings screen writes its choices to PrefsStore and that
 * the camera and photo directory then use those stored choices. The first test flips three check
 * boxes and picks a picture size from the dialog list. It then opens the camera to confirm that
 * its parameters carry that size. The second test builds a folder tree on external storage,
 * follows the save-path row into PathChoiceActivity through the started intent, walks down and
 * back up, and selects a folder. It then checks that CameraUtils and the resumed settings screen
 * both report that folder. Both tests rely on static state held in PrefsStore and CameraManager.
 */
package com.galnovik.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.camera.util.CameraManager;
import com.galnovik.camera.util.CameraUtils;
import com.galnovik.camera.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsAreWhatTheCameraUsesNext() {
		// Binds PrefsStore to the test application before the static put and get calls below.
		PrefsStore.getInstance(RuntimeEnvironment.getApplication());
		// Stored before the activity is built, so setup sees it; the test then expects the HDR box
		// click to turn isHdrOpen on.
		PrefsStore.put("hdrSupport", true);
		// A default CameraInfo has facing 0, the back-camera constant, which matches the
		// backCameraSize pref checked later.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		// CameraManager is static, so any camera left open and the current id are reset before the
		// activity uses them.
		CameraManager.releaseCamera();
		CameraManager.cameraId = 0;
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Each box is clicked once, and the assertion needs all three prefs to read true
		// afterward, so each box must start unchecked.
		int[] boxes = { R.id.settings_touch_take_picture, R.id.settings_shutter_sound, R.id.settings_hdr };
		for (int id : boxes) {
			settings.findViewById(id).performClick();
		}
		assertTrue(PrefsStore.getBoolean("touchTakePicture") && PrefsStore.getBoolean("isShutterEnable")
				&& PrefsStore.getBoolean("isHdrOpen"));

		settings.findViewById(R.id.settings_picture_size_row).performClick();
		// The size row opens an AlertDialog whose list holds the size strings; getLatestDialog
		// returns that dialog.
		ListView sizes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		int last = sizes.getCount() - 1;
		String chosen = (String) sizes.getItemAtPosition(last);
		// The last entry must sort as a string before the first, so the list is not in plain
		// string order; for instance "320x240" listed after "640x480" passes, since '3' sorts
		// before '6'.
		assertTrue(chosen.compareTo((String) sizes.getItemAtPosition(0)) < 0);
		// Taps the last row; the dialog's listener must store that string under backCameraSize.
		sizes.performItemClick(null, last, last);
		assertEquals(chosen, PrefsStore.getString("backCameraSize"));

		// The assertion below shows that the stored backCameraSize, not this 480 by 640 target,
		// decides the picture size the camera gets.
		CameraManager.setTargetSize(480, 640);
		// Parameters are read before release so that no camera stays open for the next test.
		Camera.Parameters params = CameraManager.openCamera(settings).getParameters();
		CameraManager.releaseCamera();
		// Formats the size as width, "x", height, the same shape as the stored string; 320 and 240
		// give "320x240".
		assertEquals(chosen, params.getPictureSize().width + "x" + params.getPictureSize().height);
	}

	@Test
	public void saveFolderIsPickedFromWritableFolders() throws Exception {
		// Two folders, one with a subfolder, plus a plain file; the count of 2 below shows the
		// file is not listed, and "a" at position 0 shows the names are sorted.
		File root = Environment.getExternalStorageDirectory();
		new File(root, "b/inner").mkdirs();
		new File(root, "a").mkdirs();
		new File(root, "file.jpg").createNewFile();
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		// The shadow records the started intent instead of launching it, so the test builds
		// PathChoiceActivity itself from that intent.
		controller.get().findViewById(R.id.settings_save_path_row).performClick();
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();

		PathChoiceActivity choice = Robolectric.buildActivity(PathChoiceActivity.class, intent).setup().get();
		ListView list = choice.findViewById(R.id.path_choice_list);
		assertEquals(2, list.getCount());
		assertEquals("a", list.getItemAtPosition(0));
		// Position 1 is "b"; tapping it descends, so the list now shows its only child, "inner".
		list.performItemClick(null, 1, 1);
		assertEquals("inner", list.getItemAtPosition(0));
		// One up press returns from b to the root; the second leaves currentDir at the root.
		choice.findViewById(R.id.path_choice_up).performClick();
		choice.findViewById(R.id.path_choice_up).performClick();
		assertEquals(root, choice.currentDir);
		// Tapping "b" enters it again, so select picks b itself, which is why the expected folder
		// below is root/b.
		list.performItemClick(null, 1, 1);
		choice.findViewById(R.id.path_choice_select).performClick();
		assertTrue(choice.isFinishing());

		File chosen = new File(root, "b");
		assertEquals(chosen, CameraUtils.getPhotoDirectory());
		// Pause then resume must refresh the save-path label to the new folder's path.
		controller.pause().resume();
		assertEquals(chosen.getPath(),
				((TextView) controller.get().findViewById(R.id.settings_save_path)).getText().toString());
	}
}

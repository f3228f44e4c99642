package com.galnovik.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.galnovik.camera.views.CameraPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric (not part of the tests; run it with `mvn test -Dtest=AppStart`).
 * It does the host's part only: a device with a back and a front camera and mounted storage, the
 * launcher intent started as Android would, the looper run through the splash hand-over, and
 * CameraPreview's renderer callbacks called as the GL thread would. Each screen reached is written
 * as a PNG to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Camera ids 0 and 1; facing 0 is CAMERA_FACING_BACK and 1 is CAMERA_FACING_FRONT.
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
		Context context = RuntimeEnvironment.getApplication();
		// Android creates the save service for the camera's bindService and hands over its binder.
		MediaSaveService service = Robolectric.buildService(MediaSaveService.class).create().get();
		// Without this, the camera screen's bindService would get no binder back.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, MediaSaveService.class), service.onBind(null));
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = null;
		// At most four screens, so screens that keep starting one another still end the run.
		for (int screen = 0; screen < 4 && intent != null; screen++) {
			Class<?> type = Class.forName(intent.getComponent().getClassName());
			activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
			if (activity instanceof MainActivity) {
				CameraPreview preview = activity.findViewById(ViewIds.cameraPreview);
				// Null GL arguments: the renderer callbacks are called directly, with no GL thread
				// or surface.
				preview.onSurfaceCreated(null, null);
				preview.onSurfaceChanged(null, preview.getWidth(), preview.getHeight());
				preview.onDrawFrame(null);
			}
			// Runs the posted work so the screen has settled before it is drawn.
			shadowOf(Looper.getMainLooper()).idle();
			shoot(activity, screen + "-" + type.getSimpleName());
			// Cleared so the loop stops unless this screen starts another within ten simulated
			// seconds.
			intent = null;
			for (int second = 0; second < 10 && intent == null; second++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
	}

	private static void shoot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must be laid out, because a zero width or height makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the directory the tests run in.
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + new File(dir, name + ".png").getAbsolutePath());
	}
}

// Stand-in for the camera device: Robolectric's own Camera shadow hands takePicture an empty JPEG;
// this one hands it a real JPEG of the current picture size, taken from the image file named by
// the system property camera.scene (a plain grey frame when none is named).
package com.galnovik.camera.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(Camera.class)
public class SceneCameraShadow extends ShadowCamera {

    @RealObject
    private Camera camera;

    /**
     * As a device does, the callbacks arrive later on the main looper, not within takePicture; the
     * raw one still gets no data.
     */
    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        // Unlike Android, taking the picture does not stop the preview.
        new Handler(Looper.getMainLooper()).post(() -> deliver(shutter, raw, jpeg));
    }

    private void deliver(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (raw != null) {
            // Raw data is an empty array here; Android passes null when no raw buffer was added.
            raw.onPictureTaken(new byte[0], camera);
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(takeJpeg(camera.getParameters().getPictureSize()), camera);
        }
    }

    /**
     * The scene image is stretched to the picture size. A named file that does not decode is an
     * error rather than a grey picture. The file is read here and decoded from memory: decodeFile
     * needs java.io opened to Robolectric in native graphics mode.
     */
    private static byte[] takeJpeg(Camera.Size size) {
        String scene = System.getProperty("camera.scene");
        Bitmap frame;
        if (scene == null || scene.isEmpty()) {
            frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
        } else {
            Bitmap image = null;
            try {
                byte[] data = Files.readAllBytes(Paths.get(scene));
                image = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (IOException e) {
                // reported below
            }
            if (image == null) {
                throw new IllegalStateException("camera.scene is not a readable image: " + scene);
            }
            frame = Bitmap.createScaledBitmap(image, size.width, size.height, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}

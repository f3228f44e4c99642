// Stand-in for the device's video recorder. Robolectric's own recorder shadow writes nothing and
// never fails; as a device does, this one opens the output file when prepared, which fails when the
// file's folder is missing, and cannot stop a recording that has not yet run for a second.
package com.galnovik.camera.device;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class RecorderShadow extends ShadowMediaRecorder {
    private long startedAt;

    @Implementation
    @Override
    protected void prepare() {
        try {
            new FileOutputStream(getOutputPath()).close();
        } catch (IOException e) {
            // A missing folder gives IllegalStateException here; a device's prepare throws
            // IOException.
            throw new IllegalStateException(e);
        }
        super.prepare();
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        if (SystemClock.uptimeMillis() - startedAt < 1000) {
            throw new RuntimeException("stop failed");
        }
        super.stop();
    }
}

/*
 * Saves captured photos off the main thread: saveMedia queues one SavePictureTask per PhotoData on
 * a single-thread executor, so saves run one at a time in submission order and report through the
 * given callback. The executor exists from onCreate to onDestroy. Binding sets the bound flag, and
 * unbinding clears it and stops the service when pendingSaves is zero or below.
 */
package com.galnovik.camera;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galnovik.camera.callback.PhotoSaveCallback;
import com.galnovik.camera.photo.PhotoData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaSaveService extends Service {
    private ExecutorService saveExecutor;
    private MediaSaveBinder binder = new MediaSaveBinder(this);
    int pendingSaves = 0;
    boolean bound = false;

    public final void saveMedia(PhotoData photoData, PhotoSaveCallback photoSaveCallback) {
        // Requests are dropped without notice once more than 125 saves are pending.
        if (pendingSaves <= 125) {
            new SavePictureTask(this, photoSaveCallback).executeOnExecutor(saveExecutor, new PhotoData[] { photoData });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        saveExecutor = Executors.newFixedThreadPool(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets queued saves finish but rejects new ones.
        saveExecutor.shutdown();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        if (pendingSaves <= 0) {
            stopSelf();
        }
        return super.onUnbind(intent);
    }

}

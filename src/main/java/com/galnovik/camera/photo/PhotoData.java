/*
 * Holds one captured picture's bytes together with the settings needed to save it: orientation,
 * camera, filter type and page, square crop flag and target path. The constructor fixes these
 * settings, setUri records the stored result later, and latitude and longitude are public fields
 * assigned directly by callers.
 */
package com.galnovik.camera.photo;

import android.net.Uri;

public final class PhotoData {

    byte[] data;
    int filterType;
    public String longitude;
    int cameraId;
    int squareCrop;
    String path;
    public String latitude;
    int filterPage;
    /**
     * Null until setUri is called, so getUri returns null for a picture that has not been stored
     * yet.
     */
    Uri uri;
    int orientation;

    /**
     * A squareCrop of 1 cuts the saved picture to a square.
     */
    public PhotoData(int orientation, int cameraId, int filterType, int filterPage, byte[] data, int squareCrop, String path) {
        this.orientation = orientation;
        this.cameraId = cameraId;
        this.filterType = filterType;
        this.filterPage = filterPage;
        this.data = data;
        this.squareCrop = squareCrop;
        this.path = path;
    }

    public final byte[] getData() {
        return data;
    }

    public final int getFilterType() {
        return filterType;
    }

    public final int getCameraId() {
        return cameraId;
    }

    public final int getSquareCrop() {
        return squareCrop;
    }

    public final String getPath() {
        return path;
    }

    public final int getFilterPage() {
        return filterPage;
    }

    public final Uri getUri() {
        return uri;
    }

    public final void setUri(Uri uri) {
        this.uri = uri;
    }

    public final int getOrientation() {
        return orientation;
    }
}

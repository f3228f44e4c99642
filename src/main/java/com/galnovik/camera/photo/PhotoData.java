package com.galnovik.camera.photo;

import android.net.Uri;

/**
 * Holds one captured frame; uri and the two public names start unset and are filled in after
 * construction.
 */
public final class PhotoData {

    byte[] data;
    int format;
    public String folderName;
    int height;
    int length;
    String path;
    public String displayName;
    int rotation;
    Uri uri;
    int width;

    /**
     * Length is passed separately, so it may differ from data.length and readers should go by
     * length.
     */
    public PhotoData(int width, int height, int format, int rotation, byte[] data, int length, String path) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.rotation = rotation;
        this.data = data;
        this.length = length;
        this.path = path;
    }

    public final byte[] getData() {
        return data;
    }

    public final int getFormat() {
        return format;
    }

    public final int getHeight() {
        return height;
    }

    public final int getLength() {
        return length;
    }

    public final String getPath() {
        return path;
    }

    public final int getRotation() {
        return rotation;
    }

    public final Uri getUri() {
        return uri;
    }

    public final void setUri(Uri uri) {
        this.uri = uri;
    }

    public final int getWidth() {
        return width;
    }
}

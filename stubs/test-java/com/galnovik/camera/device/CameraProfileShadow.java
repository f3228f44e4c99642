// Stand-in for the camera device's JPEG quality table, which Robolectric's host does not have (its
// CameraProfile throws for every camera): low, medium and high quality as a device reports them.
package com.galnovik.camera.device;

import android.media.CameraProfile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CameraProfile.class)
public class CameraProfileShadow {

    @Implementation
    protected static int getJpegEncodingQualityParameter(int cameraId, int quality) {
        switch (quality) {
            case CameraProfile.QUALITY_LOW:
                return 70;
            case CameraProfile.QUALITY_MEDIUM:
                return 85;
            // An undefined quality gives 95 here; Android throws.
            default:
                return 95;
        }
    }
}

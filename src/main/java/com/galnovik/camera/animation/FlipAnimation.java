package com.galnovik.camera.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {

    private final float depth;
    private final float endAngle;
    private final float pivotX;
    private final float pivotY;
    private final float startAngle;

    private Camera camera;
    int cameraZ = -50;

    public FlipAnimation(float centerX, float centerY) {
        startAngle = 0F;
        endAngle = 180F;
        pivotX = centerX;
        pivotY = centerY;
        depth = 2500F;
    }

    protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
        float start = startAngle;
        float degrees = start + (endAngle - start) * interpolatedTime;
        float centerX = pivotX;
        float centerY = pivotY;
        Camera cam = camera;
        Matrix matrix = transformation.getMatrix();
        cam.save();
        // pushed furthest back halfway through the flip
        cam.translate(0F, 0F, ((float) 0.5 - Math.abs(interpolatedTime - (float) 0.5)) * depth);
        cam.rotateY(degrees);
        cam.getMatrix(matrix);
        cam.restore();
        // Pre and post translating by the pivot makes the Y rotation turn about (pivotX, pivotY)
        // instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The camera is created here, so applyTransformation must not run before initialize.
        camera = new Camera();
        camera.setLocation(0.0F, 0.0F, cameraZ);
    }
}

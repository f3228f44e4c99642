/*
 * Flips a view about its vertical axis from 0 to 180 degrees around the pivot given to the
 * constructor. A Camera turns the 3D rotation into the 2D matrix the view is drawn with, so
 * initialize must run before applyTransformation. The camera's Z offset follows a tent over time:
 * 0 at both ends and 0.5 × 2500 = 1250 at t = 0.5.
 */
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

    /**
     * Created in initialize, so it is null until the framework initializes the animation.
     */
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
        // Linear in time from 0 to 180 degrees, for example 90 degrees at interpolatedTime 0.5.
        float degrees = startAngle + (endAngle - startAngle) * interpolatedTime;
        Matrix matrix = transformation.getMatrix();
        camera.save();
        // pushed furthest back halfway through the flip
        camera.translate(0F, 0F, (0.5F - Math.abs(interpolatedTime - 0.5F)) * depth);
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the camera matrix and back after it makes the flip
        // turn about (pivotX, pivotY) rather than the view's top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
        camera.setLocation(0.0F, 0.0F, cameraZ);
    }
}

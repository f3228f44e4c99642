/*
 * Turns the displayed image 90 degrees clockwise with an animated rotation and scale, then stores
 * the new angle in activity.rotation. The scale makes the turned image fit the view: its factor
 * comes from the bitmap's real size and the view's current size, and it is 1.0 whenever the new
 * angle is a multiple of 180. The view keeps the end state through fill-after, and the bitmap
 * itself is not changed here.
 */
package com.galnovik.gallery.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

final class RotateRightListener implements View.OnClickListener
{
    final EditImageActivity activity;

    RotateRightListener(EditImageActivity editImageActivity)
    {
        activity = editImageActivity;
    }

    @Override
    public final void onClick(View v)
    {
        // Right turns count up through 90, 180 and 270, and (270 + 90) % 360 wraps back to 0; a
        // left-turned -90 becomes 0.
        int newRotation = (activity.rotation + 90) % 360;
        int currentWidth = activity.cropImageView.getWidth();
        int currentHeight = activity.cropImageView.getHeight();
        // If either screen size is 0, the previous scaleFactor is reused; realWidth and realHeight
        // stay 0 until the image has loaded.
        if (activity.screenWidth != 0 && activity.screenHeight != 0)
        {
            // A landscape bitmap turned sideways is scaled by view height over view width; for
            // example, a 1080x1920 view gives 1920 / 1080 ≈ 1.78.
            if (activity.realWidth > activity.realHeight)
            {
                if (newRotation == -180 || newRotation == 0 || newRotation == 180)
                {
                    activity.scaleFactor = 1.0f;
                }
                else
                {
                    activity.scaleFactor = (float) currentHeight / currentWidth;
                }
            }
            else
            {
                if (newRotation == -180 || newRotation == 0 || newRotation == 180)
                {
                    activity.scaleFactor = 1.0f;
                }
                else if ((float) activity.realHeight / activity.realWidth > (float) currentHeight / currentWidth)
                {
                    activity.scaleFactor = (float) currentWidth / currentHeight;
                }
                else
                {
                    activity.scaleFactor = (float) activity.realWidth / activity.realHeight;
                }
            }
        }
        activity.animationSet = new AnimationSet(true);
        // Starts from the stored angle, so the turn runs, for example, from 270 to 360; the scale
        // always starts from 1.0.
        activity.rotateAnimation = new RotateAnimation(activity.rotation, activity.rotation + 90.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        activity.rotateAnimation.setFillAfter(true);
        activity.scaleAnimation = new ScaleAnimation(1.0f, activity.scaleFactor, 1.0f, activity.scaleFactor,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        activity.animationSet.addAnimation(activity.rotateAnimation);
        activity.animationSet.addAnimation(activity.scaleAnimation);
        activity.animationSet.setFillAfter(true);
        activity.animationSet.setDuration(300);
        activity.cropImageView.startAnimation(activity.animationSet);
        // Stored only after the animation is built, because the animation reads the old angle.
        activity.rotation = newRotation;
    }
}

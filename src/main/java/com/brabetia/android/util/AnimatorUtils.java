/*
 * Static animation helpers: builders that wrap PropertyValuesHolder for common view properties,
 * for use with property animators, and two view-animation routines. fadeImage chains a fade-out
 * and a fade-in through listeners and swaps the image between them. scaleImage runs a pop effect
 * as one AnimationSet whose end is reported to the caller's listener.
 */
package com.brabetia.android.util;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public final class AnimatorUtils {
    /**
     * These are the property names passed to PropertyValuesHolder. Each must match a float setter
     * on the animated object, such as setRotation.
     */
    public static final String ROTATION = "rotation";
    public static final String TRANSLATION_X = "translationX";
    public static final String TRANSLATION_Y = "translationY";
    public static final String SCALE_X = "scaleX";
    public static final String SCALE_Y = "scaleY";

    private AnimatorUtils() {}

    /**
     * Each value is a keyframe. A single value animates from the property's current value to it.
     */
    public static PropertyValuesHolder rotation(final float ... values) {
        return PropertyValuesHolder.ofFloat(ROTATION, values);
    }

    public static PropertyValuesHolder translationX(final float... values) {
        return PropertyValuesHolder.ofFloat(TRANSLATION_X, values);
    }

    public static PropertyValuesHolder translationY(final float... values) {
        return PropertyValuesHolder.ofFloat(TRANSLATION_Y, values);
    }

    public static PropertyValuesHolder scaleX(final float... values) {
        return PropertyValuesHolder.ofFloat(SCALE_X, values);
    }

    public static PropertyValuesHolder scaleY(final float... values) {
        return PropertyValuesHolder.ofFloat(SCALE_Y, values);
    }

    /**
     * Order matters: fadeOut starts first, and its end listener sets the new image and then starts
     * fadeIn. The swap therefore happens while the view is fully faded. Both animations come from
     * the platform fade resources.
     */
    public static void fadeImage(Context context, final ImageView view, final int startRes, final int endRes) {
        final Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        final Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setImageResource(endRes);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setImageResource(endRes);
                view.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(fadeOut);
    }

    public static void scaleImage(View view, long duration, Animation.AnimationListener listener) {

        // The pivot sits at half the view's width and height, so the view grows and shrinks around
        // its centre.
        final float scaleWeight = 0.5f;

        final ScaleAnimation scaleUp = new ScaleAnimation(
                0.0f, 1.5f, 0.0f, 1.5f,
                Animation.RELATIVE_TO_SELF, scaleWeight,
                Animation.RELATIVE_TO_SELF, scaleWeight);
        // The two halves split duration between them. scaleUp keeps its final 1.5 scale through
        // fill-after, so the second half starts from there.
        scaleUp.setDuration(duration / 2);
        scaleUp.setFillAfter(true);
        scaleUp.setFillBefore(false);
        scaleUp.setFillEnabled(true);

        // Scales inside a set multiply, so after the delayed second half the view ends at 1.5 × (1
        // / 1.5) = 1, its normal size. For 600 ms it grows from 0 to 1.5 over 0–300 ms and settles
        // to 1 over 300–600 ms.
        final ScaleAnimation scaleDown = new ScaleAnimation(
                1.0f, 1.0f / 1.5f, 1.0f, 1.0f / 1.5f,
                Animation.RELATIVE_TO_SELF, scaleWeight,
                Animation.RELATIVE_TO_SELF, scaleWeight);
        scaleDown.setDuration(duration / 2);
        scaleDown.setStartOffset(duration / 2);

        final AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new FastOutSlowInInterpolator());
        animationSet.setFillEnabled(true);
        animationSet.addAnimation(scaleUp);
        animationSet.addAnimation(scaleDown);
        animationSet.setAnimationListener(listener);

        view.startAnimation(animationSet);
    }
}

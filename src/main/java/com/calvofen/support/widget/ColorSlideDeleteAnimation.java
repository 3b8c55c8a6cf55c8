/*
 * Collapses a view by animating its layout width and layout height at the same time, then calls a
 * subclass hook. The constructor builds two animators that share one easing curve. The first moves
 * the width from slideFrom to slideTo over 330 ms. The second moves the height from startHeight to
 * 0 over 400 ms, after a 10 ms delay. start runs both in parallel, and when the height animation
 * ends, the abstract onAnimationEnd is called.
 */
package com.calvofen.support.widget;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.view.animation.PathInterpolatorCompat;

public abstract class ColorSlideDeleteAnimation {
    private AnimatorSet animatorSet;
    private ObjectAnimator heightAnimator;
    private ValueAnimator slideAnimator;
    View view;
    private ViewWrapper viewWrapper;

    // Exposes the view's layout height as an animatable "height" property.
    static class ViewWrapper {
        private View view;

        public ViewWrapper(View view) {
            this.view = view;
        }

        /**
         * ObjectAnimator finds this setter and getHeight by the "height" property name, so
         * renaming them breaks the height animation; both work on the layout-params height, not
         * the measured height.
         */
        public void setHeight(int height) {
            ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
            layoutParams.height = height;
            this.view.setLayoutParams(layoutParams);
        }

        public int getHeight() {
            return this.view.getLayoutParams().height;
        }
    }

    public abstract void onAnimationEnd();

    public ColorSlideDeleteAnimation(View view, int slideFrom, int slideTo, int startHeight) {
        this.view = view;
        this.slideAnimator = ValueAnimator.ofInt(slideFrom, slideTo);
        this.slideAnimator.setDuration(330);
        this.slideAnimator.setInterpolator(PathInterpolatorCompat.create(0.3f, 0.0f, 0.1f, 1.0f));
        this.slideAnimator.addUpdateListener(new AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams layoutParams = ColorSlideDeleteAnimation.this.view.getLayoutParams();
                // Each frame writes the animated int into the layout width; for example, slideFrom
                // 300 and slideTo 0 shrink the width from 300 to 0 over 330 ms.
                layoutParams.width = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                ColorSlideDeleteAnimation.this.view.setLayoutParams(layoutParams);
            }
        });
        this.viewWrapper = new ViewWrapper(this.view);
        this.heightAnimator = ObjectAnimator.ofInt(this.viewWrapper, "height", startHeight, 0);
        this.heightAnimator.setInterpolator(PathInterpolatorCompat.create(0.3f, 0.0f, 0.1f, 1.0f));
        this.heightAnimator.setDuration(400);
        // With the delay, the height animation runs until 410 ms, after the 330 ms slide, so the
        // end hook fires only once both have finished.
        this.heightAnimator.setStartDelay(10);
        this.heightAnimator.addListener(new AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                ColorSlideDeleteAnimation.this.onAnimationEnd();
            }
        });
        this.animatorSet = new AnimatorSet();
        // with() starts both animators together.
        this.animatorSet.play(this.slideAnimator).with(this.heightAnimator);
    }

    public final void start() {
        this.animatorSet.start();
    }
}

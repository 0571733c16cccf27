/*
 * Stand-in for the ViewAnimator library's ViewAnimator, used by the app's BaseActivity, MemeberShip,
 * SubCatAdapter and SuperCatAdapter: ViewAnimator.animate(view).rotation(..).duration(..).start()
 * rotates the view with a platform ObjectAnimator; BaseActivity also makes an instance with the
 * no-arg constructor and calls animate through it.
 */
package com.github.florent37.viewanimator;

import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimator {

    public ViewAnimator() {
    }

    public static AnimationBuilder animate(View view) {
        return new AnimationBuilder(view);
    }

    public static class AnimationBuilder {
        private final View view;
        private float[] rotation;
        private long duration = -1;

        AnimationBuilder(View view) {
            this.view = view;
        }

        /** Rotation values in degrees: the target, or a path of values. */
        public AnimationBuilder rotation(float... values) {
            this.rotation = values;
            return this;
        }

        public AnimationBuilder duration(long millis) {
            this.duration = millis;
            return this;
        }

        /** Starts the animation; does nothing if no rotation was given. */
        public void start() {
            if (rotation == null || rotation.length == 0) {
                return;
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, rotation);
            if (duration >= 0) {
                animator.setDuration(duration);
            }
            animator.start();
        }
    }
}

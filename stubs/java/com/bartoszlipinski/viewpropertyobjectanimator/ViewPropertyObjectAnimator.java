// Stand-in for com.bartoszlipinski:viewpropertyobjectanimator, which no registry serves: set up
// like a ViewPropertyAnimator, it builds an ObjectAnimator (usable in an AnimatorSet) from get().
package com.bartoszlipinski.viewpropertyobjectanimator;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewPropertyObjectAnimator {

    private final View view;
    private final List<PropertyValuesHolder> values = new ArrayList<>();
    private long duration = -1;
    private TimeInterpolator interpolator;

    private ViewPropertyObjectAnimator(View view) {
        this.view = view;
    }

    /**
     * Starts the setup of an animation of the given view.
     */
    public static ViewPropertyObjectAnimator animate(View view) {
        return new ViewPropertyObjectAnimator(view);
    }

    /**
     * Animates the view's translationX from its value when the animation starts to the given one.
     */
    public ViewPropertyObjectAnimator translationX(float translationX) {
        values.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_X, translationX));
        return this;
    }

    /**
     * Animates the view's alpha from its value when the animation starts to the given one.
     */
    public ViewPropertyObjectAnimator alpha(float alpha) {
        values.add(PropertyValuesHolder.ofFloat(View.ALPHA, alpha));
        return this;
    }

    public ViewPropertyObjectAnimator setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ViewPropertyObjectAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * The ObjectAnimator of every property set so far, not started.
     */
    public ObjectAnimator get() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                values.toArray(new PropertyValuesHolder[0]));
        if (duration >= 0) {
            animator.setDuration(duration);
        }
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        return animator;
    }
}

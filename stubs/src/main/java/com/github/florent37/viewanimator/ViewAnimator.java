package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.github.florent37.viewanimator.ViewAnimator (ViewAnimator library), which is not
 * available here. A small builder over Android's property animators with the members the project
 * calls: animate(view), duration, interpolator, the slideBottom and rollOut presets, onStop and
 * start.
 */
public class ViewAnimator {
    private final View view;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = 3000;
    private Interpolator interpolator;
    private AnimationListener.Stop stopListener;

    private ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    public ViewAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /**
     * Slides the view up into place from below while fading it in.
     */
    public ViewAnimator slideBottom() {
        float distance = view.getHeight();
        if (distance <= 0) {
            distance = view.getResources().getDisplayMetrics().heightPixels / 3f;
        }
        animators.add(ObjectAnimator.ofFloat(view, "translationY", distance, 0f));
        animators.add(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
        return this;
    }

    /**
     * Rolls the view out to the right: it turns, moves one width across and fades out.
     */
    public ViewAnimator rollOut() {
        animators.add(ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
        animators.add(ObjectAnimator.ofFloat(view, "translationX", 0f, view.getWidth()));
        animators.add(ObjectAnimator.ofFloat(view, "rotation", 0f, 120f));
        return this;
    }

    public ViewAnimator onStop(AnimationListener.Stop stop) {
        this.stopListener = stop;
        return this;
    }

    public ViewAnimator start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
        set.start();
        return this;
    }
}

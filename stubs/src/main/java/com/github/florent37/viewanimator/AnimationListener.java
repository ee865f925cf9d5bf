package com.github.florent37.viewanimator;

/**
 * Stand-in for com.github.florent37.viewanimator.AnimationListener (ViewAnimator library), which
 * is not available here. Only the callback the project uses.
 */
public class AnimationListener {

    public interface Stop {
        void onStop();
    }
}

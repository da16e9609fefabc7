/*
 * Removes the dimmer view from its container once its fade-out animation ends, so the dimmer stays
 * visible while it fades and leaves the layout only afterwards.
 */
package com.fenribex.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

class DimmerAnimatorListener extends AnimatorListenerAdapter {
    private FrameLayout container;
    private View dimmerView;

    DimmerAnimatorListener(MainToolbar mainToolbar, FrameLayout container, View dimmerView) {
        this.container = container;
        this.dimmerView = dimmerView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.container.removeView(this.dimmerView);
    }
}

package com.fenribex.view.fragments;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Turns off predictive item animations, so page appends and resets are not animated as item moves.
 */
class HistoryFragment$PADisabledLinearLayoutManager extends LinearLayoutManager {

    public HistoryFragment$PADisabledLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

}

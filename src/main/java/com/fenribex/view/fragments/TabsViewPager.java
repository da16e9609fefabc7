/*
 * A ViewPager that saves no instance state of its own, so after recreation it starts without its
 * previous position instead of restoring it.
 */
package com.fenribex.view.fragments;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class TabsViewPager extends ViewPager {

    public TabsViewPager(Context context) {
        super(context);
    }

    public TabsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    // The pager state is discarded, so nothing is restored for it
    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass still performs its save step, but its result is dropped.
        super.onSaveInstanceState();
        return null;
    }
}

package com.fenribex.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Installs the shared listeners on each item view as it attaches. Callbacks set later reach only
 * items attached afterwards.
 */
class ItemClickSupport$3 implements RecyclerView.OnChildAttachStateChangeListener {
    private ItemClickSupport support;

    ItemClickSupport$3(ItemClickSupport support) {
        this.support = support;
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {

    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        if (support.onItemClickListener != null) {
            // For a ViewGroup item only its direct children get the click listener. The item
            // itself and deeper descendants do not.
            if ((view instanceof ViewGroup)) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    child.setOnClickListener(support.childClickListener);
                }
            } else {
                view.setOnClickListener(support.childClickListener);
            }
        }
        if (support.onItemLongClickListener != null) {
            view.setOnLongClickListener(support.childLongClickListener);
        }
    }
}

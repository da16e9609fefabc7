package com.fenribex.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Shared long-click listener set on each item view.
 */
class ItemClickSupport$2 implements View.OnLongClickListener {
    private ItemClickSupport support;

    ItemClickSupport$2(ItemClickSupport support) {
        this.support = support;
    }

    @Override
    public boolean onLongClick(View v) {
        // Stays false when no callback is set, so the long press is not consumed.
        boolean res = false;
        if (support.onItemLongClickListener != null) {
            RecyclerView.ViewHolder holder = support.recyclerView.getChildViewHolder(v);
            res = support.onItemLongClickListener.onItemLongClicked(support.recyclerView, holder.getAdapterPosition(), v);
        }

        return res;
    }
}

package com.fenribex.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Shared click listener set on item views or on their direct children.
 */
class ItemClickSupport$1 implements View.OnClickListener {
    private ItemClickSupport support;

    ItemClickSupport$1(ItemClickSupport support) {
        this.support = support;
    }

    @Override
    public void onClick(View v) {
        if (support.onItemClickListener != null) {
            ViewParent parentView = v.getParent();
            RecyclerView.ViewHolder holder;
            // The listener usually sits on a child of the item view, so the holder is found
            // through the parent. A view without a ViewGroup parent is looked up itself.
            if ((parentView == null) || (!(parentView instanceof ViewGroup))){
                holder = support.recyclerView.getChildViewHolder(v);
            } else {
                holder = support.recyclerView.getChildViewHolder((View) parentView);
            }

            int position = holder.getAdapterPosition();

            // A removed or not yet bound item has no position, and the click is dropped.
            if (position != RecyclerView.NO_POSITION) {
                support.onItemClickListener.onItemClicked(support.recyclerView, position, v);
            }
        }
    }
}

/*
 * Adds item click and long-click callbacks to a RecyclerView by watching its children attach and
 * putting shared listeners on them. The instance stores itself as a tag on the RecyclerView, so
 * addTo hands back the same object until removeFrom clears the tag. When a child attaches,
 * ChildAttachStateListener installs childClickListener and childLongClickListener. Those listeners
 * turn the clicked view into a ViewHolder and adapter position and pass it to the user callbacks.
 * The callbacks are checked at attach time, so set them before items are shown or they apply only
 * to views attached later.
 */
package com.fenribex.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.devandro.free.downloadmanager.R;

public class ItemClickSupport {

    /**
     * Watched for child attaches, and also used to map a clicked view back to its ViewHolder.
     */
    final RecyclerView recyclerView;

    OnItemClickListener onItemClickListener;

    OnItemLongClickListener onItemLongClickListener;

    /**
     * One instance is shared by every child view, so re-binding recycled views allocates no new
     * listeners.
     */
    View.OnClickListener childClickListener = new ChildClickListener(this);

    View.OnLongClickListener childLongClickListener = new ChildLongClickListener(this);

    private RecyclerView.OnChildAttachStateChangeListener attachStateListener = new ChildAttachStateListener(this);

    /**
     * Private so that creation goes through addTo, which reuses the instance already tagged on the
     * view.
     */
    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachStateListener);
    }

    /**
     * Returns the tagged instance if there is one; otherwise the constructor tags and registers a
     * new one, so repeated calls give the same object.
     */
    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);

        if (support == null) {
            support = new ItemClickSupport(view);
        }

        return support;
    }

    /**
     * Only unregisters the attach listener and clears the tag; click listeners already set on
     * child views are left on them.
     */
    private void detach(RecyclerView view) {
        view.removeOnChildAttachStateChangeListener(attachStateListener);
        view.setTag(R.id.item_click_support, null);
    }

    /**
     * Returns the instance that was detached, or null when none was tagged.
     */
    public static ItemClickSupport removeFrom(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support != null) {
            support.detach(view);
        }
        return support;
    }

    /**
     * Chainable; because listeners are installed when a child attaches, the new value reaches
     * views attached from then on.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }

    static class ChildClickListener implements View.OnClickListener {
        private ItemClickSupport support;

        ChildClickListener(ItemClickSupport support) {
            this.support = support;
        }

        @Override
        public void onClick(View v) {
            if (support.onItemClickListener != null) {
                ViewParent parentView = v.getParent();
                RecyclerView.ViewHolder holder;
                // The click listener sits on the direct children of an item root that is a
                // ViewGroup, so the parent is the item view that getChildViewHolder expects; with
                // no ViewGroup parent the clicked view itself is looked up.
                if ((parentView == null) || (!(parentView instanceof ViewGroup))){
                    holder = support.recyclerView.getChildViewHolder(v);
                } else {
                    holder = support.recyclerView.getChildViewHolder((View) parentView);
                }

                int position = holder.getAdapterPosition();

                // getAdapterPosition gives NO_POSITION while the item is being removed or adapter
                // updates are pending, and such clicks are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    support.onItemClickListener.onItemClicked(support.recyclerView, position, v);
                }
            }
        }
    }

    static class ChildLongClickListener implements View.OnLongClickListener {
        private ItemClickSupport support;

        ChildLongClickListener(ItemClickSupport support) {
            this.support = support;
        }

        @Override
        public boolean onLongClick(View v) {
            // False when no callback is set, so the long click is reported as not consumed.
            boolean res = false;
            if (support.onItemLongClickListener != null) {
                RecyclerView.ViewHolder holder = support.recyclerView.getChildViewHolder(v);
                res = support.onItemLongClickListener.onItemLongClicked(support.recyclerView, holder.getAdapterPosition(), v);
            }

            return res;
        }
    }

    static class ChildAttachStateListener implements RecyclerView.OnChildAttachStateChangeListener {
        private ItemClickSupport support;

        ChildAttachStateListener(ItemClickSupport support) {
            this.support = support;
        }

        /**
         * Nothing is undone on detach; the listeners stay on the view and are reused when it
         * attaches again.
         */
        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }

        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Runs on every attach, including recycled views coming back, so the current callbacks
            // are read each time.
            if (support.onItemClickListener != null) {
                // For an item row with two children, each child gets the click listener and
                // reports itself as v, while the long-click listener goes on the row itself.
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
}

package com.fenribex.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.devandro.free.downloadmanager.R;

/**
 * Attaches item click and long-click callbacks to a RecyclerView. Each view has at most one
 * instance, kept in the view's tag.
 */
public class ItemClickSupport {

    final RecyclerView recyclerView;

    ItemClickSupport$OnItemClickListener onItemClickListener;

    ItemClickSupport$OnItemLongClickListener onItemLongClickListener;

    View.OnClickListener childClickListener = new ItemClickSupport$1(this);

    View.OnLongClickListener childLongClickListener = new ItemClickSupport$2(this);

    private RecyclerView.OnChildAttachStateChangeListener attachStateListener = new ItemClickSupport$3(this);

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag lets addTo return this same instance instead of registering a second attach
        // listener.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachStateListener);
    }

    /**
     * Listeners are set on children when they attach, so set the callbacks before items are laid
     * out.
     */
    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);

        if (support == null) {
            support = new ItemClickSupport(view);
        }

        return support;
    }

    private void detach(RecyclerView view) {
        view.removeOnChildAttachStateChangeListener(attachStateListener);
        view.setTag(R.id.item_click_support, null);
    }

    /**
     * Returns null when no instance was added.
     */
    public static ItemClickSupport removeFrom(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support != null) {
            support.detach(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(ItemClickSupport$OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(ItemClickSupport$OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        return this;
    }
}

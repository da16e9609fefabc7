package com.fenribex.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public  interface ItemClickSupport$OnItemLongClickListener {
        /**
         * The returned value becomes the long-click result, and true consumes it.
         */
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }

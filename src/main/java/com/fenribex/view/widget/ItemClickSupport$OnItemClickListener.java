package com.fenribex.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public  interface ItemClickSupport$OnItemClickListener {
        /**
         * Called only with a valid adapter position, never NO_POSITION.
         */
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

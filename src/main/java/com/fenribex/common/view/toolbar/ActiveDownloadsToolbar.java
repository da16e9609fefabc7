/*
 * Toolbar for the active downloads section. It builds one ActiveDownloadsToolbarAdapter at
 * construction and returns that instance from getAdapter, keeping DefaultAppToolbar's empty menu
 * callbacks.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;

import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.common.view.toolbar.adapter.ActiveDownloadsToolbarAdapter;
import com.fenribex.common.view.toolbar.adapter.ToolbarAdapter;

public class ActiveDownloadsToolbar extends DefaultAppToolbar {
    private ActiveDownloadsToolbarAdapter adapter;

    public ActiveDownloadsToolbar(Context context, TopAppSection section) {
        super(context, section);
        adapter = new ActiveDownloadsToolbarAdapter(context, section);
    }

    @Override
    public ToolbarAdapter getAdapter() {
        return adapter;
    }
}

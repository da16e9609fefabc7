/*
 * Toolbar for the torrents section. It builds one TorrentsToolbarAdapter at construction and
 * returns it from getAdapter, leaving the menu callbacks empty.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;

import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.common.view.toolbar.adapter.ToolbarAdapter;
import com.fenribex.common.view.toolbar.adapter.TorrentsToolbarAdapter;

public class TorrentsToolbar extends DefaultAppToolbar {
    private TorrentsToolbarAdapter adapter;

    public TorrentsToolbar(Context context, TopAppSection section) {
        super(context, section);
        adapter = new TorrentsToolbarAdapter(context, section);
    }

    @Override
    public ToolbarAdapter getAdapter() {
        return adapter;
    }
}

/*
 * Toolbar for the favorites list section. It builds one FavoritesListToolbarAdapter at
 * construction and returns it from getAdapter, leaving the menu callbacks empty.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;

import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.common.view.toolbar.adapter.FavoritesListToolbarAdapter;
import com.fenribex.common.view.toolbar.adapter.ToolbarAdapter;

public class FavoritesListToolbar extends DefaultAppToolbar {
    private FavoritesListToolbarAdapter adapter;

    public FavoritesListToolbar(Context context, TopAppSection section) {
        super(context, section);
        adapter = new FavoritesListToolbarAdapter(context, section);
    }

    @Override
    public ToolbarAdapter getAdapter() {
        return adapter;
    }
}

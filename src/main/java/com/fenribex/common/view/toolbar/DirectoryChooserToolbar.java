/*
 * Toolbar for the directory chooser section. It builds one DirectoryChooserToolbarAdapter at
 * construction and returns it from getAdapter, leaving the menu callbacks empty.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;

import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.common.view.toolbar.adapter.DirectoryChooserToolbarAdapter;
import com.fenribex.common.view.toolbar.adapter.ToolbarAdapter;

public class DirectoryChooserToolbar extends DefaultAppToolbar {
    private DirectoryChooserToolbarAdapter adapter;

    public DirectoryChooserToolbar(Context context, TopAppSection section) {
        super(context, section);
        adapter = new DirectoryChooserToolbarAdapter(context, section);
    }

    @Override
    public ToolbarAdapter getAdapter() {
        return adapter;
    }
}

/*
 * Toolbar for the file list section. It builds one FileListToolbarAdapter at construction and
 * returns it from getAdapter, leaving the menu callbacks empty.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;

import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.common.view.toolbar.adapter.FileListToolbarAdapter;
import com.fenribex.common.view.toolbar.adapter.ToolbarAdapter;

public class FileListToolbar extends DefaultAppToolbar {
    private FileListToolbarAdapter adapter;

    public FileListToolbar(Context context, TopAppSection section) {
        super(context, section);
        adapter = new FileListToolbarAdapter(context, section);
    }

    @Override
    public ToolbarAdapter getAdapter() {
        return adapter;
    }
}

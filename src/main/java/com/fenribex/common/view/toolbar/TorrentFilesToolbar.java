/*
 * Toolbar for the torrent files section. It builds one TorrentFilesToolbarAdapter at construction
 * and returns it from getAdapter, leaving the menu callbacks empty.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;

import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.common.view.toolbar.adapter.ToolbarAdapter;
import com.fenribex.common.view.toolbar.adapter.TorrentFilesToolbarAdapter;

public class TorrentFilesToolbar extends DefaultAppToolbar {
    private TorrentFilesToolbarAdapter adapter;

    public TorrentFilesToolbar(Context context, TopAppSection section) {
        super(context, section);
        adapter = new TorrentFilesToolbarAdapter(context, section);
    }

    @Override
    public ToolbarAdapter getAdapter() {
        return adapter;
    }
}

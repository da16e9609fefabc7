/*
 * Supplies the downloads explorer section's title from a string resource. Background, insets,
 * height and action bar flags all come from the default adapter.
 */
package com.fenribex.common.view.toolbar.adapter;

import android.content.Context;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.TopAppSection;

public class DownloadsExplorerToolbarAdapter extends DefaultToolbarAdapter {

    public DownloadsExplorerToolbarAdapter(Context context, TopAppSection section) {
        super(context, section);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.title_section_downloads_explorer);
    }

}

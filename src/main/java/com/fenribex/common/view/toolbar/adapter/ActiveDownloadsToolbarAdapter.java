/*
 * Supplies the title for the active downloads section from a string resource. Everything else
 * comes from the default adapter: background, insets, height and action bar flags.
 */
package com.fenribex.common.view.toolbar.adapter;

import android.content.Context;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.TopAppSection;

public class ActiveDownloadsToolbarAdapter extends DefaultToolbarAdapter {

    public ActiveDownloadsToolbarAdapter(Context context, TopAppSection section) {
        super(context, section);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.title_section_active_downloads);
    }

}

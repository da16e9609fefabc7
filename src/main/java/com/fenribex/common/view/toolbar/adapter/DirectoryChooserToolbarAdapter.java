/*
 * Supplies the directory chooser section's title from the files list string, the same resource the
 * file list adapter uses. All other toolbar settings come from the default adapter.
 */
package com.fenribex.common.view.toolbar.adapter;

import android.content.Context;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.TopAppSection;

public class DirectoryChooserToolbarAdapter extends DefaultToolbarAdapter {

    public DirectoryChooserToolbarAdapter(Context context, TopAppSection section) {
        super(context, section);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.title_section_files_list);
    }

}

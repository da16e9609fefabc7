/*
 * Supplies the file list section's title from the files list string resource. Every other toolbar
 * setting comes from the default adapter.
 */
package com.fenribex.common.view.toolbar.adapter;

import android.content.Context;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.TopAppSection;

public class FileListToolbarAdapter extends DefaultToolbarAdapter {

    public FileListToolbarAdapter(Context context, TopAppSection section) {
        super(context, section);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.title_section_files_list);
    }

}

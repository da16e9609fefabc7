/*
 * Toolbar for the settings section. It builds one SettingsToolbarAdapter at construction and
 * returns it from getAdapter, leaving the menu callbacks empty.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;

import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.common.view.toolbar.adapter.SettingsToolbarAdapter;
import com.fenribex.common.view.toolbar.adapter.ToolbarAdapter;

public class SettingsToolbar extends DefaultAppToolbar {
    private SettingsToolbarAdapter adapter;

    public SettingsToolbar(Context context, TopAppSection section) {
        super(context, section);
        adapter = new SettingsToolbarAdapter(context, section);
    }

    @Override
    public ToolbarAdapter getAdapter() {
        return adapter;
    }
}

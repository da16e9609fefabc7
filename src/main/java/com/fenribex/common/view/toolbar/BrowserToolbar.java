/*
 * Toolbar for the browser section that holds a single adapter. Callers may inject their own
 * BrowserToolbarAdapter; otherwise the two-argument constructor builds one for the same context
 * and section. getAdapter returns that same instance every time.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;

import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.common.view.toolbar.adapter.BrowserToolbarAdapter;
import com.fenribex.common.view.toolbar.adapter.ToolbarAdapter;

public class BrowserToolbar extends DefaultAppToolbar {
    private BrowserToolbarAdapter adapter;

    public BrowserToolbar(Context context, TopAppSection section, BrowserToolbarAdapter adapter) {
        super(context, section);
        this.adapter = adapter;
    }

    public BrowserToolbar(Context context, TopAppSection section) {
        this(context, section, new BrowserToolbarAdapter(context, section));
    }

    @Override
    public ToolbarAdapter getAdapter() {
        return adapter;
    }
}

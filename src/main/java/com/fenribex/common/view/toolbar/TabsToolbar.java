/*
 * Toolbar for the tabs section that holds a single adapter. Callers may inject their own
 * TabsToolbarAdapter; otherwise the two-argument constructor builds one for the same context and
 * section. getAdapter returns that same instance each time.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;

import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.common.view.toolbar.adapter.TabsToolbarAdapter;
import com.fenribex.common.view.toolbar.adapter.ToolbarAdapter;

public class TabsToolbar extends DefaultAppToolbar {
    private TabsToolbarAdapter adapter;

    public TabsToolbar(Context context, TopAppSection section, TabsToolbarAdapter adapter) {
        super(context, section);
        this.adapter = adapter;
    }

    public TabsToolbar(Context context, TopAppSection section) {
        this(context, section, new TabsToolbarAdapter(context, section));
    }

    @Override
    public ToolbarAdapter getAdapter() {
        return adapter;
    }
}

/*
 * Base SectionToolbar that stores the context and section and implements each callback as a no-op,
 * so subclasses override only what they need.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;
import android.view.Menu;

import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.common.view.toolbar.adapter.DefaultToolbarAdapter;
import com.fenribex.common.view.toolbar.adapter.ToolbarAdapter;
import com.fenribex.view.MainToolbar;
import com.fenribex.view.sections.TopAppSectionManager;

public class DefaultAppToolbar implements SectionToolbar {
    /**
     * Reached by subclasses through getContext, which cast it to an activity when they show
     * dialogs or invalidate the menu.
     */
    private Context context;
    private TopAppSection section;

    public DefaultAppToolbar(Context context, TopAppSection section) {
        this.context = context;
        this.section = section;
    }

    @Override
    public void attach(MainToolbar toolbar) {

    }

    @Override
    public void createOptionsMenu(Menu menu, TopAppSectionManager topAppSectionManager) {

    }

    /**
     * Builds a new DefaultToolbarAdapter on every call; the subclasses here override this to
     * return one adapter they keep instead.
     */
    @Override
    public ToolbarAdapter getAdapter() {
        return new DefaultToolbarAdapter(context, section);
    }

    public Context getContext() {
        return context;
    }

    public TopAppSection getSection() {
        return section;
    }

    @Override
    public void invalidateOptionsMenu() {

    }

    @Override
    public void onOptionsMenuItemSelected(int menuItemId) {

    }

    @Override
    public void syncState() {

    }
}

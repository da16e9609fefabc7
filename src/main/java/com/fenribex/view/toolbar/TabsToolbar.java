/*
 * Offers a single close-all-tabs overflow action, which it forwards to the section manager handed
 * in when the options menu is built.
 */
package com.fenribex.view.toolbar;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.common.view.toolbar.adapter.TabsToolbarAdapter;
import com.fenribex.view.sections.TopAppSectionManager;

public class TabsToolbar extends com.fenribex.common.view.toolbar.TabsToolbar {

    /**
     * Set only in createOptionsMenu, so that call must come before onOptionsMenuItemSelected,
     * which reads it.
     */
    private TopAppSectionManager sectionManager;

    public TabsToolbar(Context context, TopAppSection topAppSection, TabsToolbarAdapter toolbarAdapter) {
        super(context, topAppSection, toolbarAdapter);
    }

    @Override
    public void createOptionsMenu(Menu menu, TopAppSectionManager sectionManager) {
        this.sectionManager = sectionManager;
        menu.add(Menu.NONE, R.id.ab_close_all_tabs, 10, R.string.ab_close_all_tabs).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    @Override
    public void onOptionsMenuItemSelected(int itemId) {
        switch (itemId) {
            case R.id.ab_close_all_tabs:
                // Closes every browser tab through the manager stored when the menu was created;
                // other ids are ignored.
                sectionManager.closeBrowserTabs();
                break;
        }
    }
}

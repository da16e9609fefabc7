/*
 * Contract that each section's toolbar implements: attach to the main toolbar, build and handle
 * options-menu items, sync its state and supply a ToolbarAdapter. DefaultAppToolbar gives no-op
 * defaults.
 */
package com.fenribex.common.view.toolbar;

import android.view.Menu;

import com.fenribex.common.view.toolbar.adapter.ToolbarAdapter;
import com.fenribex.view.MainToolbar;
import com.fenribex.view.sections.TopAppSectionManager;

public interface SectionToolbar {
    public void attach(MainToolbar mainToolbar);
    public void createOptionsMenu(Menu menu, TopAppSectionManager topAppSectionManager);
    public ToolbarAdapter getAdapter();
    public void invalidateOptionsMenu();
    public void onOptionsMenuItemSelected(int menuItemId);
    public void syncState();
}

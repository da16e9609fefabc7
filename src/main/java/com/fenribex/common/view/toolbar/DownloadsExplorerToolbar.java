/*
 * Toolbar for the downloads explorer that keeps one adapter and adds a sort entry to the options
 * menu. Selecting that entry opens a DownloadsExplorerSortDialog on the hosting activity.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.common.view.toolbar.adapter.DownloadsExplorerToolbarAdapter;
import com.fenribex.common.view.toolbar.adapter.ToolbarAdapter;
import com.fenribex.view.dialogs.DownloadsExplorerSortDialog;
import com.fenribex.view.sections.TopAppSectionManager;

public class DownloadsExplorerToolbar extends DefaultAppToolbar {
    private DownloadsExplorerToolbarAdapter adapter;

    public DownloadsExplorerToolbar(Context context, TopAppSection section) {
        super(context, section);
        adapter = new DownloadsExplorerToolbarAdapter(context, section);
    }

    @Override
    public ToolbarAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void createOptionsMenu(Menu menu, TopAppSectionManager topAppSectionManager) {
        // Order 10 sets the item's position among menu items, and SHOW_AS_ACTION_NEVER keeps it in
        // the overflow menu instead of showing it as an action button.
        menu.add(Menu.NONE, R.id.ab_downloads_explorer_sort_item, 10, R.string.ab_downloads_explorer_sort_item).setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_NEVER);
    }

    @Override
    public void onOptionsMenuItemSelected(int menuItemId) {
        Context context = getContext();
        switch (menuItemId) {
            case R.id.ab_downloads_explorer_sort_item: {
                DownloadsExplorerSortDialog sortDialog = DownloadsExplorerSortDialog.newInstance();
                // The stored context must be a FragmentActivity or this cast throws
                // ClassCastException; other item ids match no case and do nothing.
                sortDialog.showDialog((FragmentActivity)context);
            }
        }
    }
}

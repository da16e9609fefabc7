/*
 * Toolbar for the history section that keeps one adapter and adds a clear-browsing-data entry to
 * the options menu. Picking that entry opens ClearBrowsingHistoryDialog, and menu invalidation is
 * forwarded to the hosting activity.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;

import com.devandro.free.downloadmanager.R;
import com.fenribex.MainActivity;
import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.common.view.toolbar.adapter.HistoryToolbarAdapter;
import com.fenribex.common.view.toolbar.adapter.ToolbarAdapter;
import com.fenribex.view.dialogs.ClearBrowsingHistoryDialog;
import com.fenribex.view.sections.TopAppSectionManager;

public class HistoryToolbar extends DefaultAppToolbar {
    private HistoryToolbarAdapter adapter;

    public HistoryToolbar(Context context, TopAppSection section) {
        super(context, section);
        adapter = new HistoryToolbarAdapter(context, section);
    }

    @Override
    public ToolbarAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void createOptionsMenu(Menu menu, TopAppSectionManager topAppSectionManager) {
        // Order 10 with SHOW_AS_ACTION_NEVER places the entry in the overflow menu rather than as
        // an action button.
        menu.add(Menu.NONE, R.id.ab_clear_browsing_data, 10, R.string.ab_clear_browsing_data).setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_NEVER);
    }

    /**
     * The context must be MainActivity, or the cast throws ClassCastException; invalidating
     * through the activity makes Android rebuild the options menu.
     */
    @Override
    public void invalidateOptionsMenu() {
        ((MainActivity)getContext()).invalidateOptionsMenu();
    }

    @Override
    public void onOptionsMenuItemSelected(int menuItemId) {
        Context context = getContext();
        switch (menuItemId) {
            case R.id.ab_clear_browsing_data: {
                ClearBrowsingHistoryDialog clearDialog = ClearBrowsingHistoryDialog.newInstance();
                // The context must be a FragmentActivity for this cast; any other item id is
                // ignored.
                clearDialog.showDialog((FragmentActivity)context);
            }
        }
    }
}

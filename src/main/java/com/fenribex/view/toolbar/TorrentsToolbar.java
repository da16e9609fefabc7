/*
 * Adds two overflow actions to the torrents toolbar and handles them through DownloadFacade: one
 * pauses only torrent downloads, the other pauses every download.
 */
package com.fenribex.view.toolbar;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.devandro.free.downloadmanager.R;
import com.fenribex.MainActivity;
import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadType;
import com.fenribex.view.sections.TopAppSectionManager;

public class TorrentsToolbar extends com.fenribex.common.view.toolbar.TorrentsToolbar {

    public TorrentsToolbar(Context context, TopAppSection topAppSection) {
        super(context, topAppSection);
    }

    @Override
    public void createOptionsMenu(Menu menu, TopAppSectionManager sectionManager) {
        // Order values 10 and 11 put the torrent-only pause above pause-all, and
        // SHOW_AS_ACTION_NEVER keeps both in the overflow menu.
        menu.add(Menu.NONE, R.id.ab_pause_all_torrent_downloads_item, 10, R.string.ab_pause_all_torrent_downloads_item).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(Menu.NONE, R.id.ab_pause_all_downloads_item, 11, R.string.ab_pause_all_downloads_item).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    @Override
    public void onOptionsMenuItemSelected(int itemId) {
        // The toolbar's context must be a MainActivity or this cast throws ClassCastException; ids
        // other than the two added above do nothing.
        MainActivity main = (MainActivity) getContext();

        switch (itemId) {
            case R.id.ab_pause_all_torrent_downloads_item:
                DownloadFacade.pauseAll(main, DownloadType.TORRENT);
                break;
            case R.id.ab_pause_all_downloads_item:
                DownloadFacade.pauseAll(main);
                break;
        }
    }
}

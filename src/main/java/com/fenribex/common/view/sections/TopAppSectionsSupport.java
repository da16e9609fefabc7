/*
 * Declares the section navigation, section getters and browser-tab controls that a host offers to
 * its sections. TopAppSectionManager.openUrlInNewOrCurrentTab uses only canAddNewBrowserTab,
 * addNewBrowserTab and showBrowserTab(String) to decide whether a URL gets a new tab or loads in
 * the current one.
 */
package com.fenribex.common.view.sections;

import com.fenribex.common.view.sections.general.GeneralSection;
import com.fenribex.common.view.sections.browser.BrowserTab;
import com.fenribex.common.view.sections.browser.BrowserTabsSection;
import com.fenribex.common.view.sections.browser.HistorySection;
import com.fenribex.common.view.sections.explorer.DownloadsExplorerSection;
import com.fenribex.common.view.sections.favorites.FavoritesListSection;
import com.fenribex.common.view.sections.filelist.FileListSection;
import com.fenribex.common.view.sections.fileselect.DirectoryChooserSection;
import com.fenribex.common.view.sections.torrents.TorrentFilesSection;
import com.fenribex.download.TorrentDownloadItem;

public interface TopAppSectionsSupport {
    DownloadsExplorerSection showDownloadsExplorerSection();
    FileListSection showFileListSection();
    TorrentFilesSection showTorrentFilesSection(TorrentDownloadItem torrentDownloadItem);
    void showBrowserTab();
    void showBrowserTab(String url);
    void showBrowserTab(int number);
    GeneralSection showSettingsSection();
    GeneralSection showActiveDownloadsSection();
    GeneralSection showTorrentsSection();
    FavoritesListSection showFavoritesListSection();
    DirectoryChooserSection showDirectoryChooserSection();
    BrowserTabsSection showBrowserTabsSection();

    //getters
    FavoritesListSection getFavoritesListSection();
    DownloadsExplorerSection getDownloadsExplorerSection();
    FileListSection getFileListSection();
    HistorySection getHistorySection();
    BrowserTab getBrowserTab(int number);
    int getBrowserTabsCount();

    boolean canAddNewBrowserTab();
    /**
     * In TopAppSectionManager, true inserts the tab after the current one, false appends it, and
     * nothing happens once the tab limit is reached.
     */
    void addNewBrowserTab(String url, boolean openAfterCurrent);
    int closeBrowserTab(int tabNumber);
    /**
     * In TopAppSectionManager, this closes every tab but the first, shows the start page in the
     * remaining tab and returns its number.
     */
    int closeBrowserTabs();

    void clearCache();
}

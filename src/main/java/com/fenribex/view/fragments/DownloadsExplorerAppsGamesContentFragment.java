package com.fenribex.view.fragments;

/**
 * Content fragment displaying all apps and games downloads
 */
public class DownloadsExplorerAppsGamesContentFragment extends DownloadsExplorerContentFragment {

    @Override
    protected boolean downloadMatchesCategory(Object download) {
        // Only file downloads can match, because torrents always fail the FileDownload check.
        return fileDownloadMatchesCategory(download, 9);
    }
}

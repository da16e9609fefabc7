/*
 * Shows finished file downloads whose file-name extension maps to category 1.
 */
package com.fenribex.view.fragments;

/**
 * Content fragment displaying all music downloads
 */
public class DownloadsExplorerMusicContentFragment extends DownloadsExplorerContentFragment {

    @Override
    protected boolean downloadMatchesCategory(Object download) {
        return fileDownloadMatchesCategory(download, 1);
    }
}

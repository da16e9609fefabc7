/*
 * Shows finished file downloads whose file-name extension maps to category 2.
 */
package com.fenribex.view.fragments;

/**
 * Content fragment displaying all movie downloads
 */
public class DownloadsExplorerMoviesContentFragment extends DownloadsExplorerContentFragment {

    @Override
    protected boolean downloadMatchesCategory(Object download) {
        return fileDownloadMatchesCategory(download, 2);
    }
}

package com.fenribex.view.fragments;

/**
 * Content fragment displaying all the finished downloads
 */
public class DownloadsExplorerAllContentFragment extends DownloadsExplorerContentFragment {

    @Override
    protected boolean downloadMatchesCategory(Object download) {
        // Accepts every finished download of any type, torrents included.
        return true;
    }
}

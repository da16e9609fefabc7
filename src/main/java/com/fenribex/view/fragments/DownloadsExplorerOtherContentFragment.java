/*
 * Shows finished downloads that fall outside categories 9, 1 and 2, the ones the other category
 * pages match, together with every download that is not a FileDownload.
 */
package com.fenribex.view.fragments;

import com.fenribex.download.core.FileDownload;
import com.fenribex.misc.FileCategories;
import com.fenribex.util.FileUtils;

/**
 * Content fragment displaying all downloads outside the apps and games, music and movies categories
 */
public class DownloadsExplorerOtherContentFragment extends DownloadsExplorerContentFragment {

    @Override
    protected boolean downloadMatchesCategory(Object download) {
        // Starting at true lets any download that is not a FileDownload match.
        boolean result = true;
        if (download instanceof FileDownload) {
            int category = FileCategories.getCategory(FileUtils.getExtension(((FileDownload)download).getFileName()));
            result = ! (category == 9 ||
                     category == 1 ||
                     category == 2);
        }
        return result;
    }
}

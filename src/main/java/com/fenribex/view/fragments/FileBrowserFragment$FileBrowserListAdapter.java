package com.fenribex.view.fragments;

import com.fenribex.analytics.AnalyticsManager;
import com.fenribex.common.view.sections.TopAppSectionsSupport;
import com.fenribex.common.view.sections.filelist.FileListSection;
import com.fenribex.files.FileItem;
import com.fenribex.storage.Storage;
import com.fenribex.util.SystemUtils;
import com.fenribex.view.adapters.BaseFilesAdapter;

import java.io.File;

/**
 * Adapter for file browsing. Selecting an item makes it the base download directory, and that
 * directory is shown as selected.
 */
public class FileBrowserFragment$FileBrowserListAdapter extends BaseFilesAdapter {

    private FileBrowserFragment fragment;

    protected FileBrowserFragment$FileBrowserListAdapter(FileBrowserFragment fragment, boolean b) {
        super(fragment.getActivity(), b);
        this.fragment = fragment;
    }

    @Override
    protected boolean isItemSelected(FileItem item) {
        File downloadDir = Storage.INSTANCE.getBaseDownloadsDir();

        if (downloadDir != null) {
            return downloadDir.equals(item.getFile());
        }

        return false;
    }

    @Override
    protected void openItem(FileItem item) {
        // Compared by identity with the synthetic parent row, which has no real file of its own.
        if (item == parentDirectoryItem) {
            fragment.up();
        } else {
            // Items deleted since the scan are ignored on open.
            if (item.getFile() != null && item.getFile().exists()) {
                if (item.isDirectory()) {
                    fragment.changeDir(item.getFile());
                } else {
                    SystemUtils.openFile(fragment.getActivity(), item.getFile());
                }
            }
        }
    }

    @Override
    protected void selectItem(FileItem item) {
        TopAppSectionsSupport s = fragment.mainActivity;

        // The settings section is shown whether or not the change succeeds. The file list is reset
        // only on success, so it reopens at the new downloads directory.
        if (Storage.INSTANCE.setBaseDownloadsDir(item.getFile())) {
            new AnalyticsManager(fragment.mainActivity).track("UI Event", "Default download folder CHANGED", "");
            s.showSettingsSection();
            FileListSection fl = s.getFileListSection();

            if (fl != null) {
                fl.reset();
            }
        } else {
            s.showSettingsSection();
        }
    }

}

package com.fenribex.view.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.files.DirContent;
import com.fenribex.files.DirScanner;
import com.fenribex.files.FileItem;
import com.fenribex.view.adapters.BaseFilesAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/** Handles {@code DirScanner} results. */
class FileBrowserFragment$DirectoryContentHandler extends Handler {

    /**
     * A weak reference, so a pending scan result does not keep a destroyed fragment alive.
     */
    private final WeakReference fragmentRef;

    FileBrowserFragment$DirectoryContentHandler(final FileBrowserFragment fragmentRef) {
        this.fragmentRef = new WeakReference(fragmentRef);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 100 is the scan-result message code that DirScanner sends. Every other code is
            // ignored.
            case 100:
                FileBrowserFragment fragment = (FileBrowserFragment) fragmentRef.get();

                if (fragment != null) {
                    DirContent dirContent = (DirContent) msg.obj;

                    if (fragment.rootView != null) {
                        TextView currentDirTxtView = ((TextView) fragment.rootView.findViewById(R.id.files_current_dir));
                        currentDirTxtView.setText(fragment.getCurrentDirPath());
                        currentDirTxtView.setSelected(true);
                        BaseFilesAdapter adapter = (BaseFilesAdapter) ((ListView) fragment.rootView.getTag()).getAdapter();
                        ArrayList<FileItem> values = new ArrayList<FileItem>();
                        // Directories come before files, in the order DirContent gives them.
                        values.addAll(dirContent.getDirs());
                        values.addAll(dirContent.getFiles());
                        adapter.setValues(values, DirScanner.isListOfRoots(fragment.currentDir) ? false : (fragment.currentDir.getParentFile() != null));
                        adapter.notifyDataSetChanged();
                        // The create-folder button is shown only for a real directory the app can
                        // write to.
                        fragment.updateFAB(!DirScanner.isListOfRoots(fragment.currentDir) && fragment.currentDir.canWrite());

                        String currentDirPath = fragment.currentDir.getAbsolutePath();

                        // The position is restored only if both values were saved for this path.
                        // The first visit keeps the adapter's default top position.
                        if (fragment.firstVisiblePositions.containsKey(currentDirPath) && fragment.topOffsets.containsKey(currentDirPath)) {
                            fragment.listView.setSelectionFromTop(
                                    (Integer) fragment.firstVisiblePositions.get(currentDirPath),
                                    (Integer) fragment.topOffsets.get(currentDirPath));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}

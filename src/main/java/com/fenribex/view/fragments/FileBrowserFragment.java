/*
 * Browses the file system one directory at a time, listing each directory in a ListView through an
 * adapter that subclasses supply. changeDir is the single entry point for navigation. It records
 * the scroll position of the directory being left, cancels any running DirScanner and starts a new
 * one for the target. The scanner delivers results to DirectoryContentHandler on the main thread.
 * The handler fills the adapter, updates the header and FAB, and restores any scroll position
 * saved for that path. The view is inflated once and reused, so currentDir, the adapter contents
 * and the saved positions survive view recreation.
 */
package com.fenribex.view.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.analytics.AnalyticsManager;
import com.fenribex.common.view.sections.TopAppSectionsSupport;
import com.fenribex.common.view.sections.filelist.FileListSection;
import com.fenribex.files.DirContent;
import com.fenribex.files.DirScanner;
import com.fenribex.files.FileItem;
import com.fenribex.storage.Storage;
import com.fenribex.util.SystemUtils;
import com.fenribex.view.adapters.BaseFilesAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class FileBrowserFragment extends BaseFragment {

    File currentDir;
    View rootView;
    ListView listView;

    /** Keeps first visible positions for each visited directory. */
    Map firstVisiblePositions = new HashMap();
    /** Keeps top item offsets for each visited directory. */
    Map topOffsets = new HashMap();

    private boolean listDirs = true;
    private boolean listFiles = true;
    private DirScanner dirScanner;

    /**
     * Returns the header text: the localized storage title for the list-of-roots pseudo-directory,
     * the path for a real directory, and an empty string when no directory is set.
     */
    final String getCurrentDirPath() {
        String currentDirPath = "";
        if (DirScanner.isListOfRoots(currentDir)) {
            currentDirPath = mainActivity.getString(R.string.file_browser_storage_title);
        } else {
            if (currentDir != null) {
                currentDirPath = currentDir.getPath();
            }
        }

        return currentDirPath;
    }

    /**
     * Builds a scanner bound to the current directory and flags. The third argument is 1 only when
     * the runtime class name equals DirectoryChooserFragment exactly, so other subclasses pass 0.
     */
    private DirScanner newDirScanner() {
        DirectoryContentHandler directoryContentHandler = new DirectoryContentHandler(this);
        boolean isDirectoryChooser = getClass().getName().equals(DirectoryChooserFragment.class.getName());
        DirScanner scanner = new DirScanner(currentDir, directoryContentHandler, (isDirectoryChooser ? 1 : 0));
        scanner.setListDirs(listDirs);
        scanner.setListFiles(listFiles);
        return scanner;
    }

    @Override
    public boolean back() {
        return up();
    }

    @Override
    protected boolean checkPermissions() {
        return true;
    }

    /**
     * A null target is ignored and leaves the current listing untouched.
     */
    protected void changeDir(File file) {
        if (file == null) {
            return;
        }

        // Saves the scroll state of the directory being left. top is the first child's offset from
        // the list's top padding, the form setSelectionFromTop expects back. A child 20px above a
        // 10px padding stores -30.
        if (listView != null && currentDir != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            View view = listView.getChildAt(0);
            int top = (view != null ? view.getTop() - listView.getPaddingTop() : 0);
            firstVisiblePositions.put(currentDir.getAbsolutePath(), firstVisiblePosition);
            topOffsets.put(currentDir.getAbsolutePath(), top);
        }

        currentDir = file;

        // The handler labels results with fragment.currentDir rather than the scanned directory,
        // so an older scan must be stopped before the new one starts.
        if (dirScanner != null) {
            dirScanner.cancel();
        }

        dirScanner = newDirScanner();
        dirScanner.start();
    }

    protected abstract ListAdapter getListAdapter();

    protected File getCurrentDir() {
        return currentDir;
    }

    protected abstract void initFAB(View rootView);

    /**
     * The root view is created once per fragment instance and reused on later calls. The ListView
     * is stored as the root's tag, and restoreState, saveState and the handler look it up there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_files, container, false);
            listView = (ListView) rootView.findViewById(R.id.files_list);
            ListAdapter adapter = getListAdapter();
            listView.setAdapter(adapter);
            initFAB(rootView);
            rootView.setTag(listView);
        } else {
            // An Android view can have only one parent, so a reused root is detached from its old
            // container before it is returned for re-adding.
            ViewGroup rootGroup = (ViewGroup) rootView.getParent();
            if (rootGroup != null) {
                rootGroup.removeView(rootView);
            }
        }

        // default initial dir
        if (currentDir == null) {
            currentDir = Storage.INSTANCE.getBaseDownloadsDir();
        }

        // Rescans on every view creation, even when the directory is unchanged. Since changeDir
        // first stores the current scroll state for this same path, the handler puts the list back
        // where it was.
        changeDir(currentDir);

        return rootView;
    }

    /**
     * Nonexistent targets are skipped silently. file must not be null.
     */
    public void openDir(File file) {
        if (file.exists()) {
            changeDir(file);
        }
    }

    protected void resetCurrentDir() {
        currentDir = null;
    }

    /**
     * Needs rootView to be set already, because it reads the header and adapter from it directly.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        if (savedInstanceState.containsKey("rootDir")) {
            currentDir = new File(savedInstanceState.getString("rootDir"));
        }

        TextView currentDirTxtView = (TextView) rootView.findViewById(R.id.files_current_dir);
        currentDirTxtView.setText(currentDir == null ? "" : currentDir.getPath());
        currentDirTxtView.setSelected(true);

        if (savedInstanceState.containsKey("files")) {
            ArrayList<FileItem> files = savedInstanceState.getParcelableArrayList("files");
            BaseFilesAdapter adapter = (BaseFilesAdapter) ((ListView) rootView.getTag()).getAdapter();
            // The parent-directory row is offered only for a real directory that has a parent. It
            // is off for null, for the roots list and for a file-system root.
            adapter.setValues(files, currentDir == null ? false : (DirScanner.isListOfRoots(currentDir) ? false : currentDir.getParentFile() != null));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);

        if (currentDir != null) {
            outState.putString("rootDir", currentDir.getAbsolutePath());
        }

        outState.putBoolean("listDirs", listDirs);
        outState.putBoolean("listFiles", listFiles);

        if (rootView != null) {
            ListView listView = (ListView) rootView.getTag();

            if (listView != null) {
                BaseFilesAdapter adapter = (BaseFilesAdapter) listView.getAdapter();
                // putParcelableArrayList needs an ArrayList, so the adapter's values are copied
                // into one under the "files" key that restoreState reads.
                ArrayList<FileItem> values = new ArrayList<FileItem>();
                values.addAll(adapter.getValues());
                outState.putParcelableArrayList("files", values);
            }
        }
    }

    public void setListDirs(boolean listDirs) {
        this.listDirs = listDirs;
    }

    public void setListFiles(boolean listFiles) {
        this.listFiles = listFiles;
    }

    /**
     * Returns true when it navigated and false when there is nowhere higher to go, so back() lets
     * the caller handle the key. A storage root moves to the roots pseudo-directory rather than
     * its file-system parent.
     */
    protected boolean up() {
        if (currentDir == null) {
            return false;
        }

        if (Storage.INSTANCE.isRootStoragePath(currentDir.getAbsolutePath())) {
            changeDir(DirScanner.getListOfRootsDir());
            return true;
        } else if (currentDir.getParentFile() != null) {
            changeDir(currentDir.getParentFile());
            return true;
        }

        return false;
    }

    protected abstract void updateFAB(boolean show);

    /** Handles {@code DirScanner} results. */
    static class DirectoryContentHandler extends Handler {

        private final WeakReference fragmentRef;

        DirectoryContentHandler(final FileBrowserFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 100 carries a DirContent. Directories are placed ahead of files in the
                // listing.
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
                            values.addAll(dirContent.getDirs());
                            values.addAll(dirContent.getFiles());
                            adapter.setValues(values, DirScanner.isListOfRoots(fragment.currentDir) ? false : (fragment.currentDir.getParentFile() != null));
                            adapter.notifyDataSetChanged();
                            // The FAB is shown only for a real directory the process can write to.
                            fragment.updateFAB(!DirScanner.isListOfRoots(fragment.currentDir) && fragment.currentDir.canWrite());

                            String currentDirPath = fragment.currentDir.getAbsolutePath();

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

    /**
     * Adapter shared by the browsing fragments. Opening navigates within the owning fragment, and
     * selecting makes the item the base downloads directory.
     */
    public static class FileBrowserListAdapter extends BaseFilesAdapter {

        private FileBrowserFragment fragment;

        protected FileBrowserListAdapter(FileBrowserFragment fragment, boolean selectable) {
            super(fragment.getActivity(), selectable);
            this.fragment = fragment;
        }

        /**
         * Marks only the entry whose file equals the current base downloads directory.
         */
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
            // Compared by identity with the base adapter's synthetic parent row, which has no file
            // of its own.
            if (item == parentDirectoryItem) {
                fragment.up();
            } else {
                // Entries whose file is missing or has been deleted since the scan are ignored.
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

            // The settings section is shown whether or not the change succeeds. Only a successful
            // change is tracked and resets the file list section. For FileListFragment, that reset
            // clears currentDir, so its next onCreateView starts from the new downloads folder.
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
}

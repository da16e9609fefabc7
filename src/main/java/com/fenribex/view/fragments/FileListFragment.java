/*
 * Browsing section for the file list. It reuses FileBrowserFragment's navigation with a
 * non-selectable adapter and adds a FAB that creates a folder in the current directory. The FAB
 * starts hidden, and the base fragment's scan handler shows it through updateFAB only for writable
 * real directories.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListAdapter;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.filelist.FileListSection;
import com.fenribex.common.view.toolbar.FileListToolbar;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.view.dialogs.CreateFolderDialog;

import java.io.File;

public class FileListFragment extends FileBrowserFragment implements FileListSection {

    private FloatingActionButton fab;
    private FileListToolbar toolbar;

    @Override
    protected ListAdapter getListAdapter() {
        return new FileBrowserFragment.FileBrowserListAdapter(this, false);
    }

    @Override
    public int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), R.color.main_file_list);
    }

    @Override
    public SectionToolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void initFAB(View rootView) {
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // Stays hidden until the first scan result decides visibility.
        fab.setVisibility(View.GONE);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, so the dialog targets whichever directory is shown then.
                File dir = getCurrentDir();

                if (dir != null) {
                    CreateFolderDialog.newInstance(dir.getAbsolutePath()).showDialog(mainActivity);
                }
            }
        });
    }

    @Override
    public void initialize(Bundle args) {
        args.putInt("BaseFragment.ARG_SECTION_NUMBER", 6);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The toolbar is bound to an activity, so a new one is built whenever the fragment
        // attaches to a different activity.
        if (toolbar == null || toolbar.getContext() != activity) {
            toolbar = new FileListToolbar(activity, this);
        }
    }

    @Override
    public void openFolder(File folder) {
        openDir(folder);
    }

    @Override
    public void reset() {
        // Clears only the directory. The next onCreateView falls back to the base downloads
        // folder.
        resetCurrentDir();
    }

    @Override
    protected void updateFAB(boolean show) {
        fab.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}

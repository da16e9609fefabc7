/*
 * A directory picker built on the file browser. The constructor passes false to setListFiles, the
 * adapter is built with a true flag, and openFolder hands the folder to openDir. When the browser
 * has nowhere left to go back to, the settings section is shown instead, and the floating action
 * button hooks do nothing.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListAdapter;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.fileselect.DirectoryChooserSection;
import com.fenribex.common.view.toolbar.DirectoryChooserToolbar;
import com.fenribex.common.view.toolbar.SectionToolbar;

import java.io.File;

public class DirectoryChooserFragment extends FileBrowserFragment implements DirectoryChooserSection {

    private DirectoryChooserToolbar toolbar;

    public DirectoryChooserFragment() {
        setListFiles(false);
    }

    public void initialize(Bundle args) {
        // Section number 10 is stored in the caller's bundle before the bundle becomes the
        // arguments.
        args.putInt("BaseFragment.ARG_SECTION_NUMBER", 10);
        setArguments(args);
    }

    public void openFolder(File folder) {
        openDir(folder);
    }

    protected ListAdapter getListAdapter() {
        return new FileBrowserFragment.FileBrowserListAdapter(this, true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The toolbar is rebuilt only when none exists or it was built for another activity, so a
        // reattach to a new activity gets a toolbar bound to it.
        if (toolbar == null || toolbar.getContext() != activity) {
            this.toolbar = new DirectoryChooserToolbar(activity, this);
        }
    }

    @Override
    public boolean back() {
        // A false result from super.back() means the browser had nothing to go back to. Returning
        // true in every case tells the caller that back was handled.
        if (! super.back()) {
            mainActivity.showSettingsSection();
        }
        return true;
    }

    @Override
    protected void initFAB(View v) { }

    @Override
    protected void updateFAB(boolean show) { }

    @Override
    public int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), R.color.main_directory_chooser);
    }

    @Override
    public SectionToolbar getToolbar() {
        return toolbar;
    }
}

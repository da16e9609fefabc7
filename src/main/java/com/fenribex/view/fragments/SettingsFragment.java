/*
 * Shows the app settings from an XML preference resource as one section of the main activity. It
 * extends a preference fragment instead of BaseFragment, so it meets the section contract itself:
 * section number 7 in its arguments, a tag from the class name, no edit mode, no progress bar or
 * web view, banner enabled. On attach it keeps the MainActivity, reports itself to it and builds a
 * toolbar. Once the activity is created it fills in the free space and download folder entries and
 * reports to the activity a second time. Clicking the download folder entry logs an analytics
 * event and opens the directory chooser at the base downloads folder.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.content.ContextCompat;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.devandro.free.downloadmanager.R;
import com.fenribex.MainActivity;
import com.fenribex.analytics.AnalyticsManager;
import com.fenribex.common.view.sections.general.GeneralSection;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.common.view.toolbar.SettingsToolbar;
import com.fenribex.storage.Storage;
import com.fenribex.util.Utils;
import com.fenribex.view.widget.TextInfoPreference;

public class SettingsFragment extends PreferenceFragment implements GeneralSection {

    /**
     * Set in onAttach; the preference click handler and onActivityCreated use it.
     */
    protected MainActivity mainActivity;
    private SettingsToolbar toolbar;

    @Override
    public int getSectionNumber() {
        // Reads the number written by initialize, so initialize must have supplied the arguments
        // first.
        return getArguments().getInt("BaseFragment.ARG_SECTION_NUMBER");
    }

    @Override
    public String getCustomTag() {
        return getClass().getName();
    }

    @Override
    public void initialize(Bundle arguments) {
        arguments.putInt("BaseFragment.ARG_SECTION_NUMBER", 7);
        setArguments(arguments);
    }


    @Override
    public boolean isEditMode() {
        return false;
    }

    @Override
    public void setEditMode() {

    }

    @Override
    public void setNormalMode() {

    }


    @Override
    public int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), R.color.main_settings);
    }

    @Override
    public boolean hasProgressBar() {
        return false;
    }

    @Override
    public boolean isBannerEnabled() {
        return true;
    }

    @Override
    public boolean containsWebView() {
        return false;
    }

    @Override
    public SectionToolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        this.mainActivity = (MainActivity) activity;
        mainActivity.onSectionAttached(this);
        // The toolbar is rebuilt only on first attach or when attached to a different activity.
        if (toolbar == null || toolbar.getContext() != activity) {
            toolbar = new SettingsToolbar(activity, this);
        }
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences must be loaded before findPreference, and the click listener below expects
        // the resource to contain a defDownloadDir entry.
        addPreferencesFromResource(R.xml.preferences);

        Preference defDownloadDir = findPreference("defDownloadDir");
        defDownloadDir.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                new AnalyticsManager(mainActivity).track("UI Event", "Default download folder OPENED", "");
                // Returning true marks the click as handled.
                mainActivity.showDirectoryChooserSection().openFolder(Storage.INSTANCE.getBaseDownloadsDir());
                return true;
            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // A white background is set on the view the preference fragment creates.
        v.setBackgroundColor(Color.WHITE);
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Dividers between preference rows are removed; the list view exists only once the view
        // has been created.
        getListView().setDivider(null);

        // Both entries are filled only when an activity is attached, and each is skipped if the
        // resource lacks it.
        if (mainActivity !=  null) {
            TextInfoPreference freeSpace = (TextInfoPreference) findPreference("freeSpace");
            if (freeSpace != null) {
                freeSpace.setText(Utils.formatSize(mainActivity, Storage.INSTANCE.getFreeSpace()));
            }

            Preference defDownloadDir = findPreference("defDownloadDir");
            if (defDownloadDir != null) {
                defDownloadDir.setSummary(Utils.nullTo(Storage.INSTANCE.getBaseDownloadsDirPath(), "Unknown"));
            }
        }

        if (this.mainActivity != null) {
            // Reported after the summaries are set, so the activity is notified once the screen
            // holds its values.
            this.mainActivity.onSectionAttachedAfterActivityCreated(this);
        }
    }

    @Override
    public void startVoiceInput() {

    }
}

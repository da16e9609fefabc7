/*
 * Offers four sort orders for the downloads explorer as a radio group. The stored order is
 * preselected from preferences. Choosing an order stores its number (0 newest, 1 oldest, 2 A–Z, 3
 * Z–A) under "de_sort_mode", refreshes the explorer section if the host has one, and closes the
 * dialog at once, without any confirm button.
 */
package com.fenribex.view.dialogs;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.RadioGroup;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.TopAppSectionsSupport;
import com.fenribex.common.view.sections.explorer.DownloadsExplorerSection;
import com.fenribex.util.PreferencesUtils;

public class DownloadsExplorerSortDialog extends CustomDialog {

    public DownloadsExplorerSortDialog() {
        super(R.layout.dialog_downloads_explorer_sort);
        setTitleResource(R.string.downloads_explorer_sort_dialog_title);
    }

    public static DownloadsExplorerSortDialog newInstance() {
        return new DownloadsExplorerSortDialog();
    }

    /**
     * The preference is written before the refresh, and the dialog closes whether or not a section
     * is found.
     */
    final void setSortMode(int sortMode) {
        PreferencesUtils.putInt(getActivity(), "de_sort_mode", sortMode);

        TopAppSectionsSupport topAppSectionsSupport = (TopAppSectionsSupport) getActivity();
        if (topAppSectionsSupport != null) {
            DownloadsExplorerSection downloadsExplorerSection = topAppSectionsSupport.getDownloadsExplorerSection();
            if (downloadsExplorerSection != null) {
                downloadsExplorerSection.refresh();
            }
        }

        closeDialog();
    }

    /**
     * Only delegates, so button 1 closes the dialog without changing the sort.
     */
    @Override
    protected void onButton1Clicked() {
        super.onButton1Clicked();
    }

    @Override
    protected void setupViewContent(View view) {
        super.setupViewContent(view);

        RadioGroup sortGroup = (RadioGroup) view.findViewById(R.id.de_sort);

        // The stored sort mode is the index of its radio button in the group
        int currentSortMode = PreferencesUtils.getInt(getActivity(), "de_sort_mode", 0);
        // The children of the group must follow the 0–3 order used in the switch. A stored value
        // at or beyond the child count makes getChildAt return null, and the next line then
        // throws.
        AppCompatRadioButton currentSortItem = (AppCompatRadioButton) sortGroup.getChildAt(currentSortMode);
        // This runs before the listener is attached, so preselecting the stored mode does not
        // count as a choice and close the dialog.
        currentSortItem.setChecked(true);

        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The switch matches button ids, not indexes, and ignores any id it does not list.
                switch (checkedId) {
                    case R.id.de_sort_newest:
                        setSortMode(0);
                        break;
                    case R.id.de_sort_oldest:
                        setSortMode(1);
                        break;
                    case R.id.de_sort_az:
                        setSortMode(2);
                        break;
                    case R.id.de_sort_za:
                        setSortMode(3);
                        break;
                }
            }
        });
    }
}

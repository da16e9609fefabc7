/*
 * Lists the open browser tabs, with a floating button that adds a new tab at the start page. The
 * root view is inflated once, with header and footer views and a TabsAdapter, and later reused
 * after being taken off its old parent. The button is visible only while the activity can add
 * another tab, checked on every onCreateView and again whenever the adapter calls
 * refreshViewControls. The current tab number lives in the fragment arguments and is copied into
 * and out of the saved state bundle.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.browser.BrowserTabsSection;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.util.UIUtils;
import com.fenribex.view.adapters.TabsAdapter;
import com.fenribex.view.toolbar.TabsToolbar;
import com.fenribex.view.toolbar.adapter.TabsToolbarAdapter;

public class TabsFragment  extends BaseFragment implements BrowserTabsSection {

    private TabsToolbar toolbar;
    private View rootView;
    /**
     * Assigned during the first onCreateView; the adapter callback and the visibility update read
     * it.
     */
    FloatingActionButton fab;

    @Override
    public void initialize(Bundle arguments) {
        arguments.putInt("BaseFragment.ARG_SECTION_NUMBER", 9);
        setArguments(arguments);
    }

    @Override
    protected boolean checkPermissions() {
        return false;
    }

    @Override
    public int getPrimaryColor() {
        return Color.argb(230, 0, 0, 0);
    }

    @Override
    public boolean isBannerEnabled() {
        return false;
    }

    @Override
    public SectionToolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (toolbar == null || toolbar.getContext() != activity) {
            // The toolbar and its adapter are both tied to the activity being attached, and are
            // rebuilt only when that activity changes.
            toolbar = new TabsToolbar(activity, this, new TabsToolbarAdapter(activity, this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tabs, container, false);
            ListView listView = (ListView) rootView.findViewById(R.id.tabs_list);
            // Header and footer views are added before setAdapter, which older ListView versions
            // require.
            UIUtils.addHeaderAndFooterViews(listView, 4);

            listView.setAdapter(new TabsAdapter(inflater.getContext(), mainActivity) {
                @Override
                protected void refreshViewControls() {
                    // The adapter calls this when tabs change, so the button hides once no further
                    // tab can be added.
                    fab.setVisibility(mainActivity.canAddNewBrowserTab() ? View.VISIBLE : View.GONE);
                }
            });

            fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

            UIUtils.fixFabMargins(mainActivity, fab);

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.addNewBrowserTab("BrowserFragment.START_PAGE", false);
                }
            });

        } else {
            ViewGroup vg = (ViewGroup) rootView.getParent();
            if (vg != null) vg.removeView(rootView);
        }

        // Checked on every call, since whether another tab can be added may change while the view
        // is off screen.
        fab.setVisibility(mainActivity.canAddNewBrowserTab() ? View.VISIBLE : View.GONE);

        return rootView;
    }


    @Override
    public int getCurrentTabNumber() {
        // Gives 0 if no tab number has been stored yet.
        return getArguments().getInt("TabsFragment.ARG_CURRENT_TAB_NUMBER");
    }


    @Override
    public void setCurrentTabNumber(int currentTabNumber) {
        getArguments().putInt("TabsFragment.ARG_CURRENT_TAB_NUMBER", currentTabNumber);
    }


    @Override
    protected void restoreState(final Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        // The saved number goes back into the arguments, where getCurrentTabNumber reads it; a
        // bundle without the key gives 0.
        this.getArguments().putInt("TabsFragment.ARG_CURRENT_TAB_NUMBER", savedInstanceState.getInt("TabsFragment.ARG_CURRENT_TAB_NUMBER"));
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // Saved so restoreState can put the number back after recreation.
        outState.putInt("TabsFragment.ARG_CURRENT_TAB_NUMBER", getCurrentTabNumber());
    }
}

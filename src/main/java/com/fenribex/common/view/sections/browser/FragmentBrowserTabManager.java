/*
 * Supplies BrowserFragment instances as the tabs for BrowserTabManager. Before creating one it
 * looks up a fragment already held by the FragmentManager under that tab's tag, so an existing
 * fragment is reused rather than duplicated.
 */
package com.fenribex.common.view.sections.browser;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.fenribex.view.fragments.BrowserFragment;

public class FragmentBrowserTabManager extends BrowserTabManager {
    private FragmentManager fragmentManager;

    public FragmentBrowserTabManager(Context context, FragmentManager manager) {
        super(context);
        fragmentManager = manager;
    }

    @Override
    protected BrowserTab getBrowserTab(int number) {
        BrowserFragment fragment;
        // The tag is the class name plus the number, so tab 3 gets a tag ending in
        // BrowserFragment3. A new fragment receives its tab number through arguments.
        String tag = BrowserFragment.class.getName() + number;
        fragment = (BrowserFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            Bundle arguments = new Bundle();
            arguments.putInt("BrowserFragment.ARG_TAB_NUMBER", number);
            fragment = new BrowserFragment();
            fragment.initialize(arguments);
        }
        return fragment;
    }
}

/*
 * Configures the toolbar for the browser section. The action bar hides the title and enables a
 * custom view and the home button. The toolbar is taller and has padding, and its horizontal inset
 * is small.
 */
package com.fenribex.common.view.toolbar.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.ActionBar;

import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.util.UIUtils;

public class BrowserToolbarAdapter extends DefaultToolbarAdapter {

    public BrowserToolbarAdapter(Context context, TopAppSection section) {
        super(context, section);
    }

    @Override
    public int getContentInsetX() {
        // Unlike the default inset, this is a raw pixel count and is not converted from dp, so its
        // visual size varies with screen density.
        return 12;
    }

    @Override
    public int getContentInsetY() {
        return 0;
    }

    @Override
    public int getPadding() {
        return (int) UIUtils.convertDpToPixel(6.0F, getContext());
    }

    @Override
    public int getToolbarHeight() {
        // 68dp converted to pixels for the current display; resize in the default adapter applies
        // this value at once.
        return (int) UIUtils.convertDpToPixel(68.0F, getContext());
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(true);
        // The title is hidden because custom view display is turned on in the next step, and
        // getTitle returns null.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A transparent icon keeps the home slot clickable without drawing an image.
            actionBar.setIcon(android.R.color.transparent);
        }
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public String getTitle() {
        return null;
    }

}

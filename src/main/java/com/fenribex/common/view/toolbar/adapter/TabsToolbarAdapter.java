/*
 * Configures the toolbar for the tabs section. It keeps the default title, which is null, and
 * hides title display. Resizing animates from the toolbar's current height to the default height
 * over 250 units instead of jumping.
 */
package com.fenribex.common.view.toolbar.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.util.UIUtils;

public class TabsToolbarAdapter extends DefaultToolbarAdapter {

    public TabsToolbarAdapter(Context context, TopAppSection section) {
        super(context, section);
    }

    @Override
    public void resize(Toolbar toolbar) {
        // Reads the height before animating, so the animation starts wherever the previous section
        // left the toolbar.
        UIUtils.animateHeight(toolbar, toolbar.getHeight(), getToolbarHeight(), 250);
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayShowCustomEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            actionBar.setIcon(android.R.color.transparent);
        }
    }

}

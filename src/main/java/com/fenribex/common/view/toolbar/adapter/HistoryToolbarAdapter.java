/*
 * Configures the toolbar for the history section. It enables the up indicator and hides the action
 * bar title. It also acts as a click listener that asks the host to show the browser tab. Resizing
 * animates from the current height to the default height instead of jumping.
 */
package com.fenribex.common.view.toolbar.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.common.view.sections.TopAppSectionsSupport;
import com.fenribex.util.UIUtils;

public class HistoryToolbarAdapter extends DefaultToolbarAdapter implements View.OnClickListener {

    public HistoryToolbarAdapter(Context context, TopAppSection section) {
        super(context, section);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.title_section_history);
    }

    @Override
    public boolean isUpIndicatorEnabled() {
        return true;
    }

    /**
     * Casts the context given at construction; this throws ClassCastException unless that context
     * implements TopAppSectionsSupport.
     */
    @Override
    public void onClick(View view) {
        ((TopAppSectionsSupport) getContext()).showBrowserTab();
    }

    @Override
    public void resize(Toolbar toolbar) {
        // Starts from the toolbar's current height, so coming from a section of a different height
        // grows or shrinks smoothly over 250 units.
        UIUtils.animateHeight(toolbar, toolbar.getHeight(), getToolbarHeight(), 250);
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(true);
        // getTitle still returns the history string, but the action bar does not display it.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            actionBar.setIcon(android.R.color.transparent);
        }
    }

}

/*
 * Base toolbar configuration that each section adapter extends. It holds the context and the
 * section, paints the background with the section's primary colour, shows the plain title, and
 * sizes the toolbar to the appcompat material action bar height. Subclasses override single
 * answers such as the title or the action bar flags. resize uses getToolbarHeight, so a subclass
 * that overrides only the height also changes how resize sets it.
 */
package com.fenribex.common.view.toolbar.adapter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.util.UIUtils;

public class DefaultToolbarAdapter implements ToolbarAdapter {

    /**
     * Used to resolve dimensions and strings; subclasses reach it through getContext.
     */
    private Context context;

    private TopAppSection section;

    public DefaultToolbarAdapter(Context context, TopAppSection section) {
        this.context = context;
        this.section = section;
    }

    @Override
    public Drawable getBackground() {
        // Builds a new drawable on every call, filled with the section's current primary colour.
        return new ColorDrawable(section.getPrimaryColor());
    }

    @Override
    public ColorFilter getColorFilter() {
        return null;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public View getCustomView(ViewGroup parent) {
        // Null means no custom view, which matches setupActionBar disabling custom display.
        return null;
    }

    @Override
    public Drawable getUpIndicator() {
        return null;
    }

    public TopAppSection getSection() {
        return section;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getContentInsetX() {
        // A 72dp horizontal inset, converted to pixels with the context's resources.
        return (int) UIUtils.convertDpToPixel(72.0F, context.getResources());
    }

    @Override
    public int getContentInsetY() {
        return 0;
    }

    @Override
    public int getPadding() {
        return 0;
    }

    @Override
    public boolean isUpIndicatorEnabled() {
        return false;
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setDisplayShowCustomEnabled(false);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            actionBar.setIcon(android.R.color.transparent);
        }
    }

    @Override
    public int getToolbarHeight() {
        // The dimension is already in pixels; casting to int truncates any fraction.
        return (int) context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
    }

    @Override
    public void resize(Toolbar toolbar) {
        // Sets the height immediately without animation; the tabs and history adapters override
        // this to animate.
        UIUtils.setHeight(toolbar, getToolbarHeight());
    }
}

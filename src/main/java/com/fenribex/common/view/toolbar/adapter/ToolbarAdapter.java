/*
 * Describes how each section shapes the shared toolbar: background and colour filter, optional
 * custom view and up indicator, title, insets, padding and height. setupActionBar sets the display
 * flags, and resize applies the height to a toolbar.
 */
package com.fenribex.common.view.toolbar.adapter;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

public interface ToolbarAdapter {

    public Drawable getBackground();

    public ColorFilter getColorFilter();

    public View getCustomView(ViewGroup parent);

    public Drawable getUpIndicator();

    public String getTitle();

    public int getContentInsetX();

    public int getContentInsetY();

    public int getPadding();

    public int getToolbarHeight();

    public boolean isUpIndicatorEnabled();

    /**
     * Implementations shown here set flags and the icon only; title text and custom view come from
     * the other methods.
     */
    public void setupActionBar(ActionBar actionBar);
    
    public void resize(Toolbar toolbar);

}

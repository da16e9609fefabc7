/*
 * Styles the browser toolbar for this app and ties its up indicator to the tab's history. It
 * supplies a background drawable, a colour filter and a lazily built address-bar view. The up
 * indicator is shown only while the tab can go back, and a click on it steps back one page.
 */
package com.fenribex.view.toolbar.adapter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.browser.BrowserTab;

public class BrowserToolbarAdapter extends com.fenribex.common.view.toolbar.adapter.BrowserToolbarAdapter implements View.OnClickListener {

    private View customView;
    /**
     * Kept here to query and move through the tab's history on each indicator check and click.
     */
    private BrowserTab browserTab;

    public BrowserToolbarAdapter(Context context, BrowserTab browserTab) {
        super(context, browserTab);
        this.browserTab = browserTab;
    }

    @Override
    public Drawable getBackground() {
        return ContextCompat.getDrawable(getContext(), R.drawable.browser_toolbar_bg);
    }

    @Override
    public ColorFilter getColorFilter() {
        // A fixed ARGB colour in MULTIPLY mode, which scales each colour channel of the filtered
        // pixels by the filter colour's channel.
        return new PorterDuffColorFilter(0xFF646464, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public View getCustomView(ViewGroup viewGroup) {
        // Inflated once and then cached, so every call returns the same view and only the first
        // call's viewGroup supplies layout parameters; false leaves attaching to the caller.
        if (customView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            customView = layoutInflater.inflate(R.layout.browser_address_bar, viewGroup, false);
        }

        return customView;
    }

    @Override
    public boolean isUpIndicatorEnabled() {
        return browserTab.canGoBackward();
    }

    /**
     * Handles back navigation
     */
    @Override
    public void onClick(View v) {
        // Checked again on click because the history can change between showing the indicator and
        // the tap.
        if (browserTab.canGoBackward()) {
            browserTab.goBackward();
        }
    }
}

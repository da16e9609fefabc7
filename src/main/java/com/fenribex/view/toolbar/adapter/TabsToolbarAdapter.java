/*
 * Sets up the tabs-list toolbar so that its up indicator is a cancel icon that is always enabled
 * and, when clicked, switches back to showing the browser tab.
 */
package com.fenribex.view.toolbar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.TopAppSectionsSupport;
import com.fenribex.common.view.sections.browser.BrowserTabsSection;

public class TabsToolbarAdapter extends com.fenribex.common.view.toolbar.adapter.TabsToolbarAdapter implements View.OnClickListener {

    private BrowserTabsSection browserTabsSection;

    public TabsToolbarAdapter(Context context, BrowserTabsSection browserTabsSection) {
        super(context, browserTabsSection);
        this.browserTabsSection = browserTabsSection;
    }

    @Override
    public Drawable getUpIndicator() {
        return ContextCompat.getDrawable(getContext(), R.drawable.ic_cancel_white);
    }

    @Override
    public boolean isUpIndicatorEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context must implement TopAppSectionsSupport, or this cast throws
        // ClassCastException.
        TopAppSectionsSupport topAppSections = (TopAppSectionsSupport) getContext();
        // The manager's current tab, which closing tabs in the list keeps right.
        topAppSections.showBrowserTab();
    }
}

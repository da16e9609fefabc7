/*
 * Carries a browser tab to the screenshot decoder through a weak reference, so a pending or cached
 * request does not keep the tab reachable.
 */
package com.fenribex.common.image.glide;

import com.fenribex.common.view.sections.browser.BrowserTab;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class ScreenShotMakerParams {
    private WeakReference<BrowserTab> tab;

    public ScreenShotMakerParams(BrowserTab tab) {
        this.tab = new WeakReference<BrowserTab>(tab);
    }

    public BrowserTab getBrowserTab() {
        return tab != null ? tab.get() : null;
    }

    public String getId() {
        BrowserTab t = getBrowserTab();
        // For example, tab number 3 gives 00000003- followed by its URL. A tab that has been
        // collected gives the literal NULL.
        return t == null ? "NULL" : String.format(Locale.ROOT, "%08x-%s",  t.getTabNumber(), t.getUrl());
    }

}

/*
 * Contract for a tabs section that reports the current tab number and lets callers change it.
 */
package com.fenribex.common.view.sections.browser;

import com.fenribex.common.view.sections.TopAppSection;

public interface BrowserTabsSection extends TopAppSection {
    public int getCurrentTabNumber();
    public void setCurrentTabNumber(int number);
}

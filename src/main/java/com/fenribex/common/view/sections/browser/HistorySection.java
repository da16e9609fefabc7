/*
 * Contract for a history section that refreshes and removes one entry by id and list position.
 */
package com.fenribex.common.view.sections.browser;

import com.fenribex.common.view.sections.TopAppSection;

public interface HistorySection extends TopAppSection {
    public void refresh();
    public void removeHistoryItem(Long itemId, int itemPosition);
}

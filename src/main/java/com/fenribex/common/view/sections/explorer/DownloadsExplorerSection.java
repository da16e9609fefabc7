/*
 * Contract for a downloads explorer section whose content can be refreshed.
 */
package com.fenribex.common.view.sections.explorer;

import com.fenribex.common.view.sections.TopAppSection;

public interface DownloadsExplorerSection extends TopAppSection {
    public void refresh();
}

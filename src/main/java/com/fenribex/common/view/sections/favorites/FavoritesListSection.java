/*
 * Contract for a favorites list section, adding only a content refresh.
 */
package com.fenribex.common.view.sections.favorites;

import com.fenribex.common.view.sections.TopAppSection;

public interface FavoritesListSection extends TopAppSection {
    public void refresh();
}

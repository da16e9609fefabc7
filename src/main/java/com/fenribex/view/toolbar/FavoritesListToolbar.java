/*
 * Binds the shared favorites list toolbar to this app, passing its context and section straight to
 * the superclass.
 */
package com.fenribex.view.toolbar;

import android.content.Context;

import com.fenribex.common.view.sections.TopAppSection;

public class FavoritesListToolbar extends com.fenribex.common.view.toolbar.FavoritesListToolbar {

    public FavoritesListToolbar(Context context, TopAppSection topAppSection) {
        super(context, topAppSection);
    }
}

package com.fenribex.view.fragments;

/**
 * Stored by ordinal in saved state; reordering breaks restoring saved state.
 */
enum CurrentView {
        HISTORY_THUMBNAILS
        , BROWSER;
        }

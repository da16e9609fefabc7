package com.fenribex.view.widget.adapter;

import android.widget.TextView;

/**
 * Row views cached in the row's tag by getView.
 */
class BrowserAddressBarSuggestionsAdapter$ViewHolder {
        TextView titleView;
        TextView urlView;
    }

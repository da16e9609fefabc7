/*
 * An address field whose suggestion list can open with no typed text: filtering is allowed on an
 * empty field and is rerun on each focus gain. The field also gives up focus whenever a key is
 * consumed before the input method sees it.
 */
package com.fenribex.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

public class BrowserAddressBar extends AutoCompleteTextView {

    public BrowserAddressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public BrowserAddressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BrowserAddressBar(Context context) {
        super(context);
    }

    @Override
    public boolean enoughToFilter() {
        // Returning true lets filtering run with zero typed characters, so suggestions can show on
        // an empty field.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && getAdapter() != null) {
            // Refilters the current text as soon as focus arrives so suggestions appear at once;
            // filtering needs an adapter, hence the null check.
            performFiltering(getText(), 0);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean result = super.onKeyPreIme(keyCode, event);
        // When the superclass consumes the key before the input method, such as the back key
        // closing the suggestion list, focus is also dropped from the field.
        if (result) {
            clearFocus();
        }
        return result;
    }
}

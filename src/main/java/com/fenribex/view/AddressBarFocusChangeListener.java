/*
 * Keeps AddressBar's focused flag and end drawable in step with focus, for the bar given to the
 * constructor only. Gaining focus shows clearDrawable; losing it restores activeDrawable, which
 * may be null and then leaves no button.
 */
package com.fenribex.view;

import android.view.View;

class AddressBarFocusChangeListener implements View.OnFocusChangeListener {
    private AddressBar addressBar;

    AddressBarFocusChangeListener(AddressBar addressBar) {
        this.addressBar = addressBar;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == addressBar) {
            // While focused the end drawable acts as a clear button
            if (hasFocus) {
                addressBar.setCompoundDrawables(null, null, addressBar.clearDrawable, null);
                addressBar.focused = true;
            } else {
                addressBar.setCompoundDrawables(null, null, addressBar.activeDrawable, null);
                addressBar.focused = false;
            }
        }
    }
}

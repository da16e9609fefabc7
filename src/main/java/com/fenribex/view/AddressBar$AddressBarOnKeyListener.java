package com.fenribex.view;

import android.view.KeyEvent;
import android.view.View;

final class AddressBar$AddressBarOnKeyListener implements View.OnKeyListener {
    private AddressBar addressBar;

    AddressBar$AddressBarOnKeyListener(AddressBar addressBar) {
        this.addressBar = addressBar;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Enter on key down submits and is consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    addressBar.onAddress(addressBar.getAddress());
                    return true;
                default:
                    return false;
            }
        }
        // Every other non-DOWN event is consumed, except Back's, which the activity turns into
        // onBackPressed.
        return keyCode != KeyEvent.KEYCODE_BACK;
    }
}

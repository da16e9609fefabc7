package com.fenribex.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class AddressBar$AddressBarOnEditorActionListener implements TextView.OnEditorActionListener {
    private AddressBar addressBar;

    AddressBar$AddressBarOnEditorActionListener(AddressBar addressBar) {
        this.addressBar = addressBar;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A null event comes from soft-keyboard actions. For hardware events only ACTION_DOWN is
        // handled, so a press is not submitted twice.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            // Any of these IME actions, or Enter, submits the address. NEXT is included so
            // keyboards that show Next instead of Go still submit.
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                ((InputMethodManager) addressBar.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(addressBar.getWindowToken(), 0);
                // The keyboard is hidden before the listener runs. The submitted text is whatever
                // is in the field, even if empty.
                addressBar.onAddress(addressBar.getAddress());
                return true;
            }
        }
        // Returning false lets the default editor handling run.
        return false;
    }
}

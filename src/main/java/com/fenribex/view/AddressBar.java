/*
 * A single-line address field whose end drawable works as a reload, stop or clear button, and
 * which passes submitted text and button taps to optional listeners. initialize gives each
 * drawable its bounds and installs four helper listeners that call back into onAddress, onRefresh
 * and onStop, each of which does nothing while its listener is unset. showReloadButton,
 * showStopButton and hideButton choose activeDrawable. AddressBarFocusChangeListener keeps focused
 * current, showing clearDrawable while the field has focus and restoring activeDrawable when it
 * loses focus. AddressBarDrawableClickListener reads the same two fields to decide what a tap on
 * the end drawable means.
 */
package com.fenribex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;

public class AddressBar extends AutoCompleteTextViewWithCompoundDrawables {
    private OnAddressListener addressListener;
    private OnReloadListener reloadListener;
    private OnStopListener stopListener;

    /**
     * End button for the unfocused state; a tap is routed by comparing it by identity with
     * reloadDrawable and stopDrawable, so it holds one of those instances or null.
     */
    Drawable activeDrawable;
    Drawable clearDrawable;
    Drawable reloadDrawable;
    Drawable stopDrawable;

    /**
     * Set only by AddressBarFocusChangeListener; while true, the show methods record their choice
     * without displaying it.
     */
    boolean focused;

    public AddressBar(Context context) {
        super(context);
        initialize();
    }

    public AddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AddressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        // Bounds are set here because setCompoundDrawables uses each drawable's own bounds, and
        // the parent view hit-tests taps against those same bounds.
        reloadDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_addressbar_refresh);
        reloadDrawable.setBounds(0, 0, reloadDrawable.getIntrinsicWidth(), reloadDrawable.getIntrinsicHeight());

        stopDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_addressbar_stop);
        stopDrawable.setBounds(0, 0, stopDrawable.getIntrinsicWidth(), stopDrawable.getIntrinsicHeight());

        clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_addressbar_stop);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());

        // Each helper keeps a reference back to this view and reaches its package-private
        // callbacks and fields.
        setOnEditorActionListener(new AddressBarOnEditorActionListener(this));
        setOnKeyListener(new AddressBarOnKeyListener(this));
        setOnFocusChangeListener(new AddressBarFocusChangeListener(this));

        setDrawableClickListener(new AddressBarDrawableClickListener(this));
    }

    final void onAddress(String address) {
        if (addressListener != null) {
            addressListener.onAddress(address);
        }
    }

    final void onRefresh() {
        if (reloadListener != null) {
            reloadListener.onReload();
        }
    }

    final void onStop() {
        if (stopListener != null) {
            stopListener.onStop();
        }
    }

    public String getAddress() {
        return getText().toString();
    }

    /**
     * With a null end drawable there is no button, and a later focus loss also shows none until a
     * show method runs.
     */
    public void hideButton() {
        activeDrawable = null;
        setCompoundDrawables(null, null, activeDrawable, null);
    }

    public void setAddress(String address) {
        setText(address);
    }

    public void setOnAddressListener(OnAddressListener addressListener) {
        this.addressListener = addressListener;
    }

    public void setOnReloadListener(OnReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    public void setOnStopListener(OnStopListener stopListener) {
        this.stopListener = stopListener;
    }

    /**
     * While focused the clear drawable stays; the stored choice appears when focus is lost.
     */
    public void showReloadButton() {
        activeDrawable = reloadDrawable;
        if (!focused) {
            setCompoundDrawables(null, null, activeDrawable, null);
        }
    }

    public void showStopButton() {
        activeDrawable = stopDrawable;
        if (!focused) {
            setCompoundDrawables(null, null, activeDrawable, null);
        }
    }

    public interface OnAddressListener {
        void onAddress(String url);
    }

    public interface OnReloadListener {
        void onReload();
    }

    public interface OnStopListener {
        void onStop();
    }

    static final class AddressBarOnEditorActionListener implements TextView.OnEditorActionListener {
        private AddressBar addressBar;

        AddressBarOnEditorActionListener(AddressBar addressBar) {
            this.addressBar = addressBar;
        }

        @Override
        public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Soft-keyboard actions arrive with a null event and hardware keys as DOWN then UP;
            // only the null or DOWN case is handled, so one press submits once here. Example:
            // pressing Go gives IME_ACTION_GO with a null event, which passes both tests.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    ((InputMethodManager) addressBar.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(addressBar.getWindowToken(), 0);
                    // The keyboard is hidden before the listener runs, and returning true marks
                    // the action as handled.
                    addressBar.onAddress(addressBar.getAddress());
                    return true;
                }
            }
            return false;
        }
    }

    static final class AddressBarOnKeyListener implements View.OnKeyListener {
        private AddressBar addressBar;

        AddressBarOnKeyListener(AddressBar addressBar) {
            this.addressBar = addressBar;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            // Enter submits on its DOWN event; every other DOWN returns false, so normal typing
            // and navigation still reach the view.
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
}

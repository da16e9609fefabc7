package com.fenribex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.devandro.free.downloadmanager.R;

/**
 * Address field whose end drawable switches between reload, stop and clear. The clear icon is
 * shown while focused; otherwise activeDrawable is shown.
 */
public class AddressBar extends AutoCompleteTextViewWithCompoundDrawables {
    private AddressBar$OnAddressListener addressListener;
    private AddressBar$OnReloadListener reloadListener;
    private AddressBar$OnStopListener stopListener;

    Drawable activeDrawable;
    Drawable clearDrawable;
    Drawable reloadDrawable;
    Drawable stopDrawable;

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

    /**
     * Runs from every constructor. Bounds must be set here because setCompoundDrawables draws with
     * the drawable's current bounds and the base class hit-tests against them.
     */
    private void initialize() {
        reloadDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_addressbar_refresh);
        reloadDrawable.setBounds(0, 0, reloadDrawable.getIntrinsicWidth(), reloadDrawable.getIntrinsicHeight());

        stopDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_addressbar_stop);
        stopDrawable.setBounds(0, 0, stopDrawable.getIntrinsicWidth(), stopDrawable.getIntrinsicHeight());

        // clearDrawable uses the same resource as stopDrawable but is a separate instance. The
        // click listener tells the two apart by reference, so they must stay distinct objects.
        clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_addressbar_stop);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());

        setOnEditorActionListener(new AddressBar$AddressBarOnEditorActionListener(this));
        setOnKeyListener(new AddressBar$AddressBarOnKeyListener(this));
        setOnFocusChangeListener(new AddressBarFocusChangeListener(this));

        setDrawableClickListener(new AddressBarDrawableClickListener(this));
    }

    /**
     * Each callback is dropped silently when no listener is set.
     */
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
     * activeDrawable is cleared as well, so losing focus later does not bring a button back.
     */
    public void hideButton() {
        activeDrawable = null;
        setCompoundDrawables(null, null, activeDrawable, null);
    }

    public void setAddress(String address) {
        setText(address);
    }

    public void setOnAddressListener(AddressBar$OnAddressListener addressListener) {
        this.addressListener = addressListener;
    }

    public void setOnReloadListener(AddressBar$OnReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    public void setOnStopListener(AddressBar$OnStopListener stopListener) {
        this.stopListener = stopListener;
    }

    /**
     * While focused only the chosen button is recorded. The focus listener shows it once focus is
     * lost.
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
}

/*
 * Maps a tap on the address bar's end drawable to an action. While the bar is focused the tap
 * clears the text; otherwise it calls onRefresh or onStop, depending on which drawable
 * activeDrawable is. With the button hidden, or for any other position, nothing happens.
 */
package com.fenribex.view;

class AddressBarDrawableClickListener implements DrawableClickListener {
    private AddressBar addressBar;

    AddressBarDrawableClickListener(AddressBar addressBar) {
        this.addressBar = addressBar;
    }

    @Override
    public void onClick(DrawableClickListener.DrawablePosition target) {
        if (target == DrawableClickListener.DrawablePosition.END) {
            if (addressBar.focused) {
                addressBar.getEditableText().clear();
            } else if (addressBar.activeDrawable == addressBar.reloadDrawable) {
                addressBar.onRefresh();
            } else if (addressBar.activeDrawable == addressBar.stopDrawable) {
                addressBar.onStop();
            }
        }
    }
}

/*
 * Dialog button handler that ignores the dialog and the button id and just forwards the click to
 * the stored cancel callback.
 */
package com.fenribex.web;

import android.content.DialogInterface;

final class CancelButtonClickListener implements DialogInterface.OnClickListener {
    private BasicAuthDialog.OnCancelListener cancelListener;

    CancelButtonClickListener(BasicAuthDialog.OnCancelListener onCancelListener) {
        cancelListener = onCancelListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        cancelListener.onCancel();
    }
}

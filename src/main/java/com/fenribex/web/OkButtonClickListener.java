/*
 * Reads both fields only when OK is clicked, so the callback gets the final text. Empty fields
 * arrive as empty strings rather than null.
 */
package com.fenribex.web;

import android.content.DialogInterface;
import android.widget.EditText;

final class OkButtonClickListener implements DialogInterface.OnClickListener {
    private EditText passwordField;
    private BasicAuthDialog.OnOkListener okListener;
    private EditText userNameField;

    OkButtonClickListener(EditText userNameBox, EditText passwordBox, BasicAuthDialog.OnOkListener onOkListener) {
        userNameField = userNameBox;
        passwordField = passwordBox;
        okListener = onOkListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        String userName = userNameField.getText().toString();
        String password = passwordField.getText().toString();
        okListener.onOk(userName, password);
    }
}

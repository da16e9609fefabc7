/*
 * Builds and shows a dialog that asks for a user name and password, then reports the result
 * through one of two abstract callbacks. The content is built in code as a vertical layout with a
 * label and a text field for each value. The OK button hands the field texts to OnOkListener
 * through OkButtonClickListener, and the Cancel button calls OnCancelListener through
 * CancelButtonClickListener.
 */
package com.fenribex.web;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;

public class BasicAuthDialog {

    public static void show(Context context, OnOkListener onOkListener, OnCancelListener onCancelListener) {
        LinearLayout linearLayout = new LinearLayout(context);
        TextView userNameText = new TextView(context);
        EditText userNameBox = new EditText(context);
        TextView passwordText = new TextView(context);
        EditText passwordBox = new EditText(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        userNameText.setText(context.getString(R.string.basic_auth_dialog_user_name));
        passwordText.setText(context.getString(R.string.basic_auth_dialog_password));
        // A text variation needs the TEXT class beside it; the PASSWORD variation masks what the
        // user types.
        passwordBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        linearLayout.addView(userNameText);
        linearLayout.addView(userNameBox);
        linearLayout.addView(passwordText);
        linearLayout.addView(passwordBox);
        // Because the dialog is not cancelable, back presses and outside taps do not close it, so
        // it closes through one of the two buttons and its callback.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.basic_auth_dialog_title))
                .setView(linearLayout)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_ok, new OkButtonClickListener(userNameBox, passwordBox, onOkListener))
                .setNegativeButton(R.string.btn_cancel, new CancelButtonClickListener(onCancelListener)).create().show();
    }

    /**
     * The callbacks are abstract classes rather than interfaces, so a caller must subclass them
     * and cannot use a lambda.
     */
    public abstract static class OnCancelListener {

        public abstract void onCancel();
    }

    public abstract static class OnOkListener {
        public abstract void onOk(String userName, String password);
    }
}

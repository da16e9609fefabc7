/*
 * Base for Yes/No dialogs. Every constructor except the plain layout one ends in a single
 * constructor that stores the title and message, either as text or as a resource id, and labels
 * the buttons No and Yes. Button 1 closes the dialog and then calls onNegativeResult. Button 2
 * asks onPositiveResult and closes only when it returns true. A cancel by Back or an outside touch
 * reaches onCancelDialog, so each subclass chooses which of these hooks to override.
 */
package com.fenribex.view.dialogs;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

import com.devandro.free.downloadmanager.R;

public abstract class ConfirmationDialog extends CustomDialog {

    @SuppressLint("ValidFragment")
    public ConfirmationDialog(int layoutId) {
        super(layoutId);
    }

    @SuppressLint("ValidFragment")
    protected ConfirmationDialog(Integer mainTitleResId, Integer mainMessageResId) {
        this(null, mainTitleResId, null, mainMessageResId);
    }

    @SuppressLint("ValidFragment")
    protected ConfirmationDialog(Integer mainTitleResId, String mainMessage) {
        this(null, mainTitleResId, mainMessage, null);
    }

    @SuppressLint("ValidFragment")
    protected ConfirmationDialog(String mainTitle, Integer mainMessageResId) {
        this(mainTitle, null, null, mainMessageResId);
    }

    @SuppressLint("ValidFragment")
    protected ConfirmationDialog(String mainTitle, String mainMessage) {
        this(mainTitle, null, mainMessage, null);
    }

    @SuppressLint("ValidFragment")
    protected ConfirmationDialog(String mainTitle, Integer mainTitleResId, String mainMessage, Integer mainMessageResId) {
        // The layout depends on the title: with no title text and no title resource, the no-title
        // layout is used. For example, (null, null, "msg", null) selects
        // dialog_confirmation_no_title.
        this(mainTitle == null && mainTitleResId == null ? R.layout.dialog_confirmation_no_title : R.layout.dialog_confirmation, mainTitle, mainTitleResId, mainMessage, mainMessageResId);
    }

    @SuppressLint("ValidFragment")
    protected ConfirmationDialog(int layoutId, String mainTitle, Integer mainTitleResId, String mainMessage, Integer mainMessageResId) {
        super(layoutId);

        // Both forms may be stored; setupViewContent shows the text and uses the resource only
        // when the text is null.
        setTitle(mainTitle);
        if (mainTitleResId != null) {
            setTitleResource(mainTitleResId);
        }
        setMessage(mainMessage);
        if (mainMessageResId != null) {
            setMessageResource(mainMessageResId);
        }

        setButton1TextResource(R.string.btn_no);
        setButton2TextResource(R.string.btn_yes);
    }

    @Override
    protected void onButton1Clicked() {
        // closeDialog only posts the dismissal, so onNegativeResult runs while the dialog is still
        // on screen.
        closeDialog();
        onNegativeResult();
    }

    @Override
    protected void onButton2Clicked() {
        // Returning false keeps the dialog open, so an override can refuse to proceed.
        if (onPositiveResult()) {
            closeDialog();
        }
    }

    public void onNegativeResult() {

    }

    public boolean onPositiveResult() {
        // Any subclass that reaches Yes without overriding this method fails with this exception.
        throw new RuntimeException("Method must be implemented");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // This runs after the base class has cleared the shared showing flag.
        onCancelDialog();
    }

    public void onCancelDialog() {

    }
}

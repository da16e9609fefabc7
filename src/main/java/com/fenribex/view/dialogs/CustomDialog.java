/*
 * Base DialogFragment for the app's dialogs. A subclass sets the layout, title, message and button
 * texts in its constructor. showDialog then copies them into the fragment arguments through build
 * and setupArgs, and onCreate reads them back, so a recreated instance gets the same content.
 * onCreateView inflates the layout, and setupViewContent fills in the texts and sends button
 * clicks to overridable hooks. All these dialogs share the tag "dialog" and a static flag, which
 * let showDialog refuse a second dialog when singleView is set.
 */
package com.fenribex.view.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;
import com.gc.materialdesign.views.Button;
import com.fenribex.analytics.AnalyticsManager;
import com.fenribex.util.Logger;

public abstract class CustomDialog extends DialogFragment {

    /**
     * This flag is static, so it is shared by every CustomDialog in the process. It is set in
     * showDialog and cleared in closeDialog, or in onCancel when Back or a touch outside cancels
     * the dialog.
     */
    static boolean dialogShowing = false;

    /**
     * Each text is held both as a string and as an Integer resource id, where null means unset.
     * When both are set, the string wins.
     */
    private String title;
    private Integer titleResource;
    private String message;
    private Integer messageResource;
    private String button1Text;
    private Integer button1TextResource;
    private String button2Text;
    private Integer button2TextResource;

    /**
     * Set in setupViewContent; null before the view exists or when the layout has no such button.
     */
    private Button button1View;
    private Button button2View;

    /**
     * Not stored in the arguments; a recreated instance gets it again from its subclass's
     * no-argument constructor.
     */
    private int layoutId;
    private boolean singleView = false;
    /**
     * These flags are not stored in the arguments either, so they must be set before showDialog.
     */
    private boolean cancelable = false;
    private boolean canceledOnTouchOutside = false;

    protected CustomDialog(int layoutId) {
        this.layoutId = layoutId;
    }

    private void build() {
        Bundle bundle = new Bundle();
        // Subclasses extend setupArgs with their own keys, so the Bundle holds the base and
        // subclass state together.
        setupArgs(bundle);
        setArguments(bundle);
    }

    public void closeDialog() {
        // Dismissal runs 10 ms later on a Handler bound to the calling thread's looper. If dismiss
        // throws IllegalStateException, the exception is dropped, but the flag has already been
        // cleared.
        new Handler().postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           try {
                               dialogShowing = false;
                               dismiss();
                           } catch (IllegalStateException e) {
                               // ignored
                           }
                       }
                   }, 10);
    }

    public Button getButton1() {
        return button1View;
    }

    public Button getButton2() {
        return button2View;
    }

    /**
     * By default button 1 closes the dialog and button 2 does nothing; subclasses override button
     * 2 to act.
     */
    protected void onButton1Clicked() {
        closeDialog();
    }

    protected void onButton2Clicked() {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel does not go through closeDialog, so the shared flag has to be reset here.
        dialogShowing = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes, so fields that are not in the
        // arguments (layout, flags, subclass state) are kept.
        setRetainInstance(true);
        // The arguments must not be null, so the dialog has to be shown through showDialog, which
        // sets them in build.
        title = getArguments().getString("title");
        // A resource id is overwritten only when its key is present; otherwise the value set by
        // the constructor stays.
        if (getArguments().containsKey("title.id")) {
            titleResource = getArguments().getInt("title.id");
        }
        message = getArguments().getString("message");
        if (getArguments().containsKey("message.id")) {
            messageResource = getArguments().getInt("message.id");
        }
        button1Text = getArguments().getString("button1.title");
        if (getArguments().containsKey("button1.title.id")) {
            button1TextResource = getArguments().getInt("button1.title.id");
        }
        button2Text = getArguments().getString("button2.title");
        if (getArguments().containsKey("button2.title.id")) {
            button2TextResource = getArguments().getInt("button2.title.id");
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        setCancelable(cancelable);
        // The outside-touch behaviour is taken from the field set before showing.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The title feature has to be requested before any content is set on the window. The
        // transparent background leaves framing to the inflated layout.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(layoutId, container, false);

        setupViewContent(v);

        return v;
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            // With a retained instance, clearing the dismiss message keeps the destruction of the
            // view on a configuration change from dismissing the dialog.
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every argument is copied into the saved state, which is why subclasses read their own
        // keys from savedInstanceState in onCreate.
        outState.putAll(getArguments());
    }

    public void setButton1Text(String button1Text) {
        this.button1Text = button1Text;
    }

    public void setButton1TextResource(int button1TextResource) {
        this.button1TextResource = button1TextResource;
    }

    public void setButton2Text(String button2Text) {
        this.button2Text = button2Text;
    }

    public void setButton2TextResource(int button2TextResource) {
        this.button2TextResource = button2TextResource;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageResource(int messageResource) {
        this.messageResource = messageResource;
    }

    /**
     * When true, showDialog does nothing while another dialog is marked as showing or the previous
     * "dialog" fragment is still added.
     */
    public void setSingleView(boolean singleView) {
        this.singleView = singleView;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleResource(int titleResource) {
        this.titleResource = titleResource;
    }

    protected void setupArgs(Bundle args) {
        // The string keys are always written, even when null, while the id keys are written only
        // when set; onCreate reads them in the same way.
        args.putString("title", title);
        if (titleResource != null) {
            args.putInt("title.id", titleResource);
        }
        args.putString("message", message);
        if (messageResource != null) {
            args.putInt("message.id", messageResource);
        }
        args.putString("button1.title", button1Text);
        if (button1TextResource != null) {
            args.putInt("button1.title.id", button1TextResource);
        }
        args.putString("button2.title", button2Text);
        if (button2TextResource != null) {
            args.putInt("button2.title.id", button2TextResource);
        }
    }

    protected void setupViewContent(View v) {
        // Each view is optional: the no-title confirmation layout has no dialog_title, so the
        // title step is skipped for it.
        TextView titleTextView = (TextView) v.findViewById(R.id.dialog_title);
        if (titleTextView != null) {
            if (title != null) {
                titleTextView.setText(title);
            } else if (titleResource != null) {
                titleTextView.setText(getResources().getString(titleResource));
            }
        }

        TextView messageTextView = (TextView) v.findViewById(R.id.dialog_message);
        if (messageTextView != null) {
            if (message != null) {
                messageTextView.setText(message);
            } else if (messageResource != null) {
                messageTextView.setText(getResources().getString(messageResource));
            }
        }

        button1View = (Button) v.findViewById(R.id.button1);
        if (button1View != null) {
            if (button1Text != null) {
                button1View.setText(button1Text);
            } else if (button1TextResource != null) {
                button1View.setText(getResources().getString(button1TextResource));
            }
            button1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButton1Clicked();
                }
            });
        }

        button2View = (Button) v.findViewById(R.id.button2);
        if (button2View != null) {
            if (button2Text != null) {
                button2View.setText(button2Text);
            } else if (button2TextResource != null) {
                button2View.setText(getResources().getString(button2TextResource));
            }
            button2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButton2Clicked();
                }
            });
        }
    }

    public void showDialog(FragmentActivity activity) {
        // This first check avoids building the arguments at all when a single-view dialog is
        // refused.
        if (singleView && dialogShowing) {
            return;
        }

        build();

        try {
            // Because every dialog uses the same tag, any earlier one is found here and removed in
            // the same transaction that shows the new one.
            Fragment prevFragment = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            FragmentTransaction fragmentTransaction;

            if (prevFragment != null) {
                // A single-view dialog is refused while the earlier fragment is still added, or
                // while the flag says some dialog is up.
                if (singleView && (prevFragment.isAdded() || dialogShowing)) {
                    return;
                }

                fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(prevFragment);
            } else {
                fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            }

            // This guards against showing the same instance twice. The shared flag is set once the
            // transaction is committed, so a show that throws leaves it as it was.
            if (!isAdded()) {
                // The back stack entry lets Back pop this transaction.
                fragmentTransaction.addToBackStack(null);

                show(fragmentTransaction, "dialog");
                dialogShowing = true;
            }
        } catch (IllegalStateException e) {
            Logger.e("mg", "Cannot show dialog", e);

            AnalyticsManager analyticsManager = new AnalyticsManager(activity);
            analyticsManager.trackException(e, false);
        }
    }
}

/*
 * A flat material button whose setEnabled also enables or disables its inner text view so the
 * label matches; the text view is skipped when getTextView returns null.
 */
package com.fenribex.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;

public class FlatButton extends ButtonFlat {

    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        TextView textView = getTextView();
        if (textView != null) {
            textView.setEnabled(enabled);
        }
    }
}

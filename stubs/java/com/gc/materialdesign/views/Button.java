// Stands in for the MaterialDesign library's (navasmdc MaterialDesignLibrary, served by no registry)
// abstract button base com.gc.materialdesign.views.Button: a clickable box that shows its text in
// one centred text view.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class Button extends RelativeLayout {
    private final TextView textView;

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        textView = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(textView, params);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public TextView getTextView() {
        return textView;
    }
}

// Stands in for the MaterialDesign library's (navasmdc MaterialDesignLibrary, served by no registry)
// com.gc.materialdesign.views.ButtonFlat: a flat button whose text is drawn in the accent colour.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class ButtonFlat extends Button {
    public ButtonFlat(Context context, AttributeSet attrs) {
        super(context, attrs);
        getTextView().setTextColor(0xFF1E88E5);
    }
}

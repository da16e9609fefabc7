/*
 * Adapts the material-design library Switch to Checkable by mapping isChecked and toggle onto its
 * isCheck and setChecked, and it ignores touch events so the state changes only through these
 * calls.
 */
package com.fenribex.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Checkable;

public class Switch extends com.gc.materialdesign.views.Switch implements Checkable {

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return isCheck();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void toggle() {
        setChecked(!isCheck());
    }
}

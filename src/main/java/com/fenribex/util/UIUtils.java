package com.fenribex.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;

public class UIUtils {

    /**
     * Before Lollipop the button draws its shadow inside its own bounds, which adds to the margins
     * the layout gives it; the margins are taken back to zero there. From Lollipop on the shadow
     * comes from the elevation and the margins stay.
     */
    public static void fixFabMargins(Activity activity, FloatingActionButton fab) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            fab.setLayoutParams(params);
        }
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}

package com.fenribex.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.devandro.free.downloadmanager.R;

public class UIUtils {

    /**
     * Adds an empty, unselectable header and footer of the given height in dp, so the first and
     * last rows keep a gap to the list's edges. Must run before setAdapter.
     */
    public static void addHeaderAndFooterViews(ListView listView, int heightDp) {
        Context context = listView.getContext();
        int height = (int) convertDpToPixel(heightDp, context);

        View header = new View(context);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        listView.addHeaderView(header, null, false);

        View footer = new View(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        listView.addFooterView(footer, null, false);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Before Lollipop the button draws its shadow inside its own bounds, which already act as a
     * margin, so the margins from the layout are dropped there.
     */
    public static void fixFabMargins(Activity activity, FloatingActionButton fab) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            fab.setLayoutParams(params);
        }
    }

    /**
     * The size of a page thumbnail on the start page and in the tab list: the portrait screen
     * width less the card margins, by the card's thumbnail height.
     */
    public static Dimension getThumbScreenShotDimension(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int margin = context.getResources().getDimensionPixelSize(R.dimen.browser_card_margin);
        int width = Math.min(metrics.widthPixels, metrics.heightPixels) - 2 * margin;
        int height = context.getResources().getDimensionPixelSize(R.dimen.browser_card_thumb_height);
        return new Dimension(width, height);
    }

    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}

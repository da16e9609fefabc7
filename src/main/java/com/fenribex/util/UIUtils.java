package com.fenribex.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.devandro.free.downloadmanager.R;

public class UIUtils {

    public static float convertDpToPixel(float dp, Context context) {
        return convertDpToPixel(dp, context.getResources());
    }

    /**
     * 72 dp at a density of 2.0 gives 144 pixels.
     */
    public static float convertDpToPixel(float dp, Resources resources) {
        return dp * resources.getDisplayMetrics().density;
    }

    /**
     * Adds an empty, unselectable header and footer of the given height in dp, so the first and
     * last rows keep a gap to the list's edges. Must run before setAdapter.
     */
    public static void addHeaderAndFooterViews(ListView listView, int heightDp) {
        int height = (int) convertDpToPixel(heightDp, listView.getContext());
        View header = new View(listView.getContext());
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        listView.addHeaderView(header, null, false);
        View footer = new View(listView.getContext());
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        listView.addFooterView(footer, null, false);
    }

    /**
     * Animates the view's layout height from one value to another over the given milliseconds.
     */
    public static void animateHeight(final View view, int from, int to, int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight(view, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * The navigation button of the toolbar (drawer icon or up arrow), or null if it has none.
     */
    public static View findToolbarHomeView(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                return child;
            }
        }
        return null;
    }

    /**
     * The view holding the toolbar's menu items and overflow button, or null if it has none.
     */
    public static View findToolbarMenuView(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ActionMenuView) {
                return child;
            }
        }
        return null;
    }

    /**
     * Before Lollipop the floating action button draws its shadow inside its own bounds, which
     * already sets it off the edges, so its margins are reduced by the shadow's size there.
     */
    public static void fixFabMargins(Context context, FloatingActionButton fab) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && fab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
            int shadow = (int) convertDpToPixel(8.0f, context);
            params.setMargins(Math.max(0, params.leftMargin - shadow), Math.max(0, params.topMargin - shadow),
                    Math.max(0, params.rightMargin - shadow), Math.max(0, params.bottomMargin - shadow));
            fab.setLayoutParams(params);
        }
    }

    /**
     * Gives the drawer's header the toolbar's height, so its lower edge lines up with the
     * toolbar's. When the window draws under a translucent status bar, the status bar's height is
     * added to the height and to the top padding.
     */
    public static void fixNavigationMenuHeaderPaddingAndHeight(Activity activity, View header) {
        if (header == null) {
            return;
        }
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
            }
        }
        int toolbarHeight = 0;
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(R.attr.actionBarSize, value, true)) {
            toolbarHeight = TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        }
        header.setPadding(header.getPaddingLeft(), statusBarHeight, header.getPaddingRight(), header.getPaddingBottom());
        setHeight(header, toolbarHeight + statusBarHeight);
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
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    public static void setPadding(View view, int padding) {
        view.setPadding(padding, padding, padding, padding);
    }

    /**
     * Start and end insets of the toolbar's content (title and custom view).
     */
    public static void setToolbarContentInsets(Toolbar toolbar, int start, int end) {
        toolbar.setContentInsetsRelative(start, end);
    }

    /**
     * Tints the toolbar's navigation, overflow and menu icons; a null filter takes the tint off.
     */
    public static void setToolbarDrawablesColorFilter(Toolbar toolbar, ColorFilter colorFilter) {
        setColorFilter(toolbar.getNavigationIcon(), colorFilter);
        setColorFilter(toolbar.getOverflowIcon(), colorFilter);
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            setColorFilter(toolbar.getMenu().getItem(i).getIcon(), colorFilter);
        }
    }

    private static void setColorFilter(Drawable drawable, ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(colorFilter);
        }
    }
}

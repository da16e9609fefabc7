/*
 * Draws the theme's list divider after each visible RecyclerView item, below it in vertical lists
 * or to its right in horizontal ones. getItemOffsets reserves space equal to the divider's
 * intrinsic height or width beside each item. onDraw paints the divider into that space beneath
 * the item views.
 */
package com.fenribex.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] attrs = new int[] {
        android.R.attr.listDivider
    };

    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // Reads android:listDivider from the context's theme; the TypedArray is recycled as soon
        // as the drawable has been taken.
        TypedArray styledAttr = context.obtainStyledAttributes(attrs);
        divider = styledAttr.getDrawable(0);
        styledAttr.recycle();

        // Goes through setOrientation so that an invalid value is rejected at construction too.
        setOrientation(orientation);
    }

    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // Dividers fill the list's height inside its top and bottom padding.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int count = parent.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + layoutParams.rightMargin;
            // The intrinsic width, as getItemOffsets reserves.
            int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    public void drawVertical(Canvas canvas, RecyclerView parent) {
        // Dividers fill the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: a child ending at 200 px with an 8 px bottom margin and a 2 px divider gets
            // bounds from 208 to 210, the gap getItemOffsets reserved.
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // VERTICAL reserves space below each item; the only other accepted value, HORIZONTAL,
        // reserves it to the right.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
        else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(canvas, parent);
        }
        else {
            drawHorizontal(canvas, parent);
        }
    }

    public void setOrientation(int orientation) {
        // Any value other than the two LinearLayoutManager constants throws
        // IllegalArgumentException and leaves the current orientation unchanged.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }
}

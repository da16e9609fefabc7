/*
 * Waits for a view to be measured, then sizes each child of a container as a grid cell inside the
 * given margins. Portrait uses 2 columns by 2 rows with the first child spanning the full width,
 * and landscape uses 3 columns in 1 row. The subclass hook is called for each child before its
 * params are applied. The listener stays registered until a layout pass reports a nonzero size,
 * then removes itself.
 */
package com.fenribex.view.layout;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public abstract class ThumbnailsGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private View measuredView;
    private ViewGroup container;
    private ViewGroup.MarginLayoutParams margins;
    
    public ThumbnailsGlobalLayoutListener(View measuredView, ViewGroup container,
            ViewGroup.MarginLayoutParams marginLayoutParams) {
        this.measuredView = measuredView;
        this.container = container;
        this.margins = marginLayoutParams;
    }
    
    private int calculateChildHeight(int viewHeight, int rows) {
        // Integer division. For example, height 1000 with margins 20 and 20 and 2 rows gives 480.
        return (viewHeight - margins.topMargin - margins.bottomMargin) / rows;
    }
    
    private int calculateChildWidth(int viewWidth, int columns) {
        return (viewWidth - margins.leftMargin - margins.rightMargin) / columns;
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        int viewWidth = measuredView.getMeasuredWidth();
        int viewHeight = measuredView.getMeasuredHeight();
        
        // Returning keeps the listener registered, so the next layout pass tries again.
        if (viewWidth == 0 || viewHeight == 0) {
            return; // wait next layout
        }
        
        boolean isLandscape = (viewWidth > viewHeight);
        
        int columns = 2;
        int rows = 2;
        if (isLandscape) {
            columns = 3;
            rows = 1;
        }
    
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            ViewGroup.LayoutParams param = child.getLayoutParams();
    
            boolean isFirstItem = (i == 0);
            // In portrait the first child fills a full row. For example, width 1080 with no
            // margins gives 1080 for it and 540 for the rest.
            boolean useSingleColumn = !isLandscape && isFirstItem;
    
            if (useSingleColumn) {
                param.width = calculateChildWidth(viewWidth, 1);
            } else {
                param.width = calculateChildWidth(viewWidth, columns);
            }
            param.height = calculateChildHeight(viewHeight, rows);
    
            // Called before setLayoutParams applies the size. The last argument is whether this is
            // the first child.
            onThumbnailViewLayoutCalculated(child, param.width, param.height, isFirstItem);
            child.setLayoutParams(param);
        }
        
        // removeOnGlobalLayoutListener exists only from Jelly Bean onward, so older releases use
        // the older method name; this split is why the NewApi lint check is suppressed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            measuredView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            measuredView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
    
    public abstract void onThumbnailViewLayoutCalculated(View calculatedView, int calculatedWidth,
            int calculatedHeight, boolean increaseForMobile);
}

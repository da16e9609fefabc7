/*
 * Arranges children left to right and wraps to a new line when the next child would cross the
 * right edge. onMeasure does all the placing: it measures each child and stores its top-left
 * corner in the child's LayoutParams. onLayout then only applies those stored values, so it
 * depends on a measure pass having run first. A child's gap to its right comes from its
 * layout_spacing, or from horizontalSpacing when that is negative. The measured size is the widest
 * line plus padding by the sum of line heights and vertical gaps.
 */
package com.fenribex.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.devandro.free.downloadmanager.R;

public class FlowLayout extends ViewGroup {
    /**
     * Read from the view's XML attributes in pixels, 0 when absent; used for children whose own
     * spacing is negative.
     */
    private int horizontalSpacing;
    private int verticalSpacing;
    
    public FlowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FenribexFlowLayout);
        try {
            horizontalSpacing = typedArray.getDimensionPixelSize(R.styleable.FenribexFlowLayout_horizontalSpacing, 0);
            verticalSpacing = typedArray.getDimensionPixelSize(R.styleable.FenribexFlowLayout_verticalSpacing, 0);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading throws.
            typedArray.recycle();
        }
    }
    
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Any other params type is replaced through generateLayoutParams(ViewGroup.LayoutParams)
        // before the child is added.
        return layoutParams instanceof LayoutParams;
    }
    
    @Override
    protected FlowLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new LayoutParams(getContext(), attributeSet);
    }
    
    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Only width and height are copied. spacing keeps its default of 0, so such children get
        // no gap rather than horizontalSpacing.
        return new LayoutParams(layoutParams.width, layoutParams.height);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            
            // Positions stored during onMeasure are used as they are, relative to this view;
            // onLayout's own bounds are not consulted.
            child.layout(layoutParams.left,
                    layoutParams.top,
                    layoutParams.left + child.getMeasuredWidth(),
                    layoutParams.top + child.getMeasuredHeight());
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Right edge available to children, excluding the right padding; currentWidth starts at the
        // left padding.
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width, no wrap ever happens and every child stays on one line.
        boolean bounded = (widthMode != View.MeasureSpec.UNSPECIFIED);
        
        int maxChildWidth = 0;
        int height = getPaddingTop();
        int currentWidth = getPaddingLeft();
        int currentHeight = 0;
        
        int spacing = 0;
        
        int childCount = getChildCount();
        for (int j = 0; j < childCount; j++) {
            View child = getChildAt(j);
            
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            
            LayoutParams param = (LayoutParams) child.getLayoutParams();
            spacing = horizontalSpacing;
            if (param.spacing >= 0) {
                spacing = param.spacing;
            }
            
            // Example: a width spec of 300 with 10 px right padding gives width 290. currentWidth
            // 200 plus a 100 px child is 300, which exceeds 290, so the child moves to a new line.
            if (bounded && currentWidth + child.getMeasuredWidth() > width) {
                // Ends the line: the next line starts below the tallest child so far plus
                // verticalSpacing.
                height += currentHeight + verticalSpacing;
                currentHeight = 0;
                maxChildWidth = Math.max(maxChildWidth, currentWidth - spacing);
                currentWidth = getPaddingLeft();
            }
    
            param.left = currentWidth;
            param.top = height;
    
            // Spacing follows every child, so the next one on the line starts after it.
            currentWidth += child.getMeasuredWidth() + spacing;
            currentHeight = Math.max(currentHeight, child.getMeasuredHeight());
        }
        
        // The last line, even a child alone on it, is folded into maxChildWidth here.
        maxChildWidth = Math.max(maxChildWidth, currentWidth - spacing);
        
        // maxChildWidth already includes the left padding. For example, left padding 8 and
        // children 50 and 60 with spacing 4 give 8+50+4+60 = 122, plus right padding 8 is 130.
        currentWidth = maxChildWidth + getPaddingRight();
        // height is the top of the last line and already includes the top padding; adding the last
        // line's height and the bottom padding gives the full height.
        currentHeight += (height + getPaddingBottom());
        // resolveSize lets an EXACTLY spec override the computed size and an AT_MOST spec cap it.
        setMeasuredDimension(resolveSize(currentWidth, widthMeasureSpec),
                resolveSize(currentHeight, heightMeasureSpec));
    }
    
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Written by onMeasure and read by onLayout, in pixels relative to this view.
         */
        int left;
        int top;
        
        /**
         * -1 from XML when the attribute is absent, which means use horizontalSpacing; 0 when
         * built from width and height.
         */
        public int spacing;
        
        public LayoutParams(int width, int height) {
            super(width, height);
        }
        
        public LayoutParams(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout_LayoutParams);
            try {
                spacing = typedArray.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_spacing, -1);
            } finally {
                typedArray.recycle();
            }
        }
    }
}

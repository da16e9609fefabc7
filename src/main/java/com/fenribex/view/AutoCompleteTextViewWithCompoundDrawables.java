/*
 * Extends AutoCompleteTextView so that taps on its compound drawables are reported to one
 * DrawableClickListener. setCompoundDrawables keeps its own copy of the four drawables before
 * passing them on, and onTouchEvent hit-tests an ACTION_DOWN against their bounds in the order
 * bottom, top, start, end. Bottom and top taps notify the listener and still let the text view
 * handle the touch. Start and end taps are cancelled and not passed on. Drawables need their
 * bounds set before they are given here, because hit-testing reads getBounds().
 */
package com.fenribex.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

public class AutoCompleteTextViewWithCompoundDrawables extends AutoCompleteTextView {
    private Drawable bottomDrawable;
    private DrawableClickListener drawableClickListener;
    private Drawable endDrawable;
    private Drawable startDrawable;
    private Drawable topDrawable;

    public AutoCompleteTextViewWithCompoundDrawables(Context context) {
        super(context);
    }

    public AutoCompleteTextViewWithCompoundDrawables(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteTextViewWithCompoundDrawables(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void finalize() throws Throwable {
        topDrawable = null;
        startDrawable = null;
        bottomDrawable = null;
        endDrawable = null;
        super.finalize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // View-relative pixel coordinates, truncated to whole pixels.
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (!(this.bottomDrawable == null || !this.bottomDrawable.getBounds().contains(x, y) || this.drawableClickListener == null)) {
                this.drawableClickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
                return super.onTouchEvent(event);
            } else if (!(this.topDrawable == null || !this.topDrawable.getBounds().contains(x, y) || this.drawableClickListener == null)) {
                this.drawableClickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
                return super.onTouchEvent(event);
            } else if (this.startDrawable != null) {
                Rect bounds = this.startDrawable.getBounds();
                float density = getResources().getDisplayMetrics().density;
                // A tap margin of 13dp rounded to pixels: at density 2.0 it is (int) 26.5 = 26,
                // and at 3.0 it is 39.
                int tapMargin = (int) ((13.0f * density) + 0.5);
                // Widen the tap area around the start drawable
                int startX = x;
                int startY = y;
                // A miss is retried with the point shifted back by the margin. Each axis keeps its
                // raw value if the shift reaches zero or below, and the smaller coordinate is then
                // used for both. Example: bounds 0,0,48,48, margin 26 and touch 60,30 give 34,4,
                // which is inside.
                if (!bounds.contains(x, y)) {
                    startX = x - tapMargin;
                    startY = y - tapMargin;
                    if (startX <= 0) {
                        startX = x;
                    }
                    if (startY <= 0) {
                        startY = y;
                    }
                    if (startX < startY) {
                        startY = startX;
                    }
                }
                if (bounds.contains(startX, startY) && this.drawableClickListener != null) {
                    this.drawableClickListener.onClick(DrawableClickListener.DrawablePosition.START);
                    // Cancelled, so the text view does not also place the cursor or open the
                    // dropdown.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return false;
                }
            }
            if (this.endDrawable != null) {
                Rect bounds = this.endDrawable.getBounds();
                float density = getResources().getDisplayMetrics().density;
                int tapMargin = (int) ((13.0f * density) + 0.5);
                // Widen the tap area; the end drawable is hit-tested from the right edge
                int endY = y - tapMargin;
                // Near the top edge the raw y is used instead.
                if (endY <= 0) {
                    endY = y;
                }
                // Distance from the right edge minus the margin, so the end drawable's bounds,
                // which start at 0, are measured from that edge. Example: width 1000, x 980 and
                // margin 26 give -6, restored to 20, which is inside bounds 0,0,48,48.
                int endX = (getWidth() - x) - tapMargin;
                if (endX <= 0) {
                    endX += tapMargin;
                }
                if (bounds.contains(endX, endY) && this.drawableClickListener != null) {
                    this.drawableClickListener.onClick(DrawableClickListener.DrawablePosition.END);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return false;
                }
            }
        }
        // Misses, non-DOWN events and any hit with no listener set are handled by the text view as
        // usual.
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // left and right are stored as start and end; onTouchEvent reads only these copies.
        this.startDrawable = left;
        this.endDrawable = right;
        this.topDrawable = top;
        this.bottomDrawable = bottom;
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * One listener at a time; null stops drawable taps from being reported or consumed.
     */
    public void setDrawableClickListener(DrawableClickListener listener) {
        this.drawableClickListener = listener;
    }
}

// Stands in for the MaterialDesign library's (navasmdc MaterialDesignLibrary, served by no registry)
// com.gc.materialdesign.views.CheckBox: a box that toggles when a touch is released inside it.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a plain square in a fixed blue, outlined when unchecked and filled when checked, where the
 * library's box shows an animated check mark.
 */
public class CheckBox extends View {
    private boolean check;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1E88E5);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public boolean isCheck() {
        return check;
    }

    public void setChecked(boolean check) {
        this.check = check;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= 0 && event.getX() < getWidth()
                && event.getY() >= 0 && event.getY() < getHeight()) {
            setChecked(!check);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        paint.setStyle(check ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }
}

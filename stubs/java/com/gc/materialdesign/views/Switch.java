// Stands in for the MaterialDesign library's (navasmdc MaterialDesignLibrary, served by no registry)
// com.gc.materialdesign.views.Switch: a track with a thumb that sits at the end when checked.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library's Switch, which the user toggles by touch, this stub has no touch handling,
 * so only setChecked changes its state.
 */
public class Switch extends View {
    private boolean check;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCheck() {
        return check;
    }

    public void setChecked(boolean check) {
        this.check = check;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        paint.setColor(check ? 0xFF90CAF9 : 0xFFBDBDBD);
        canvas.drawRect(r, r / 2, getWidth() - r, getHeight() - r / 2, paint);
        paint.setColor(check ? 0xFF1E88E5 : 0xFF757575);
        canvas.drawCircle(check ? getWidth() - r : r, r, r, paint);
    }
}

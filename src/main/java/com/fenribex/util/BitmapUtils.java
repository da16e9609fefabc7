package com.fenribex.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class BitmapUtils {

    /**
     * Draws the view's visible content into a new width x height bitmap, scaled so the view's
     * width fills the bitmap's width; what lies below the bitmap's height is cut off.
     */
    public static Bitmap loadBitmapFromView(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (view.getWidth() > 0) {
            float scale = (float) width / view.getWidth();
            canvas.scale(scale, scale);
        }
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Scales the top-left srcWidth x srcHeight part of the bitmap to a new dstWidth x dstHeight
     * bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight, int srcWidth, int srcHeight) {
        Bitmap scaled = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaled);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, new Rect(0, 0, srcWidth, srcHeight), new Rect(0, 0, dstWidth, dstHeight), paint);
        return scaled;
    }
}

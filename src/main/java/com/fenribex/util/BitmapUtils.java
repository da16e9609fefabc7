package com.fenribex.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class BitmapUtils {

    /**
     * Draws the view into a new bitmap of the given size; what lies beyond it is cut off.
     */
    public static Bitmap loadBitmapFromView(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Scales the top-left srcWidth x srcHeight part of the bitmap to a new dstWidth x dstHeight
     * bitmap. The given bitmap is left as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight, int srcWidth, int srcHeight) {
        Bitmap scaled = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaled);
        canvas.drawBitmap(bitmap, new Rect(0, 0, srcWidth, srcHeight), new Rect(0, 0, dstWidth, dstHeight),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }
}

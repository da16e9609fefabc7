/*
 * A Glide decoder that draws a GeneratedBitmapParams onto an RGB_565 bitmap of the requested size.
 * It first fills the background color, then draws the text centered horizontally with its baseline
 * at half the height. The bitmap comes from Glide's pool when one fits and is wrapped in a
 * BitmapResource that returns it to that pool when released.
 */
package com.fenribex.common.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class GeneratedBitmapResourceDecoder implements ResourceDecoder
{
    private final Context context;

    public GeneratedBitmapResourceDecoder(Context context) {
        this.context = context;
    }

    private Bitmap bitmapWithText(Bitmap sourceBitmap, String text, int textColor, float textSize, int backgroundColor) {

        // Null text is drawn as an empty string, so drawText is never handed null.
        if (text == null) text = "";

        //create a Paint object
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        //create a canvas to draw the text into
        Canvas textCanvas = new Canvas(sourceBitmap);
        // Filling the whole canvas first also overwrites any pixels a dirty pooled bitmap still
        // holds.
        textCanvas.drawColor(backgroundColor);

        //draw the text centered
        textCanvas.drawText(text, textCanvas.getWidth() / 2,
                textCanvas.getHeight() / 2,
                textPaint);

        return sourceBitmap;
    }

    public Resource decode(GeneratedBitmapParams params, int width, int height) {
        BitmapPool pool = Glide.get(context).getBitmapPool();

        // getDirty skips clearing the pixels, which is acceptable because drawColor in
        // bitmapWithText repaints all of them.
        Bitmap result = pool.getDirty(width, height, Bitmap.Config.RGB_565);

        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        }

        bitmapWithText(result, params.getText(), params.getTextColor(), params.getTextSize(), params.getBgColor());
        return BitmapResource.obtain(result, pool);
    }

    @Override
    public Resource decode(Object params, int width, int height) {
        return decode((GeneratedBitmapParams) params, width, height);
    }

    @Override
    public String getId() {
        // The id is the class name and does not depend on the params; each model's identity comes
        // from the fetcher id.
        return this.getClass().getCanonicalName();
    }
}

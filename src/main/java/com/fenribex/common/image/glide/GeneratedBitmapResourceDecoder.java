package com.fenribex.common.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.h_2;
import com.bumptech.glide.load.b.a.e;
import com.bumptech.glide.load.b.w;
import com.bumptech.glide.load.d;
import com.bumptech.glide.load.resource.bitmap.c;

public class GeneratedBitmapResourceDecoder implements d
{
    private final Context context;

    public GeneratedBitmapResourceDecoder(Context context) {
        this.context = context;
    }

    /**
     * Null text is drawn as an empty string, leaving only the background color.
     */
    private Bitmap bitmapWithText(Bitmap sourceBitmap, String text, int textColor, float textSize, int backgroundColor) {

        if (text == null) text = "";

        //create a Paint object
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        //create a canvas to draw the text into
        Canvas textCanvas = new Canvas(sourceBitmap);
        // The fill covers any pixels left in a reused pooled bitmap.
        textCanvas.drawColor(backgroundColor);

        //draw the text centered
        textCanvas.drawText(text, textCanvas.getWidth() / 2,
                textCanvas.getHeight() / 2,
                textPaint);

        return sourceBitmap;
    }

    public w decode(GeneratedBitmapParams params, int width, int height) {
        // The bitmap comes from the shared pool and is handed back to it when the resource is
        // released.
        e pool = h_2.a(context).a();

        // RGB_565 has no alpha channel, so a transparent background color cannot show through.
        Bitmap result = pool.b(width, height, Bitmap.Config.RGB_565);

        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        }

        bitmapWithText(result, params.getText(), params.getTextColor(), params.getTextSize(), params.getBgColor());
        return com.bumptech.glide.load.resource.bitmap.c.a(result, pool);
    }

    @Override
    public w decode(Object params, int width, int height) {
        return decode((GeneratedBitmapParams) params, width, height);
    }

    @Override
    public String getId() {
        return this.getClass().getCanonicalName();
    }
}

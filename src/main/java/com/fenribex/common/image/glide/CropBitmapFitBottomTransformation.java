/*
 * A Glide transformation that crops a bitmap to the aspect ratio of the requested size without
 * scaling it. Wide targets keep the bottom rows, tall targets keep a horizontally centered strip,
 * and square targets keep the whole bitmap. The crop is a new bitmap from Bitmap.createBitmap, not
 * one taken from the pool.
 */
package com.fenribex.common.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CropBitmapFitBottomTransformation extends BitmapTransformation {
    public CropBitmapFitBottomTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return crop(pool, toTransform, outWidth, outHeight);
    }

    private static Bitmap crop(BitmapPool pool, Bitmap inBitmap, int width, int height) {
        if (inBitmap == null) {
            return null;
        } else if (inBitmap.getWidth() == width && inBitmap.getHeight() == height) {
            return inBitmap;
        }

        int inStartX = 0, inStartY = 0, inW = inBitmap.getWidth(), inH = inBitmap.getHeight();
        float aspect = (float) width / (float) height;
        Rect srcRect;

        // This is an exact float comparison; a square target keeps the full bitmap even when the
        // bitmap itself is not square.
        if (aspect == 1.0f) { // skip crop
            srcRect = new Rect(inStartX, inStartY, inW, inH);
        } else if (aspect > 1) {
            // For example, a 400x200 target gives aspect 2, and a 600x500 bitmap then needs height
            // 300. So inStartY is 200 and rows 200 to 500 are kept, giving 600x300. A bitmap
            // already shorter than newHeight is kept whole.
            final int newHeight = (int) ((float) inBitmap.getWidth() / aspect);
            if (inBitmap.getHeight() > newHeight) // crop by Y, keeping the bottom
                inStartY = inBitmap.getHeight() - newHeight;
            srcRect = new Rect(inStartX, inStartY, inW, inH);

        } else {
            // For example, a 200x400 target gives aspect 0.5, and a 600x500 bitmap then needs
            // width 250. So inStartX is 175 and columns 175 to 425 are kept, giving 250x500. When
            // newWidth reaches the bitmap's width, the full width is kept.
            final int newWidth = (int) (aspect * inBitmap.getHeight());
            if (newWidth < inBitmap.getWidth()) // crop by X
                inStartX = (inBitmap.getWidth() - newWidth)/2;
            if (newWidth >= inBitmap.getWidth()) { // keep full width
                srcRect = new Rect(inStartX, inStartY, inBitmap.getWidth(), inBitmap.getHeight());
            } else {
                srcRect = new Rect(inStartX, inStartY, inStartX + newWidth, inBitmap.getHeight());
            }

        }

        return Bitmap.createBitmap(inBitmap, srcRect.left, srcRect.top, srcRect.width(), srcRect.height());
    }

    @Override
    public String getId() {
        // Glide keys this transformation by this id. Since equals and hashCode depend only on the
        // type and the id, all instances count as one.
        return "com.fenribex.common.image.glide.CropBitmapFitBottomTransformation";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropBitmapFitBottomTransformation;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}

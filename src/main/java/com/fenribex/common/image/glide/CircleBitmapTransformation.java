/*
 * A Glide bitmap transformation that takes the centered square out of a bitmap and paints it as an
 * anti-aliased circle on a square ARGB_8888 bitmap, reused from the pool when one is free. Cache
 * identity comes from getId, and every instance equals every other.
 */
package com.fenribex.common.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * A {@link com.bumptech.glide.load.resource.bitmap.BitmapTransformation} which crops an image into
 * a circle shape
 */
public class CircleBitmapTransformation extends BitmapTransformation {

  public CircleBitmapTransformation(Context context) {
    super(context);
  }

  @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
      int outHeight) {
    return circleCrop(pool, toTransform);
  }

  private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
    if (source == null) return null;

    // For example, a 300x200 source gives size 200, x 50 and y 0, so the middle 200x200 is kept
    // and the circle has radius 100. outWidth and outHeight are not used.
    int size = Math.min(source.getWidth(), source.getHeight());
    int x = (source.getWidth() - size) / 2;
    int y = (source.getHeight() - size) / 2;

    // TODO this could be acquired from the pool too
    Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

    // ARGB_8888 keeps the area outside the circle transparent. A null from the pool means no
    // reusable bitmap fits, so a new one is made.
    Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
    if (result == null) {
      result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }

    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    paint.setAntiAlias(true);
    float r = size / 2f;
    canvas.drawCircle(r, r, r, paint);
    return result;
  }

  public String getId() {
    return "com.fenribex.common.image.glide.CircleBitmapTransformation";
  }

  @Override public boolean equals(Object o) {
    return o instanceof CircleBitmapTransformation;
  }

  @Override public int hashCode() {
    return getId().hashCode();
  }
}

package com.fenribex.common.image.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.h_2;
import com.bumptech.glide.load.b.a.e;
import com.bumptech.glide.load.b.w;
import com.bumptech.glide.load.d;
import com.bumptech.glide.load.resource.bitmap.c;

/**
 * A pass-through decoder that wraps a {@link Bitmap} in a resource backed by a {@link e}.
 *
 */
public class BitmapBitmapResourceDecoder implements d {
  private final e bitmapPool;

  /**
   * Creates a decoder that uses the default {@link
   * e} from a {@link com.bumptech.glide.h_2}.
   *
   * @param context A context.
   * @see #BitmapBitmapResourceDecoder(e)
   */
  @SuppressWarnings("unused")
  public BitmapBitmapResourceDecoder(Context context) {
    // Uses the bitmap pool of the shared Glide instance for this context.
    this(h_2.a(context).a());
  }

  /**
   * Creates a decoder that uses the given {@link e}.
   *
   * @param bitmapPool A {@link e} the resulting resource returns its
   * {@link android.graphics.Bitmap} to.
   */
  public BitmapBitmapResourceDecoder(e bitmapPool) {
    this.bitmapPool = bitmapPool;
  }

  public w decode(Bitmap source, int width, int height) {
    // The bitmap is not copied or resized; width and height are ignored.
    return c.a(source, bitmapPool);
  }

  @Override public w decode(Object source, int width, int height) {
    return decode((Bitmap) source, width, height);
  }

  @Override public String getId() {
    return "BitmapBitmapResourceDecoder";
  }
}

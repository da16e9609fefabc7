package com.fenribex.common.image.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * A pass-through decoder that wraps a {@link Bitmap} in a resource backed by a {@link BitmapPool}.
 *
 */
public class BitmapBitmapResourceDecoder implements ResourceDecoder {
  private final BitmapPool bitmapPool;

  /**
   * Creates a decoder that uses the default {@link
   * BitmapPool} from a {@link com.bumptech.glide.Glide}.
   *
   * @param context A context.
   * @see #BitmapBitmapResourceDecoder(BitmapPool)
   */
  @SuppressWarnings("unused")
  public BitmapBitmapResourceDecoder(Context context) {
    // Uses the bitmap pool of the shared Glide instance for this context.
    this(Glide.get(context).getBitmapPool());
  }

  /**
   * Creates a decoder that uses the given {@link BitmapPool}.
   *
   * @param bitmapPool A {@link BitmapPool} the resulting resource returns its
   * {@link android.graphics.Bitmap} to.
   */
  public BitmapBitmapResourceDecoder(BitmapPool bitmapPool) {
    this.bitmapPool = bitmapPool;
  }

  public Resource decode(Bitmap source, int width, int height) {
    // The bitmap is not copied or resized; width and height are ignored.
    return BitmapResource.obtain(source, bitmapPool);
  }

  @Override public Resource decode(Object source, int width, int height) {
    return decode((Bitmap) source, width, height);
  }

  @Override public String getId() {
    return "BitmapBitmapResourceDecoder";
  }
}

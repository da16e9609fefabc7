/*
 * A Glide decoder that asks the params' browser tab for a screenshot at the requested size. When
 * the tab is gone or returns null, it uses a new RGB_565 bitmap filled with one fixed color
 * instead. Either bitmap is wrapped in a BitmapResource tied to Glide's pool, so it goes to the
 * pool when released.
 */
package com.fenribex.common.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.fenribex.common.view.sections.browser.BrowserTab;

public class ScreenShotMakerResourceDecoder implements ResourceDecoder
{
    private final Context context;

    public ScreenShotMakerResourceDecoder(Context context) {
        this.context = context;
    }

    public Resource decode(ScreenShotMakerParams params, int width, int height) {
        BitmapPool pool = Glide.get(context).getBitmapPool();

        Bitmap result = null;
        BrowserTab t = params.getBrowserTab();
        // The tab may already have been collected, since the params hold it only weakly.
        if (t != null)
            result = t.getScreenShot(width, height);

        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            result.eraseColor(Color.parseColor("#FFF3F3F3"));
        }

        return BitmapResource.obtain(result, pool);
    }

    @Override
    public Resource decode(Object params, int width, int height) {
        return decode((ScreenShotMakerParams) params, width, height);
    }

    @Override
    public String getId() {
        // The id is the class name and does not depend on the params; each model's identity comes
        // from the fetcher id.
        return this.getClass().getCanonicalName();
    }
}

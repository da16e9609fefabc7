package com.fenribex.common.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.h_2;
import com.bumptech.glide.load.b.a.e;
import com.bumptech.glide.load.b.w;
import com.bumptech.glide.load.d;
import com.bumptech.glide.load.resource.bitmap.c;
import com.fenribex.common.view.sections.browser.BrowserTab;

public class ScreenShotMakerResourceDecoder implements d
{
    private final Context context;

    public ScreenShotMakerResourceDecoder(Context context) {
        this.context = context;
    }

    public w decode(ScreenShotMakerParams params, int width, int height) {
        e pool = h_2.a(context).a();

        Bitmap result = null;
        // The tab may already be gone, in which case a placeholder is drawn.
        BrowserTab t = params.getBrowserTab();
        if (t != null)
            result = t.getScreenShot(width, height);

        if (result == null) {
            // If no screenshot is available a light grey bitmap of the asked size is shown
            // instead.
            result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            result.eraseColor(Color.parseColor("#FFF3F3F3"));
        }

        return c.a(result, pool);
    }

    @Override
    public w decode(Object params, int width, int height) {
        return decode((ScreenShotMakerParams) params, width, height);
    }

    @Override
    public String getId() {
        return this.getClass().getCanonicalName();
    }
}

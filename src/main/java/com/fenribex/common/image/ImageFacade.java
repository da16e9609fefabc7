package com.fenribex.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.h_2;
import com.bumptech.glide.load.b.e;
import com.bumptech.glide.load.resource.b.c;
import com.bumptech.glide.load.resource.bitmap.b_2;
import com.bumptech.glide.load.resource.bitmap.d;
import com.bumptech.glide.load.resource.bitmap.w;
import com.bumptech.glide.load.resource.e.a_2;
import com.fenribex.common.image.glide.CircleBitmapTransformation;
import com.fenribex.common.image.glide.CropBitmapFitBottomTransformation;
import com.fenribex.common.image.glide.GeneratedBitmapParams;
import com.fenribex.common.image.glide.GeneratedBitmapPassThroughModelLoader;
import com.fenribex.common.image.glide.GeneratedBitmapResourceDecoder;
import com.fenribex.common.image.glide.ScreenShotMakerParams;
import com.fenribex.common.image.glide.ScreenShotMakerPassThroughModelLoader;
import com.fenribex.common.image.glide.ScreenShotMakerResourceDecoder;
import com.fenribex.common.view.sections.browser.BrowserTab;
import com.fenribex.util.UIUtils;

public class ImageFacade {

    /**
     * Loads an asset, crops it to fit the bottom and sets it as the view's background,
     * then loads a second asset into the view.
     *
     * @param view
     *            the target view
     * @param assetDir
     *            the asset used as background
     * @param uri
     *            the asset loaded as the main image
     */
    public static void loadAndCropFitBottomAndSetAsBg(final ImageView view, String assetDir, final String uri, final int errorDrawableResId,
            final int loadingDrawableResId) {
        // The context is taken once so the transformation and the Glide request share the view's
        // context.
        final Context context = view.getContext();

        // The main image is requested only after the background bitmap arrives, so the two loads
        // never race and the background is always set first.
        h_2.b(context)
                .a(Uri.parse("file:///android_asset/" + assetDir))
                .d()
                .a(new d[]{new CropBitmapFitBottomTransformation(context)})
                .a(e.NONE)
                .a(new com.bumptech.glide.g.b.a_2(view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // set as bg
                        UIUtils.setBackground(view, new BitmapDrawable(((ImageView) view).getContext().getResources(), resource));
                        // Passing true makes the fade act on the background drawable just set, not
                        // on the image drawable.
                        MaterialImageLoading.animate(view, true).setDuration(500).start();

                        // now main image
                        load((ImageView)view, uri, errorDrawableResId, loadingDrawableResId, false);
                    }
                });
    }


    /**
     * Loads an asset by path relative to the app's assets folder into the view, showing the
     * loading drawable meanwhile and the error drawable on failure.
     */
    public static void load(final ImageView view, final String uri, final int errorDrawableResId, final int loadingDrawableResId, final boolean withAnimation) {
        h_2.b(view.getContext())
                .a(Uri.parse("file:///android_asset/" + uri))
                .d()
                .a(errorDrawableResId, loadingDrawableResId)
                .a(e.NONE)
                .a(new com.bumptech.glide.g.b.a_2(view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The bitmap is wrapped with the view's resources so it is scaled for the
                        // screen density.
                        BitmapDrawable drawable = new BitmapDrawable(((ImageView) view).getContext().getResources(), resource);
                        ((ImageView) view).setImageDrawable(drawable);
                        // Without animation the image simply appears; the fade only runs when
                        // asked for.
                        if (withAnimation)
                            MaterialImageLoading.animate(view, false).setDuration(300).start();
                    }
                });


    }

    /**
     * Loads a URL cropped to a circle; a cached circle is reused, since the transformation's id
     * and equality hold for every instance.
     */
    public static void circleAndLoad(final ImageView view, String url) {
        final Context context = view.getContext();

        h_2.b(context).a(url)
                .d()
                .a(new d[]{new CircleBitmapTransformation(context)})
                .a(e.NONE)
                .a(true)
                .a(view);
    }

    /**
     * Loads a URL at a fixed width and height in pixels and fades it in over 500 ms.
     */
    public static void load(final ImageView view, final String uri, final int width, final int height) {
        h_2.b(view.getContext())
                .a(uri)
                .d()
                .a(width, height)
                .a(e.NONE)
                .a(true)
                .a(new com.bumptech.glide.g.b.a_2(view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        BitmapDrawable drawable = new BitmapDrawable(((ImageView) view).getContext().getResources(), resource);
                        ((ImageView) view).setImageDrawable(drawable);
                        MaterialImageLoading.animate(view, false).setDuration(500).start();
                    }
                });
    }

    /**
     * Draws the text on a plain colored bitmap instead of loading a file; the params object is the
     * model and its id is the cache key, so equal text, colors and size reuse one bitmap.
     */
    public static void generateAndLoadBitmap(ImageView view, String text, int textColor, float textSize, int bgColor) {
        Context context = view.getContext();

        h_2.b(context)
                .a(new GeneratedBitmapPassThroughModelLoader(), GeneratedBitmapParams.class)
                .a(GeneratedBitmapParams.class)
                .a(Bitmap.class)
                .a(new a_2(context), com.bumptech.glide.load.resource.a.b_2.class)
                .b(new GeneratedBitmapResourceDecoder(context))
                .a(new b_2(Bitmap.CompressFormat.PNG, 0))
                .a(new c(new w(context)))
                .a(new GeneratedBitmapParams(text, textColor, textSize, bgColor))
                .a(view);
    }

    /**
     * Shows a screenshot of the browser tab at w by h pixels; the size must be given because the
     * decoder draws at exactly that size.
     */
    public static void generateScreenShotAndLoad(final ImageView view, BrowserTab tab, int w, int h) {
        Context context = view.getContext();

        h_2.b(context)
                .a(new ScreenShotMakerPassThroughModelLoader(), ScreenShotMakerParams.class)
                .a(ScreenShotMakerParams.class)
                .a(Bitmap.class)
                .a(new a_2(context), com.bumptech.glide.load.resource.a.b_2.class)
                .b(new ScreenShotMakerResourceDecoder(context))
                .a(new b_2(Bitmap.CompressFormat.PNG, 0))
                .a(new c(new w(context)))
                .b(w, h)
                .a(new ScreenShotMakerParams(tab))
                .a(new com.bumptech.glide.g.b.c(view) {

                    @Override
                    protected void setResource(com.bumptech.glide.load.resource.a.b_2 resource) {
                        ((ImageView) view).setImageDrawable(resource);
                        // The view is cast because the target keeps it typed more generally.
                        MaterialImageLoading.animate((ImageView) view, false).setDuration(500).start();
                    }

                });
    }

}

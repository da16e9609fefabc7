/*
 * Wraps Glide request chains so image views can be filled from app assets, plain URIs or file
 * paths, or from bitmaps drawn in memory. The asset and URI loaders hand the decoded bitmap to an
 * anonymous BitmapImageViewTarget, which sets it on the view and then starts a
 * MaterialImageLoading fade. The text and screenshot loaders instead pass params objects through
 * pass-through model loaders and custom decoders from the glide package. The methods keep no
 * state, and each call builds a new request bound to the view's context.
 */
package com.fenribex.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.transcode.BitmapToGlideDrawableTranscoder;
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
     * then loads a second asset into the view, both at width by height pixels.
     *
     * @param view
     *            the target view
     * @param assetDir
     *            the asset used as background
     * @param uri
     *            the asset loaded as the main image
     */
    public static void loadAndCropFitBottomAndSetAsBg(final ImageView view, String assetDir, final String uri, final int width,
            final int height) {
        final Context context = view.getContext();

        // The background asset is loaded without an override, so the crop transformation gets the
        // size Glide takes from the view as outWidth and outHeight. It cuts the bitmap to that
        // aspect ratio and keeps its bottom edge. Disk caching is off, so each call decodes the
        // asset again.
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + assetDir))
                .asBitmap()
                .transform(new BitmapTransformation[]{new CropBitmapFitBottomTransformation(context)})
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // set as bg
                        UIUtils.setBackground(view, new BitmapDrawable(view.getContext().getResources(), resource));
                        // The fade reads view.getBackground() when it is built, so the background
                        // must be set on the line above first. The main image is requested only
                        // from inside this callback, so it never starts before the background is
                        // in place, and it loads without its own fade.
                        MaterialImageLoading.animate(view, true).setDuration(500).start();

                        // now main image
                        load(view, uri, width, height, false);
                    }
                });
    }


    /**
     * Loads an asset by path relative to the app's assets folder into the view at width by
     * height pixels.
     */
    public static void load(final ImageView view, final String uri, final int width, final int height, final boolean withAnimation) {
        Glide.with(view.getContext())
                .load(Uri.parse("file:///android_asset/" + uri))
                .asBitmap()
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        BitmapDrawable drawable = new BitmapDrawable(view.getContext().getResources(), resource);
                        // The drawable must be on the view before MaterialImageLoading is built,
                        // because its constructor captures view.getDrawable() and the color filter
                        // is applied to that drawable.
                        view.setImageDrawable(drawable);
                        if (withAnimation)
                            MaterialImageLoading.animate(view, false).setDuration(300).start();
                    }
                });


    }

    public static void circleAndLoad(final ImageView view, String url) {
        final Context context = view.getContext();

        // Both caches are bypassed, so every call fetches and circles the image again. The circle
        // transformation ignores the target size and uses the shorter side of the source.
        Glide.with(context).load(url)
                .asBitmap()
                .transform(new BitmapTransformation[]{new CircleBitmapTransformation(context)})
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(view);
    }

    public static void load(final ImageView view, final String uri, final int width, final int height) {
        // Unlike the asset overload, uri is passed to Glide unchanged, the memory cache is skipped
        // as well, and the fade always runs, at 500 ms.
        Glide.with(view.getContext())
                .load(uri)
                .asBitmap()
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        BitmapDrawable drawable = new BitmapDrawable(view.getContext().getResources(), resource);
                        view.setImageDrawable(drawable);
                        MaterialImageLoading.animate(view, false).setDuration(500).start();
                    }
                });
    }

    /**
     * Loads an image file, e.g. a saved favicon, by its path into the view.
     */
    public static void load(final ImageView view, final String path) {
        // Uses Glide's default caching and its plain view target, with no transformation or fade.
        Glide.with(view.getContext())
                .load(path)
                .into(view);
    }

    public static void generateAndLoadBitmap(ImageView view, String text, int textColor, float textSize, int bgColor) {
        Context context = view.getContext();

        // The pass-through loader hands the params object itself to
        // GeneratedBitmapResourceDecoder, which draws the text at the target size; the fetcher id
        // built from the params keys the cache. The encoder and cacheDecoder let a cached result
        // be written as PNG and read back through a stream decoder instead of drawn again, and PNG
        // ignores the quality argument of 0. The transcoder turns the bitmap into a GlideDrawable
        // so into(view) can show it.
        Glide.with(context)
                .using(new GeneratedBitmapPassThroughModelLoader(), GeneratedBitmapParams.class)
                .from(GeneratedBitmapParams.class)
                .as(Bitmap.class)
                .transcode(new BitmapToGlideDrawableTranscoder(context), com.bumptech.glide.load.resource.drawable.GlideDrawable.class)
                .decoder(new GeneratedBitmapResourceDecoder(context))
                .encoder(new BitmapEncoder(Bitmap.CompressFormat.PNG, 0))
                .cacheDecoder(new FileToStreamDecoder(new StreamBitmapDecoder(context)))
                .load(new GeneratedBitmapParams(text, textColor, textSize, bgColor))
                .into(view);
    }

    public static void generateScreenShotAndLoad(final ImageView view, BrowserTab tab, int w, int h) {
        Context context = view.getContext();

        // Uses the same pipeline as generateAndLoadBitmap, but the decoder asks the tab for a
        // screenshot. The override fixes the decode size at w by h. The cache id carries the tab
        // number and URL, so a tab showing a new URL does not match an earlier cached entry.
        Glide.with(context)
                .using(new ScreenShotMakerPassThroughModelLoader(), ScreenShotMakerParams.class)
                .from(ScreenShotMakerParams.class)
                .as(Bitmap.class)
                .transcode(new BitmapToGlideDrawableTranscoder(context), com.bumptech.glide.load.resource.drawable.GlideDrawable.class)
                .decoder(new ScreenShotMakerResourceDecoder(context))
                .encoder(new BitmapEncoder(Bitmap.CompressFormat.PNG, 0))
                .cacheDecoder(new FileToStreamDecoder(new StreamBitmapDecoder(context)))
                .override(w, h)
                .load(new ScreenShotMakerParams(tab))
                .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(view) {

                    @Override
                    protected void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource) {
                        // The drawable is set before the fade is built, for the same reason as in
                        // the bitmap targets above.
                        view.setImageDrawable(resource);
                        MaterialImageLoading.animate(view, false).setDuration(500).start();
                    }

                });
    }

}

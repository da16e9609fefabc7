package com.fenribex.common.image.glide;

import com.bumptech.glide.load.a.c;
import com.bumptech.glide.load.c.s;

/**
 * Hands the params object through unchanged so the decoder can draw from it; nothing is fetched.
 */
public class GeneratedBitmapPassThroughModelLoader implements s
{
    public c getResourceFetcher(final GeneratedBitmapParams params, int width, int height) {
        return new c() {
            @Override
            public GeneratedBitmapParams loadData$749cadb7(int priority) {
                return params;
            }

            @Override
            public void cleanup() {}

            @Override
            public String getId() {
                // The fetcher id comes from the params, tying the cache key to the text, colors
                // and size.
                return params.getId();
            }

            @Override
            public void cancel() {}
        };
    }

    @Override
    public c getResourceFetcher(Object params, int width, int height) {
        return getResourceFetcher((GeneratedBitmapParams) params, width, height);
    }

}

package com.fenribex.common.image.glide;

import com.bumptech.glide.load.a.c;
import com.bumptech.glide.load.c.s;

public class ScreenShotMakerPassThroughModelLoader implements s
{
    /**
     * Passes the params through unchanged; the decoder takes the screenshot.
     */
    public c getResourceFetcher(final ScreenShotMakerParams params, int width, int height) {
        return new c() {
            @Override
            public ScreenShotMakerParams loadData$749cadb7(int priority) {
                return params;
            }

            @Override
            public void cleanup() {}

            @Override
            public String getId() {
                // The id comes from the params, so it changes when the tab's URL changes.
                return params.getId();
            }

            @Override
            public void cancel() {}
        };
    }

    @Override
    public c getResourceFetcher(Object params, int width, int height) {
        return getResourceFetcher((ScreenShotMakerParams) params, width, height);
    }

}

/*
 * A model loader whose fetcher returns the ScreenShotMakerParams model itself as the data, leaving
 * the screenshot to ScreenShotMakerResourceDecoder. The fetcher's id comes from the params, so the
 * cache key follows the tab number and URL.
 */
package com.fenribex.common.image.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

public class ScreenShotMakerPassThroughModelLoader implements ModelLoader
{
    public DataFetcher getResourceFetcher(final ScreenShotMakerParams params, int width, int height) {
        return new DataFetcher() {
            @Override
            public ScreenShotMakerParams loadData(Priority priority) {
                return params;
            }

            // The fetcher opens and holds nothing, so cleanup and cancel have no work.
            @Override
            public void cleanup() {}

            @Override
            public String getId() {
                return params.getId();
            }

            @Override
            public void cancel() {}
        };
    }

    @Override
    public DataFetcher getResourceFetcher(Object params, int width, int height) {
        // Glide calls this untyped overload; any model other than ScreenShotMakerParams throws
        // ClassCastException.
        return getResourceFetcher((ScreenShotMakerParams) params, width, height);
    }

}

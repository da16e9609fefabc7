/*
 * A model loader whose fetcher returns the GeneratedBitmapParams model itself as the data, leaving
 * all drawing to GeneratedBitmapResourceDecoder. The fetcher's id comes from the params, so
 * Glide's cache key changes with the text, colors or size.
 */
package com.fenribex.common.image.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

public class GeneratedBitmapPassThroughModelLoader implements ModelLoader
{
    public DataFetcher getResourceFetcher(final GeneratedBitmapParams params, int width, int height) {
        return new DataFetcher() {
            @Override
            public GeneratedBitmapParams loadData(Priority priority) {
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
        // Glide calls this untyped overload; any model other than GeneratedBitmapParams throws
        // ClassCastException.
        return getResourceFetcher((GeneratedBitmapParams) params, width, height);
    }

}

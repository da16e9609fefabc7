/*
 * Wraps a LongSparseArray of download items keyed by item id and maps list positions onto it in
 * reverse key order, so position 0 holds the largest id.
 */
package com.fenribex.view.adapters;

import android.support.v4.util.LongSparseArray;

import com.fenribex.download.DownloadItem;

public class DownloadItemsHolder {
    private LongSparseArray items;

    public DownloadItemsHolder(LongSparseArray sparseArray) {
        this.items = sparseArray;
    }

    public DownloadItem get(Long itemId) {
        return (DownloadItem) items.get(itemId.longValue());
    }

    // list positions run in reverse order of the array
    public DownloadItem getItem(int i) {
        return (DownloadItem) items.valueAt(items.size() - 1 - i);
    }

    public int getItemIndex(DownloadItem downloadInfoItem) {
        // For an id not in the array, indexOfKey is negative, so the result is size or more.
        return items.size() - 1 - items.indexOfKey(downloadInfoItem.getItemId());
    }

    public int size() {
        return items.size();
    }
}

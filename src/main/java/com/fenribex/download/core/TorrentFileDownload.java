/*
 * Wraps a persisted torrent-file entity with progress tracking: copy snapshots bytes downloaded
 * and size into a lazily created previous object, isProgressChanged reports whether getProgress
 * now differs from that snapshot, and updateToDb saves through DbHelper.
 */
package com.fenribex.download.core;

import com.fenribex.dao.TorrentFileEntity;
import com.fenribex.db.DbHelper;
import com.fenribex.util.Utils;

public class TorrentFileDownload extends TorrentFileEntity {

    private TorrentFileDownload previous;

    public synchronized void copy() {
        getPrevious().setBytesDownloaded(getBytesDownloaded());
        getPrevious().setSize(getSize());
    }

    public TorrentFileDownload getPrevious() {
        if (previous == null) {
            previous = new TorrentFileDownload();
        }
        return previous;
    }

    public int getProgress() {
        return Utils.getDownloadProgress(getBytesDownloaded(), getSize());
    }

    /**
     * Only the progress value is compared, so byte changes that keep the same value report no
     * change.
     */
    public boolean isProgressChanged() {
        return getPrevious().getProgress() != getProgress();
    }

    @Override
    public String toString() {
        return "TorrentFileDownload [filePath=" + getFileName() + ", completed=" + getBytesDownloaded() + ", total=" + getSize() + "]";
    }

    public void updateToDb() {
        DbHelper.getInstance().updateTorrentFile(this);
    }

}

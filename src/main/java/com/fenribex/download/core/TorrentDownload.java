/*
 * Adds in-memory speed, seed and peer counts and status helpers to a persisted torrent-download
 * entity. The status setters store a status code and save the row through DbHelper at once, and
 * the matching is* methods test those codes. copy fills a lazily created previous snapshot, and
 * isProgressChanged compares against it, so the caller copies after handling each change.
 */
package com.fenribex.download.core;

import com.fenribex.dao.TorrentDownloadEntity;
import com.fenribex.db.DbHelper;
import com.fenribex.db.DownloadStatus;
import com.fenribex.util.Utils;

public class TorrentDownload extends TorrentDownloadEntity implements DownloadProgress {

    private long speed;

    private long seeds;

    private long peers;

    private TorrentDownload previous;

    /**
     * Seeds and peers share one flag; fields skipped by the flags keep whatever the snapshot held
     * before, zero if never copied.
     */
    public synchronized void copy(boolean isSpeedSupported, boolean isPeersSeedsSupported) {
        getPrevious().setBytesDownloaded(getBytesDownloaded());
        getPrevious().setTotalSize(getTotalSize());
        if (isSpeedSupported) {
            getPrevious().setSpeed(getSpeed());
        }
        if (isPeersSeedsSupported) {
            getPrevious().setSeeds(getSeeds());
            getPrevious().setPeers(getPeers());
        }
    }

    public long getPeers() {
        return peers;
    }

    public TorrentDownload getPrevious() {
        if (previous == null) {
            previous = new TorrentDownload();
        }
        return previous;
    }

    public int getProgress() {
        return Utils.getDownloadProgress(getBytesDownloaded(), getTotalSize());
    }

    public long getSeeds() {
        return seeds;
    }

    @Override
    public long getSpeed() {
        return speed;
    }

    public boolean isCancelled() {
        return getStatus() == 6;
    }

    public boolean isCompleted() {
        return getStatus() == 10;
    }

    public boolean isCreated() {
        return getStatus() == 2;
    }

    public boolean isFailed() {
        return getStatus() == 5;
    }

    public boolean isPaused() {
        return getStatus() == 4;
    }

    /**
     * Unlike copy, this always compares speed, seeds and peers, so after a copy with a flag off, a
     * nonzero current value reports a change on every call. Progress compares the int getProgress
     * results, not raw bytes.
     */
    public boolean isProgressChanged() {
        TorrentDownload prev = getPrevious();
        boolean speedChanged = prev.getSpeed() != getSpeed();
        boolean seedsChanged = prev.getSeeds() != getSeeds();
        boolean peersChanged = prev.getPeers() != getPeers();
        boolean progressChanged = prev.getProgress() != getProgress();
        return speedChanged || seedsChanged || peersChanged || progressChanged;
    }

    public boolean isQueued() {
        return getStatus() == 1;
    }

    public boolean isReady() {
        return getStatus() == DownloadStatus.READY;
    }

    public boolean isRunning() {
        return getStatus() == 3;
    }

    public void setCancelled() {
        setStatus(6);
        updateToDb();
    }

    public void setCompleted() {
        setStatus(10);
        updateToDb();
    }

    public void setCreated() {
        setStatus(2);
        updateToDb();
    }

    public void setFailed() {
        setStatus(5);
        updateToDb();
    }

    public void setPaused() {
        setStatus(4);
        updateToDb();
    }

    public void setPeers(long peers) {
        this.peers = peers;
    }

    public void setQueued() {
        setStatus(1);
        updateToDb();
    }

    public void setReady() {
        setStatus(DownloadStatus.READY);
        updateToDb();
    }

    public void setRunning() {
        setStatus(3);
        updateToDb();
    }

    public void setSeeds(long seeds) {
        this.seeds = seeds;
    }

    @Override
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /**
     * Writes this object through the DbHelper singleton; every status setter calls it, while
     * setSpeed, setSeeds and setPeers change memory only.
     */
    public void updateToDb() {
        DbHelper.getInstance().updateTorrentDownload(this);
    }

}

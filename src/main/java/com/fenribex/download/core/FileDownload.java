/*
 * Adds in-memory speed and thread counts and status helpers to a persisted file-download entity.
 * Each status setter writes its code into the entity and saves the whole row through DbHelper at
 * once, and the matching is* method tests the same code. A lazily created previous object serves
 * as a snapshot: copy fills it, and isProgressChanged compares the current values against it, so a
 * caller copies after acting on a reported change.
 */
package com.fenribex.download.core;

import com.fenribex.dao.FileDownloadEntity;
import com.fenribex.db.DbHelper;
import com.fenribex.db.DownloadStatus;
import com.fenribex.util.Utils;

public class FileDownload extends FileDownloadEntity implements DownloadProgress {

    private long threads;

    private long speed;

    private FileDownload previous;

    /**
     * Synchronized on this object, so two copies can't interleave; fields left out by the flags
     * keep their older snapshot values, zero if never copied.
     */
    public synchronized void copy(boolean isSpeedSupported, boolean isThreadsSupported) {
        getPrevious().setBytesDownloaded(getBytesDownloaded());
        getPrevious().setTotalSize(getTotalSize());
        if (isSpeedSupported) {
            getPrevious().setSpeed(getSpeed());
        }
        if (isThreadsSupported) {
            getPrevious().setThreads(getThreads());
        }
    }

    public FileDownload getPrevious() {
        if (previous == null) {
            previous = new FileDownload();
        }
        return previous;
    }

    public int getProgress() {
        return Utils.getDownloadProgress(getBytesDownloaded(), getTotalSize());
    }

    @Override
    public long getSpeed() {
        return speed;
    }

    public long getThreads() {
        return threads;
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
     * Progress compares the int values getProgress returns, so byte changes that leave that value
     * unchanged don't count. Pass the same flags as to copy: a field copy skipped stays zero in
     * the snapshot and reads as changed on every call once its current value is nonzero.
     */
    public boolean isProgressChanged(boolean isSpeedSupported, boolean isThreadsSupported) {
        FileDownload prev = getPrevious();
        boolean changed = prev.getProgress() != getProgress();
        if (isSpeedSupported) {
            changed = changed || prev.getSpeed() != getSpeed();
        }
        if (isThreadsSupported) {
            changed = changed || prev.getThreads() != getThreads();
        }
        return changed;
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

    @Override
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setThreads(long threads) {
        this.threads = threads;
    }

    @Override
    public String toString() {
        return "FileDownload [threads=" + threads + ", completed=" + getBytesDownloaded() + ", total=" + getTotalSize() + ", speed=" + getSpeed()
                + "]";
    }

    /**
     * Saves the whole object through the DbHelper singleton; every status setter calls it right
     * after setting the code, while setSpeed and setThreads change memory only.
     */
    public void updateToDb() {
        DbHelper.getInstance().updateFileDownload(this);
    }

}

/*
 * Read-write access to a download's byte counts and current speed.
 */
package com.fenribex.download.core;

public interface DownloadProgress {
    Long getBytesDownloaded();

    void setBytesDownloaded(Long bytesDownloaded);

    Long getTotalSize();

    void setTotalSize(Long totalSize);

    long getSpeed();

    void setSpeed(long speed);

}

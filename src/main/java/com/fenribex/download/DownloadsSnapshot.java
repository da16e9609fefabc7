/*
 * Plain holder for aggregate download figures: bytes downloaded, total size, speed, number of
 * active downloads and the type of the top download. Numbers start at zero and the type starts
 * null until set.
 */
package com.fenribex.download;

public class DownloadsSnapshot {
	private long downloaded;
	private long total;
	private long speed;
	private int activeDownloads;
	private DownloadType topDownloadType;

	public int getActiveDownloads() {
		return activeDownloads;
	}

	public long getDownloaded() {
		return downloaded;
	}

	public long getSpeed() {
		return speed;
	}

	public DownloadType getTopDownloadType() {
		return topDownloadType;
	}

	public long getTotal() {
		return total;
	}

	public void setActiveDownloads(int activeDownloads) {
		this.activeDownloads = activeDownloads;
	}

	public void setDownloaded(long downloaded) {
		this.downloaded = downloaded;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public void setTopDownloadType(DownloadType downloadType) {
		this.topDownloadType = downloadType;
	}

	public void setTotal(long total) {
		this.total = total;
	}
}

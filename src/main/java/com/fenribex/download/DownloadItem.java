/*
 * Base for one file or torrent download item whose status is an int that subclasses store through
 * getDownloadStatus and setDownloadStatus. Each isX check compares against the same code its
 * matching setX writes. checkReadyAndMarkQueued is synchronized on the item, so among its callers
 * only one claims a given ready item.
 */
package com.fenribex.download;

import android.net.Uri;

import com.fenribex.db.DownloadStatus;

/**
 * Represents one downloaded item either file or torrent.
 */
public abstract class DownloadItem {

	/**
	 * The check and the change happen under one lock, so two callers cannot both get true for the
	 * same ready item.
	 */
	public synchronized boolean checkReadyAndMarkQueued() {
		if (isReady()) {
			setQueued();
			return true;
		}
		return false;
	}

	public abstract int getDownloadStatus();

	public String getDownloadSite() {
		Uri downloadSiteUri = Uri.parse(getFileUrl());
		String fileName = downloadSiteUri.getLastPathSegment();
		// Strips the last occurrence of the last path segment, the trailing file name.
		String site = downloadSiteUri.toString();
		int at = fileName == null ? -1 : site.lastIndexOf(fileName);
		return at < 0 ? site : site.substring(0, at) + site.substring(at + fileName.length());
	}

	public abstract String getFileName();

	public abstract String getFileUrl();

	public abstract Long getItemId();

	public abstract DownloadType getType();

	public boolean isCancelled() {
		return getDownloadStatus() == 6;
	}

	public boolean isCompleted() {
		return getDownloadStatus() == 10;
	}

	public boolean isCreated() {
		return getDownloadStatus() == 2;
	}

	public boolean isFailed() {
		return getDownloadStatus() == 5;
	}

	public boolean isPaused() {
		return getDownloadStatus() == 4;
	}

	public boolean isQueued() {
		return getDownloadStatus() == 1;
	}

	public boolean isReady() {
		return getDownloadStatus() == DownloadStatus.READY;
	}

	public boolean isRunning() {
		return getDownloadStatus() == 3;
	}

	public void setCancelled() {
		setDownloadStatus(6);
	}

	public void setCompleted() {
		setDownloadStatus(10);
	}

	public abstract void setDownloadStatus(int status);

	public void setPaused() {
		setDownloadStatus(4);
	}

	public void setQueued() {
		setDownloadStatus(1);
	}

	public void setReady() {
		setDownloadStatus(DownloadStatus.READY);
	}

}

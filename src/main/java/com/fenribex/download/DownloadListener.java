/*
 * Callback contract for download list, item state and progress changes, identified by an id.
 */
package com.fenribex.download;

public interface DownloadListener {

	public String getId();

	public ProgressReadLevel[] getProgressReadLevels();

	public void onItemProgressUpdated(DownloadType type, DownloadItem item);

	public void onItemStateChanged(DownloadType type, DownloadItem item);

	public void onListChanged(DownloadType type);
}

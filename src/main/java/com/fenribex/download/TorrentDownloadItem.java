/*
 * Presents a TorrentDownload record as a download item, passing name, URL, id, local path and
 * status through to it. It also holds the torrent's file list, which stays null until the
 * processor reads and sets it. Status changes are written to the database only when the value
 * differs.
 */
package com.fenribex.download;

import com.fenribex.db.DbHelper;
import com.fenribex.download.core.TorrentDownload;
import com.fenribex.download.core.TorrentFileDownload;

public class TorrentDownloadItem extends DownloadItem {
	
	private TorrentDownload torrentDownload;
    private TorrentFileDownload[] torrentFiles;
	
	public TorrentDownloadItem(TorrentDownload torrentDownload) {
		this.torrentDownload = torrentDownload;
	}

	@Override
	public int getDownloadStatus() {
		// Gives -1 when there is no record; the other getters call the record without a null
		// check.
		return (torrentDownload != null) ? torrentDownload.getStatus() : -1;
	}

	@Override
	public String getFileName() {
		return torrentDownload.getTorrentFileName();
	}

	@Override
	public String getFileUrl() {
		return torrentDownload.getTorrentUrl();
	}

	@Override
	public Long getItemId() {
		return torrentDownload.getId();
	}
	
	public String getLocalPath() {
		return torrentDownload.getLocalPath();
	}
	
	public TorrentDownload getTorrentDownload() {
		return torrentDownload;
	}
	
	public TorrentFileDownload[] getTorrentFiles() {
		// Null until setTorrentFiles is called; TorrentDownloadProcessor.readTaskInfo treats null
		// as "file list not yet read".
		return torrentFiles;
	}
	
	@Override
	public DownloadType getType() {
		return DownloadType.TORRENT;
	}
	
	@Override
	public void setDownloadStatus(int status) {
		// Writing the same status again skips the database update.
		if (torrentDownload.getStatus() != status) {
			torrentDownload.setStatus(status);
			DbHelper.getInstance().updateTorrentDownload(torrentDownload);
		}
	}
	
	public void setTorrentFiles(TorrentFileDownload[] torrentFiles) {
		this.torrentFiles = torrentFiles;
	}
	
	@Override
	public String toString() {
		return "TorrentDownloadItem [url=" + getFileUrl() + ", fileName=" + getFileName() + "]";
	}

}

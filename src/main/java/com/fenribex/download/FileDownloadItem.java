/*
 * Adapts a FileDownload record to DownloadItem and always reports the FILE type. Name, URL, id,
 * path and status come from the record. A new status is written to the record and saved through
 * DbHelper only when it differs from the current one. User name and password are kept only on this
 * object.
 */
package com.fenribex.download;

import com.fenribex.db.DbHelper;
import com.fenribex.download.core.FileDownload;

public class FileDownloadItem extends DownloadItem {

	private FileDownload fileDownload;
	private String userName;
	private String password;

	public FileDownloadItem(FileDownload fileDownload) {
		this.fileDownload = fileDownload;
	}

	@Override
	public int getDownloadStatus() {
		// -1 stands for having no record.
		return fileDownload != null ? fileDownload.getStatus() : -1;
	}

	public FileDownload getFileDownload() {
		return fileDownload;
	}

	@Override
	public String getFileName() {
		return fileDownload.getFileName();
	}

	@Override
	public String getFileUrl() {
		return fileDownload.getFileUrl();
	}

	@Override
	public Long getItemId() {
		return fileDownload.getId();
	}

	public String getLocalPath() {
		return fileDownload.getLocalPath();
	}

	public String getPassword() {
		return password;
	}

	@Override
	public DownloadType getType() {
		return DownloadType.FILE;
	}

	public String getUserName() {
		return userName;
	}

	@Override
	public void setDownloadStatus(int status) {
		// An unchanged status skips both the record update and the database write.
		if (fileDownload.getStatus() != status) {
			fileDownload.setStatus(status);
			DbHelper.getInstance().updateFileDownload(fileDownload);
		}
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		return "FileDownloadItem [url=" + getFileUrl() + ", fileName=" + getFileName() + "]";
	}
}

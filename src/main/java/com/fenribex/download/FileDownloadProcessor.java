/*
 * Drives one file download. It builds a FileDownloadTask from the item's URL, folder, name,
 * cookies and credentials, then mirrors the task's lifecycle into the item's FileDownload record.
 * The pause, stop and completion hooks first read the task's last progress, then zero speed and
 * thread counts and set the record's status. Those hooks, and the error hook, then call the empty
 * onTaskProgressUpdated and onTaskStateChanged hooks, which subclasses override. The two periodic
 * reads refresh progress: a light one and a detailed one that also loads speed and threads.
 */
package com.fenribex.download;

import android.text.TextUtils;

import com.fenribex.download.core.FileDownload;
import com.fenribex.storage.Storage;
import com.fenribex.util.Utils;
import com.fenribex.util.WebUtils;

import java.util.Date;

public class FileDownloadProcessor extends DownloadProcessor {

	/**
	 * The one item whose FileDownload record every hook here reads and updates; it is set only in
	 * the constructor.
	 */
	private FileDownloadItem fileDownloadItem;

	public FileDownloadProcessor(FileDownloadItem fileDownloadItem) {
		this.fileDownloadItem = fileDownloadItem;
	}
	
	public FileDownloadItem getFileDownloadItem() {
		return fileDownloadItem;
	}
	
	@Override
	public long getId() {
		return fileDownloadItem.getItemId();
	}

	@Override
	public DownloadType getType() {
		return DownloadType.FILE;
	}

	@Override
	protected DownloadTask newDownloadTask() {
		// Stays null when the item has no URL, so no task is built for it.
		DownloadTask downloadTask = null;
		String url = fileDownloadItem.getFileUrl();
		if (url != null) {
			String downloadDirPath = fileDownloadItem.getLocalPath();
			if (downloadDirPath == null) { //Use default download dir
				downloadDirPath = Storage.INSTANCE.getBaseDownloadsDirPath();
			}
			String fileName = fileDownloadItem.getFileName();
			// Cookies stored for this URL are handed to the task, which sends them as its "cookie"
			// option when they are non-empty.
			String cookies = WebUtils.getCookies(url);
			downloadTask = new FileDownloadTask(url, downloadDirPath, fileName, cookies, fileDownloadItem.getUserName(), fileDownloadItem.getPassword());
		}
		return downloadTask;
	}

	@Override
	public void onError() {
		super.onError();
		// The task can be null here, so it is only torn down when present; the record is marked
		// failed either way.
		FileDownloadTask fileDownloadTask = (FileDownloadTask)getDownloadTask();
		FileDownload fileDownload = fileDownloadItem.getFileDownload();
		fileDownload.setSpeed(0L);
		fileDownload.setThreads(0L);
		fileDownload.setFailed();
		if (fileDownloadTask != null) {
			// destroyData runs before destroy, as in onTaskStopped; onTaskCompleted calls only
			// destroy.
			fileDownloadTask.destroyData();
			fileDownloadTask.destroy();
		}
		onTaskStateChanged();
	}

	@Override
	protected void onTaskCompleted() {
		super.onTaskCompleted();
		FileDownloadTask fileDownloadTask = (FileDownloadTask)getDownloadTask();
		FileDownload fileDownload = fileDownloadItem.getFileDownload();
		// Reads the final counts before speed and threads are zeroed, so the record keeps the last
		// byte totals.
		fileDownloadTask.readProgress(fileDownload, false, false);
		fileDownload.setSpeed(0L);
		fileDownload.setThreads(0L);
		// When the size is known and downloaded bytes are at or below it, they are set to the
		// total, e.g. total 1000 and 980 read gives 1000. A null or zero total, a null count, or a
		// count above the total leaves the value as read.
		if ((fileDownload.getTotalSize() != null) && (fileDownload.getTotalSize() > 0)) {
			if ((fileDownload.getBytesDownloaded() != null) && (fileDownload.getTotalSize() >= fileDownload.getBytesDownloaded())) {
				fileDownload.setBytesDownloaded(fileDownload.getTotalSize());
			}
		}
		// The task may have chosen another name, such as "photo (1).jpg" from beforeCreate, so a
		// non-empty name read back replaces the record's name.
		String actualFileName = fileDownloadTask.readTaskFileName();
		if (!TextUtils.isEmpty(actualFileName)) {
			fileDownload.setFileName(actualFileName);
		}
		
		// The path stays null unless the folder is valid and a name was read. It is built by plain
		// concatenation, so the stored folder must end with a separator, e.g. "/sdcard/Download/"
		// plus "a.zip".
		String localFilePath = null;
		boolean isLocalPathValid = Utils.isValidDownloadDir(fileDownload.getLocalPath());
		if (isLocalPathValid && !TextUtils.isEmpty(actualFileName)) {
			localFilePath = fileDownload.getLocalPath() + actualFileName; 
		}
		fileDownload.setFinished(new Date());
		// The record's local path changes from the folder to the full file path, or to null.
		fileDownload.setLocalPath(localFilePath);
		fileDownload.setCompleted();
		// Listeners hear of progress only when the record reports a change, checked with both
		// flags set as in the detailed read.
		if (fileDownload.isProgressChanged(true, true)) {
			onTaskProgressUpdated();
		}
		
		fileDownloadTask.destroy();
		
		onTaskStateChanged();
	}

	@Override
	protected void onTaskCreated() {
		super.onTaskCreated();
		FileDownload fileDownload = fileDownloadItem.getFileDownload();
		// When no folder is set, the default one is saved to the database at creation, so later
		// hooks that build file paths have a folder to use.
		if (fileDownload.getLocalPath() == null) {
			fileDownload.setLocalPath(Storage.INSTANCE.getBaseDownloadsDirPath());
			fileDownload.updateToDb();
		}
	}

	@Override
	protected void onTaskPaused() {
		super.onTaskPaused();
		FileDownloadTask fileDownloadTask = (FileDownloadTask)getDownloadTask();
		FileDownload fileDownload = fileDownloadItem.getFileDownload();
		// Progress is read before the status becomes paused, so the saved counts match the point
		// of pausing.
		fileDownloadTask.readProgress(fileDownload, false, false);
		fileDownload.setSpeed(0L);
		fileDownload.setThreads(0L);
		fileDownload.setPaused();
		if (fileDownload.isProgressChanged(true, true)) {
			onTaskProgressUpdated();
		}

		onTaskStateChanged();
	}

	/**
	 * Called after a read or a final update finds changed progress; it is empty here.
	 */
	public void onTaskProgressUpdated() {
		//Subclasses can use that
	}

	@Override
	protected void onTaskResumed() {
		super.onTaskResumed();
		// Resume and start both mark the record as running; the other statuses are set in the
		// pause, stop, error and completion hooks.
		fileDownloadItem.getFileDownload().setRunning();
	}

	@Override
	protected void onTaskStarted() {
		super.onTaskStarted();
		fileDownloadItem.getFileDownload().setRunning();
	}

	/**
	 * Called at the end of the error, pause, stop and completion hooks; it is empty here.
	 */
	public void onTaskStateChanged() {
		//Subclasses can use that
	}

	@Override
	protected void onTaskStopped() {
		super.onTaskStopped();
		FileDownloadTask fileDownloadTask = (FileDownloadTask)getDownloadTask();
		FileDownload fileDownload = fileDownloadItem.getFileDownload();
		// Takes a last progress reading before the task and its data are destroyed below.
		fileDownloadTask.readProgress(fileDownload, false, false);
		fileDownload.setSpeed(0L);
		fileDownload.setThreads(0L);
		if (fileDownload.isProgressChanged(true, true)) {
			onTaskProgressUpdated();
		}
		fileDownloadTask.destroyData();
		fileDownloadTask.destroy();
		onTaskStateChanged();
	}

	@Override
	protected void readFrequentProgress() {
		FileDownloadTask fileDownloadTask = (FileDownloadTask)getDownloadTask();
		// Frequent reads pass false flags, for a lighter read than the medium-frequency pass,
		// which requests speed and thread details.
		fileDownloadTask.readProgress(fileDownloadItem.getFileDownload(), false, false);
		if (fileDownloadItem.getFileDownload().isProgressChanged(false, false)) {
			onTaskProgressUpdated();
		}
	}

	@Override
	protected void readMediumFrequencyProgress() {
		FileDownloadTask fileDownloadTask = (FileDownloadTask)getDownloadTask();
		// Both flags true: readProgress also loads speed and calls readTaskThreads for thread
		// details.
		fileDownloadTask.readProgress(fileDownloadItem.getFileDownload(), true, true);
		if (fileDownloadItem.getFileDownload().isProgressChanged(true, true)) {
			onTaskProgressUpdated();
		}
	}

}

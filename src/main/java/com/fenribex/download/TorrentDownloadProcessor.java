package com.fenribex.download;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.fenribex.db.DbHelper;
import com.fenribex.download.core.TorrentDownload;
import com.fenribex.download.core.TorrentFileDownload;
import com.fenribex.storage.Storage;
import com.fenribex.util.Logger;
import com.fenribex.util.Utils;
import com.fenribex.util.WebUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

public class TorrentDownloadProcessor extends DownloadProcessor {

	private TorrentDownloadItem torrentDownloadItem;
	
	public TorrentDownloadProcessor(TorrentDownloadItem torrentDownloadItem) {
		this.torrentDownloadItem = torrentDownloadItem;
	}
	
	/**
	 * Replaces the stored list: all rows for this download are deleted, then each file is inserted
	 * with its array position as its order number, so file i gets order i.
	 */
	private void saveTorrentFiles(TorrentFileDownload[] addedFiles) {
		DbHelper.getInstance().deleteAllTorrentFiles(getId());
		for (int order = 0; order < addedFiles.length; order++) {
			TorrentFileDownload fileDownload = addedFiles[order];
			fileDownload.setTorrentDownloadId(getId());
			fileDownload.setOrderNumber(order);
			DbHelper.getInstance().insertTorrentFile(fileDownload);
		}
	}

	@Override
	public long getId() {
		return torrentDownloadItem.getItemId();
	}
	
	public TorrentDownloadItem getTorrentDownloadItem() {
		return torrentDownloadItem;
	}

	@Override
	public DownloadType getType() {
		return DownloadType.TORRENT;
	}

	@Override
	protected DownloadTask newDownloadTask() {
		DownloadTask downloadTask = null;
		TorrentDownload torrentDownload = torrentDownloadItem.getTorrentDownload();
		String fileUrl = torrentDownload.getTorrentUrl();
		boolean isMagnet = WebUtils.isMagnetLink(fileUrl);

		String downloadDirPath = torrentDownload.getLocalPath();
		if (downloadDirPath == null) { //Use default download dir
			downloadDirPath = Storage.INSTANCE.getBaseDownloadsDirPath();
		}
		//Create the target directory before the download task is created
		File targetDir = new File(downloadDirPath);
		targetDir.mkdirs();


		// A magnet link goes under the "url" option with no .torrent file on disk.
		if (isMagnet) {
			downloadTask = new TorrentDownloadTask("url", fileUrl, downloadDirPath);
		} else {
			// Anything starting with the path separator, or a file URL, is treated as a file on
			// the device.
			boolean isFileName = fileUrl.startsWith(File.separator) || URLUtil.isFileUrl(fileUrl);
			String torrentOnDevicePath;
			if (isFileName) {
				if (fileUrl.startsWith("file://")) {
					torrentOnDevicePath = fileUrl.substring(7);
				} else {
					torrentOnDevicePath = fileUrl;
				}
				File torrentFile = new File(torrentOnDevicePath);
				// If the path is not found, its URL-decoded form is tried, e.g. "%20" becomes a
				// space; it is used only when that file exists, otherwise the check below reports
				// the original path as missing.
				if (!torrentFile.exists()) {
					String decoded;
					try {
						decoded = URLDecoder.decode(torrentOnDevicePath, "UTF-8");
						File decodedFile = new File(decoded);
						if (decodedFile.exists()) {
							torrentOnDevicePath = decoded;
						}
					} catch (UnsupportedEncodingException e) {
					}
				}
			} else {
				String guessedFileName = URLUtil.guessFileName(fileUrl, null, null);
				// The download id prefix keeps each download's cached file apart, e.g. id 42 and
				// "ubuntu.torrent" gives "42-ubuntu.torrent"; a guessed "file.bin" becomes
				// "42-file.bin.torrent".
				String torrentFileName = torrentDownload.getId() + "-" + guessedFileName;
				if (!torrentFileName.toLowerCase().endsWith(".torrent")) {
					torrentFileName += ".torrent";
				}
				torrentOnDevicePath = new File(Storage.getTorrentsCacheDirectory(), torrentFileName).getAbsolutePath();
			}
			File torrentOnDeviceFile = new File(torrentOnDevicePath);
			// A cached file from an earlier run is reused; only a missing web torrent is
			// downloaded again.
			if (!torrentOnDeviceFile.exists()) {
				if (isFileName) { //Torrent cannot be found locally
					Logger.e("mg_download", "Local file " + torrentOnDevicePath +" does not exist");
					return null;
				} else {
					//Try to download the torrent file from the URL
					boolean fileDownloaded = TorrentFileDownloader.downloadFile(fileUrl, torrentOnDevicePath);
					if (!fileDownloaded) {
						Logger.e("mg_download", "File "+torrentOnDevicePath+" cannot be created");
						return null;
					}
				}
			}
			// An existing but unreadable file also leaves the task null.
			if (torrentOnDeviceFile.canRead()) {
				downloadTask = new TorrentDownloadTask(torrentOnDevicePath, downloadDirPath);
			} else {
				Logger.e("mg_download", "File "+torrentOnDevicePath+" is not readable");
			}
		}
		return downloadTask;
	}
	
	@Override
	public void onError() {
		super.onError();
		// The task can be null if the error came before one was built, hence the check below.
		TorrentDownloadTask torrentDownloadTask = (TorrentDownloadTask)getDownloadTask();
		TorrentDownload torrentDownload = torrentDownloadItem.getTorrentDownload();
		torrentDownload.setSpeed(0L);
		torrentDownload.setSeeds(0L);
		torrentDownload.setPeers(0L);
		torrentDownload.setFailed();
		if (torrentDownloadTask != null) {
			torrentDownloadTask.destroyData();
			torrentDownloadTask.destroy();
		}
		onTaskStateChanged();
	}

	@Override
	protected void onTaskCompleted() {
		super.onTaskCompleted();
		TorrentDownloadTask downloadTask = (TorrentDownloadTask)getDownloadTask();
		// Reads the final counts before speed, seeds and peers are zeroed.
		downloadTask.readProgress(getTorrentDownloadItem().getTorrentDownload(), false, false);
		TorrentDownload torrentDownload = torrentDownloadItem.getTorrentDownload();
		
		String actualFileName = downloadTask.readTaskFileName();
		String localFilePath = null;
		boolean isLocalPathValid = Utils.isValidDownloadDir(torrentDownload.getLocalPath());
		if (isLocalPathValid && !TextUtils.isEmpty(actualFileName)) {
			// The same concatenation as in file downloads, so the stored folder must end with a
			// separator.
			localFilePath = torrentDownload.getLocalPath() + actualFileName; 
		}
		torrentDownload.setSpeed(0L);
		torrentDownload.setSeeds(0L);
		torrentDownload.setPeers(0L);
		torrentDownload.setFinished(new Date());
		torrentDownload.setLocalPath(localFilePath);
		torrentDownload.setCompleted();
		// Every file is marked fully downloaded, with bytes set to its size, and saved; a null
		// list means it was never read and is skipped.
		TorrentFileDownload[] torrentFiles = getTorrentDownloadItem().getTorrentFiles();
		if (torrentFiles != null) {
			for (TorrentFileDownload torrentFile : torrentFiles) {
				torrentFile.copy();
				torrentFile.setBytesDownloaded(torrentFile.getSize());
				torrentFile.updateToDb();
			}
		}

		
		// Only destroy runs here; stop and error also call destroyData first.
		downloadTask.destroy();

		onTaskStateChanged();
	}

	@Override
	protected void onTaskCreated() {
		super.onTaskCreated();
		TorrentDownload torrentDownload = torrentDownloadItem.getTorrentDownload();
		// Saves the default folder at creation when none is set, as the file processor does.
		if (torrentDownload.getLocalPath() == null) {
			torrentDownload.setLocalPath(Storage.INSTANCE.getBaseDownloadsDirPath());
			torrentDownload.updateToDb();
		}
	}

	@Override
	protected void onTaskResumed() {
		super.onTaskResumed();
		torrentDownloadItem.getTorrentDownload().setRunning();
	}
	
	@Override
	protected void onTaskPaused() {
		super.onTaskPaused();
		TorrentDownload torrentDownload = torrentDownloadItem.getTorrentDownload();
		torrentDownload.setSpeed(0L);
		torrentDownload.setSeeds(0L);
		torrentDownload.setPeers(0L);
		torrentDownload.setPaused();
		// Saves each file's current progress to the database when pausing.
		TorrentFileDownload[] torrentFiles = getTorrentDownloadItem().getTorrentFiles();
		if (torrentFiles != null) {
			for (TorrentFileDownload torrentFile : torrentFiles) {
				torrentFile.updateToDb();
			}
		}
		
		onTaskStateChanged();
	}

	@Override
	protected void onTaskStarted() {
		super.onTaskStarted();
		torrentDownloadItem.getTorrentDownload().setRunning();
	}
	
	@Override
	protected void onTaskStopped() {
		super.onTaskStopped();
		TorrentDownloadTask torrentDownloadTask = (TorrentDownloadTask)getDownloadTask();
		TorrentDownload torrentDownload = torrentDownloadItem.getTorrentDownload();
		torrentDownload.setSpeed(0L);
		torrentDownload.setSeeds(0L);
		torrentDownload.setPeers(0L);
		TorrentFileDownload[] torrentFiles = getTorrentDownloadItem().getTorrentFiles();
		if (torrentFiles != null) {
			for (TorrentFileDownload torrentFile : torrentFiles) {
				torrentFile.updateToDb();
			}
		}
		// Unlike completion, stopping also calls destroyData before destroy.
		torrentDownloadTask.destroyData();
		torrentDownloadTask.destroy();
		onTaskStateChanged();
	}
	
	public void onTaskStateChanged() {
		//Subclasses can use that
	}
	
	/**
	 * Called once the file list has been read and saved in readTaskInfo; it is empty here.
	 */
	public void onTorrentInfoChanged() {
		//Subclasses can use that
	}
	
	public void onTaskProgressUpdated() {
		//Subclasses can use that
	}

	@Override
	protected void readFilesFrequentProgress() {
		TorrentDownloadTask downloadTask = (TorrentDownloadTask) getDownloadTask();
		TorrentFileDownload[] torrentFiles = getTorrentDownloadItem().getTorrentFiles();
		if (torrentFiles != null) {
			for (TorrentFileDownload torrentFile : torrentFiles) {
				// Each file is copied before the read, matching the copy-then-read order
				// readProgress uses for the whole torrent.
				torrentFile.copy();
			}
			// Also refreshes the whole torrent with speed and details, since readTorrentProgress
			// calls readProgress with both flags true.
			downloadTask.readTorrentProgress(getTorrentDownloadItem().getTorrentDownload(), torrentFiles);
			boolean shouldNotifyDownloadUpdate = false;
			for (TorrentFileDownload torrentFile : torrentFiles) {
				// One changed file is enough; the loop stops there, so listeners are notified once
				// per pass.
				if (torrentFile.isProgressChanged()) {
					shouldNotifyDownloadUpdate = true;
					break;
				}
			}
			if (shouldNotifyDownloadUpdate) {
				onTaskProgressUpdated();
			}
		}
	}

	@Override
	protected void readFrequentProgress() {
		TorrentDownloadTask downloadTask = (TorrentDownloadTask) getDownloadTask();
		TorrentDownload torrentDownload = getTorrentDownloadItem().getTorrentDownload();
		downloadTask.readProgress(torrentDownload, false, false);
		if (torrentDownload.isProgressChanged()) {
			onTaskProgressUpdated();
		}
	}

	@Override
	protected void readMediumFrequencyProgress() {
		TorrentDownloadTask downloadTask = (TorrentDownloadTask) getDownloadTask();
		TorrentDownload torrentDownload = getTorrentDownloadItem().getTorrentDownload();
		// The detailed read copies and loads speed and details; seeds and peers are read at both
		// frequencies.
		downloadTask.readProgress(torrentDownload, true, true);
		if (torrentDownload.isProgressChanged()) {
			onTaskProgressUpdated();
		}
	}

	@Override
	protected void readTaskInfo() {
		TorrentDownloadTask downloadTask = (TorrentDownloadTask) getDownloadTask();
		TorrentFileDownload[] torrentFiles = getTorrentDownloadItem().getTorrentFiles();
		// The list is read only while null; if the task returns none, it stays null and a later
		// call tries again.
		if (torrentFiles == null) {
			TorrentFileDownload[] addedFiles = downloadTask.readTorrentFiles();
			if (addedFiles != null) {
				saveTorrentFiles(addedFiles);
				getTorrentDownloadItem().setTorrentFiles(addedFiles);
				onTorrentInfoChanged();
				Logger.i("mg_download", "Torrent files have been read, "+addedFiles.length+" files");
			} else {
				Logger.i("mg_download", "No torrent files have been read");
			}
		}
	}
	
}

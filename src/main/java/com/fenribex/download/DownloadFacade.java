/*
 * Gives the rest of the app static entry points into the download component. Most calls pass
 * straight through to the DownloadManager.instance singleton. Others read download rows from
 * DbHelper, either to feed them back to the manager or to return them as a list, and cancel,
 * remove and pause-all show confirmation dialogs on the given MainActivity instead of acting at
 * once. DownloadListenerImpl is a listener with empty callbacks that carries an id and progress
 * read levels.
 */
package com.fenribex.download;

import android.support.v4.util.LongSparseArray;

import com.devandro.free.downloadmanager.R;
import com.fenribex.MainActivity;
import com.fenribex.db.DbHelper;
import com.fenribex.download.core.FileDownload;
import com.fenribex.download.core.TorrentDownload;
import com.fenribex.download.notifications.DownloadNotificationManager;
import com.fenribex.util.Logger;
import com.fenribex.util.Utils;
import com.fenribex.view.dialogs.CancelDownloadDialog;
import com.fenribex.view.dialogs.PauseAllDownloadsDialog;
import com.fenribex.view.dialogs.PauseDownloadsDialog;
import com.fenribex.view.dialogs.RemoveDownloadDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads facade class exposing components' features to other parts of the application.
 */
public class DownloadFacade {

	/**
	 * Every callback is empty, so an instance can be registered just to carry an id and read
	 * levels, or extended to override only the callbacks it needs.
	 */
	public static class DownloadListenerImpl implements DownloadListener {
		
		private String id;

		private ProgressReadLevel[] progressReadLevels;

		public DownloadListenerImpl(String id) {
			this.id = id;
		}

		public DownloadListenerImpl(String id, ProgressReadLevel[] progressReadLevels) {
			this.id = id;
			this.progressReadLevels = progressReadLevels;
		}

		public String getId() {
			return id;
		}

		public ProgressReadLevel[] getProgressReadLevels() {
			return progressReadLevels;
		}

		public void onItemProgressUpdated(DownloadType type, DownloadItem item) {

		}

		public void onItemStateChanged(DownloadType type, DownloadItem item) {

		}

		public void onListChanged(DownloadType type) {
		}

	}

	public static void addDownloadListener(DownloadListener downloadListener) {
		DownloadManager.instance.addDownloadListener(downloadListener);
	}

	public static void cancelAndRemove(MainActivity a, DownloadItem dn) {
		// A null item is only logged; no dialog is shown.
		if (dn != null) {
			cancelAndRemoveDownloadItem(a, dn, true);
		} else {
			Logger.i("mg", "Trying to remove non existing item");
		}
	}

	private static void cancelAndRemoveDownloadItem(MainActivity a, DownloadItem dn, boolean cancel) {
		String fileName = Utils.obtainFileName(dn, true, true);
		// true shows the cancel dialog and false the remove dialog; both get the item's type, id
		// and the derived file name.
		if (cancel) {
			CancelDownloadDialog.newInstance(dn.getType(), dn.getItemId(), fileName).showDialog(a);
		} else {
			RemoveDownloadDialog.newInstance(dn.getType(), dn.getItemId(), fileName).showDialog(a);
		}
	}

	public static boolean delete(Object entity) {
		return DownloadManager.instance.delete(entity);
	}

	public static List getAllFinishedDownloads() {
		// Raw list holding FileDownload rows first, then TorrentDownload rows, so callers must
		// check each element's type.
		List list = new ArrayList();
		List<FileDownload> fileDownloads = DbHelper.getInstance().getAllFileDownloads(true, true);
		for (FileDownload fileDownload : fileDownloads) {
			list.add(fileDownload);
		}
		List<TorrentDownload> torrentDownloads = DbHelper.getInstance().getAllTorrentDownloads(true, true);
		for (TorrentDownload torrentDownload : torrentDownloads) {
			list.add(torrentDownload);
		}
		return list;
	}

	public static DownloadNotificationManager getDownloadNotificationManager() {
		return DownloadManager.instance.getDownloadNotificationManager();
	}

	public static DownloadsSnapshot getDownloadsSnapshot() {
		return DownloadManager.instance.getSnapshot();
	}

	public static LongSparseArray getFilesArray() {
		return DownloadManager.instance.getFilesArray();
	}

	public static LongSparseArray getTorrentsArray() {
		return DownloadManager.instance.getTorrentsArray();
	}

	/**
	 * Adds all downloads stored in the database to the download manager
	 */
	public static void loadAllExistingDownloads() {

		// Both lists are queried with false flags, unlike getAllFinishedDownloads; file downloads
		// are added to the manager before torrents.
		List<FileDownload> files = DbHelper.getInstance().getAllFileDownloads(false, false);
		for (FileDownload file : files) {
			DownloadManager.instance.add(file);
		}

		List<TorrentDownload> torrents = DbHelper.getInstance().getAllTorrentDownloads(false, false);
		for (TorrentDownload torrent : torrents) {
			DownloadManager.instance.add(torrent);
		}
	}

	public static void pause(DownloadItem downloadItem) {
		DownloadManager.instance.pause(downloadItem);
	}

	public static void pauseAll(MainActivity a) {
		// Only shows the dialog; no download is paused here.
		PauseAllDownloadsDialog.newInstance().showDialog(a);
	}

	public static void pauseAll(MainActivity a, DownloadType type) {
		String title = a.getResources().getString(R.string.conf_pause_title);
		// Any type other than FILE or TORRENT leaves both messages empty.
		String confMessage = "";
		String message = "";
		switch (type) {
		case FILE:
			confMessage = a.getResources().getString(R.string.conf_pause_all_file_downloads);
			message = a.getResources().getString(R.string.msg_all_file_downloads_paused);
			break;
		case TORRENT:
			confMessage = a.getResources().getString(R.string.conf_pause_all_torrent_downloads);
			message = a.getResources().getString(R.string.msg_all_torrent_downloads_paused);
			break;
		}
		PauseDownloadsDialog.newInstance(type, title, confMessage, message).showDialog(a);
	}

	public static void queueFile(String url, String mimeType, long totalSize, String userName, String password,
			String fileName) {
		DownloadManager.instance.queueFile(url, mimeType, totalSize, userName, password, fileName);
	}

	public static void queueTorrent(String url, long totalSize, String fileName) {
		DownloadManager.instance.queueTorrent(url, totalSize, fileName);
	}

	public static void queueTorrent(String url, String fileName) {
		DownloadManager.instance.queueTorrent(url, fileName);
	}

	public static void remove(MainActivity a, DownloadItem dn) {
		cancelAndRemoveDownloadItem(a, dn, false);
	}

	public static void removeDownloadListener(String id) {
		DownloadManager.instance.removeDownloadListener(id);
	}

	/**
	 * Requeues the download
	 * 
	 * @param entity downloaditem to requeue
	 */
	public static void requeueDownload(Object entity) {
		// Two separate checks: an entity of neither type is ignored.
		if (entity instanceof FileDownload) {
			FileDownload fd = (FileDownload) entity;
			DownloadManager.instance.requeueFile(fd);
		}
		if (entity instanceof TorrentDownload) {
			TorrentDownload td = (TorrentDownload) entity;
			DownloadManager.instance.requeueTorrent(td);
		}
	}

	public static void resume(DownloadItem downloadItem) {
		DownloadManager.instance.resume(downloadItem);
	}

	public static void runThreads() {
		DownloadManager.instance.start();
	}

	public static void setDownloadNotificationManager(DownloadNotificationManager downloadNotificationManager) {
		DownloadManager.instance.setDownloadNotificationManager(downloadNotificationManager);
	}
}

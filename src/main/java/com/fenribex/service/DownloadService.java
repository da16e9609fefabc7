/*
 * Android service that hosts the download engine. onCreate loads existing downloads and starts the
 * worker threads. Clients that bind get a LocalBinder. When the last client unbinds, the service
 * goes to the foreground with the downloading notification, if there is one, and leaves the
 * foreground on rebind. The static running flag is true between onCreate and onDestroy.
 */
package com.fenribex.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fenribex.download.DownloadFacade;
import com.fenribex.util.Logger;

public class DownloadService extends Service {

	/**
	 * Gives in-process clients a direct reference to the service instance instead of an IPC
	 * interface.
	 */
	public static class LocalBinder extends Binder {

		private DownloadService service;

		public LocalBinder(final DownloadService service) {
			super();
			this.service = service;
		}

		public DownloadService getService() {
			return service;
		}

	}

	private static boolean running = false;

	private final IBinder binder;

	/**
	 * Holds the latest start id, so stopService() stops the service only if no newer start request
	 * has arrived since.
	 */
	private volatile int lastStartId;

	public static boolean isRunning() {
		return running;
	}

	public DownloadService() {
		binder = new LocalBinder(this);
	}

	@Override
	public IBinder onBind(final Intent intent) {
		Logger.i("mg_download_service", "Service onBind()");
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.i("mg_download_service", "Service started");
		running = true;
		DownloadFacade.loadAllExistingDownloads();
		DownloadFacade.runThreads();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.i("mg_download_service", "Service stopped");
		running = false;
	}

	@Override
	public void onRebind(final Intent intent) {
		Logger.i("mg_download_service", "Service onRebind()");
		// true also removes the foreground notification.
		stopForeground(true);
		DownloadFacade.getDownloadNotificationManager().leaveForeground();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		lastStartId = startId;
		Logger.i("mg_download_service", "Received start id " + startId + ": "
				+ intent);
		// START_STICKY asks the system to recreate the service after it kills it.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(final Intent intent) {
		Logger.i("mg_download_service", "Service onUnbind()");
		final Notification downloadingNotification = DownloadFacade
				.getDownloadNotificationManager().goForeground();
		if (downloadingNotification != null) {
			// The id must be nonzero for startForeground. When no notification is returned, the
			// service stays in the background.
			startForeground(1, downloadingNotification);
		}
		// Returning true makes later binds call onRebind, which is where the foreground state is
		// dropped.
		return true;
	}

	public void stopService() {
		stopSelf(lastStartId);
	}

}

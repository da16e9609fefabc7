/*
 * Keeps the download notification in step with download events and reports finished downloads to
 * analytics. goForeground builds the first notification and registers a progress listener, but
 * only while something is active, and it sets the foreground flag. While that flag holds, the send
 * methods rebuild the notification from a fresh snapshot and repost it under id 1. leaveForeground
 * unregisters the listener and clears the flag. A state change for a completed item can also show
 * a completion alert and sends size, type, host and extension data to analytics.
 */
package com.fenribex.download.notifications;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.devandro.free.downloadmanager.R;
import com.fenribex.InstallSources;
import com.fenribex.MainApplication;
import com.fenribex.analytics.AnalyticsManager;
import com.fenribex.analytics.CustomTracker;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadItem;
import com.fenribex.download.DownloadType;
import com.fenribex.download.DownloadsSnapshot;
import com.fenribex.download.FileDownloadItem;
import com.fenribex.download.ProgressReadLevel;
import com.fenribex.download.TorrentDownloadItem;
import com.fenribex.download.core.FileDownload;
import com.fenribex.download.core.TorrentDownload;
import com.fenribex.util.FileUtils;
import com.fenribex.util.Logger;
import com.fenribex.util.Utils;

import java.net.URI;
import java.net.URISyntaxException;

public class DownloadNotificationManager {

	Context context;
	private boolean foreground;
	
	public DownloadNotificationManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Reads one snapshot of all downloads and turns it into a notification. Passing true for
	 * resetTime renews the shared timestamp so the shown time jumps to now. Passing false keeps
	 * the earlier time, which is how plain progress ticks avoid moving it.
	 */
	private Notification buildNotification(boolean resetTime) {
		
		DownloadsSnapshot ds = DownloadFacade.getDownloadsSnapshot();
		int activeDownloads = ds.getActiveDownloads();
		DownloadType downloadType = ds.getTopDownloadType();
		long downloaded = ds.getDownloaded();
		long total = ds.getTotal();
		long speed = ds.getSpeed();
		int progress = Utils.getDownloadProgress(downloaded,total);
		ActionBarNotification abn = new ActionBarNotification(activeDownloads, downloadType, downloaded, total, speed, progress);
		if (resetTime) {
			abn.renewTimestamp();
		}
        return abn.build(context);
	}

    // Buckets the size into megabyte ranges for analytics
    private String getTotalSizeString(long size) {
        // Bounds are checked from largest to smallest and the first one exceeded wins. For
        // example, 600 MB (629145600 bytes) is below 1000 MB but above 500 MB, giving "> 500 mb".
        // Exactly 1048576 bytes exceeds no bound and gives "< 1 mb".
        int[] sizes = new int[] {1000, 500, 100, 50, 10, 5, 4, 3, 2, 1};
        for (int s : sizes) {
            long s1 = s * 1048576L;
            if (size > s1) {
                return "> " + s + " mb";
            }
        }
        return "< 1 mb";
    }
	
	/**
	 * Only file downloads supply a URL, so host and extension are tracked for files alone.
	 * Torrents add their size and an extra torrent count. If the core download object is missing,
	 * the size is reported as "no data".
	 */
	private void trackDownload(DownloadType downloadType, DownloadItem downloadItem) {
        String url = null;
        Long totalSize = null;

        switch (downloadType) {
            case TORRENT:
                TorrentDownloadItem td = (TorrentDownloadItem) downloadItem;
                TorrentDownload torrentDownload = td.getTorrentDownload();
                if (torrentDownload != null) {
                    totalSize = torrentDownload.getTotalSize();
                }
                break;
            case FILE:
                FileDownloadItem fd = (FileDownloadItem) downloadItem;
                FileDownload fileDownload = fd.getFileDownload();
                if (fileDownload != null) {
                    totalSize = fileDownload.getTotalSize();
                    url = fileDownload.getFileUrl();
                }
                break;
        }

        String dlInfo = totalSize == null ? "downloaded file: no data" : "downloaded file: " + getTotalSizeString(totalSize);

        AnalyticsManager analyticsManager = new AnalyticsManager(context);
        analyticsManager.track("Downloaded file", "Downloaded files total", dlInfo);
        if (downloadType == DownloadType.TORRENT) {
            analyticsManager.track("Downloaded file", "Downloaded torrents", "");
        }

        if (url != null) {
            String host = null;
            // A URL that cannot be parsed leaves host null. Host tracking is then skipped, but
            // extension tracking below still runs.
            try {
                host = new URI(url).getHost();
            } catch (URISyntaxException e) {
                //do nothing
            }

            if (host != null) {
                boolean partner = false;
                for (String partnerId : InstallSources.instance.getAll()) {
                    // Because of the leading dot, a subdomain matches but the bare id does not.
                    // Host mirror.name.tld matches id name.tld, while host name.tld does not. The
                    // first matching id wins and is tracked without its last label, here as name.
                    if (host.endsWith("." + partnerId)) {
                        int i = partnerId.lastIndexOf('.');

                        // An id with no dot is counted whole.
                        String dlTrackInfo = i < 0 ? partnerId : partnerId.substring(0, i);
                        analyticsManager.track("Downloaded file", dlTrackInfo, "");
                        partner = true;
                        break;
                    }
                }

                // A host that matches no id is counted as Other, and its name is reported on its
                // own.
                if (!partner) {
                    analyticsManager.track("Downloaded file", "Other", "");
                    CustomTracker.trackDownloadHost(context, host);
                }
            }

            String ext = FileUtils.fileExt(url);
            String extTracked;
            // The extension includes its leading dot, which is why one character is
            // dropped. A value of length 0 or 1 is counted as "Other".
            if (ext.length() > 1) {
                extTracked = ext.substring(1);
            } else {
                extTracked = "Other";
            }
            CustomTracker.trackDownloadExt(context, extTracked);
        }
    }

	/**
	 * Returns null when nothing is active, so the caller must cope with a null notification.
	 * Otherwise the timestamp is renewed and a task-progress listener is registered under this
	 * class name, the same key leaveForeground uses to remove it.
	 */
	public Notification goForeground() {
		DownloadsSnapshot ds = DownloadFacade.getDownloadsSnapshot();

        int activeDownloads = ds.getActiveDownloads();
        Notification result;
        if (activeDownloads == 0) {
            // Start foreground mode only if there are active downloads
            result = null;
        } else {
            result = buildNotification(true);
            foreground = true;
            DownloadFacade.addDownloadListener(new DownloadFacade.DownloadListenerImpl(getClass().getName(), new ProgressReadLevel[]{ProgressReadLevel.TASK_PROGRESS}));
        }

        return result;
	}

	public void leaveForeground() {
        DownloadFacade.removeDownloadListener(getClass().getName());
        foreground = false;
	}

	/**
	 * Progress ticks pass false so the notification time does not change. Posting under id 1 makes
	 * each post replace the previous notification.
	 */
	public void sendItemProgressUpdated(DownloadType downloadType, DownloadItem downloadItem) {
        if (foreground) {
            Notification notification = buildNotification(false);
            Utils.showNotification(context, 1, notification);
        }
	}

	public void sendItemStateChanged(DownloadType downloadType, final DownloadItem downloadItem) {
        //rebuild notification and send
        if (foreground) {
            Notification notification = buildNotification(true);
            Utils.showNotification(context, 1, notification);
        }

		// Completion handling runs whether or not the manager is in foreground mode.
		if (downloadItem.isCompleted()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The alerts preference counts as off when it has never been set.
            boolean showMessage = prefs.getBoolean("alerts", false);
            if (showMessage) {
                //send notification message
                if (MainApplication.isActivityVisible()) {
                    final Message message = new Message();
                    // Binding the handler to the main looper means the callback, and the message
                    // it shows, run on the UI thread whatever thread this method was called on.
                    final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            if (msg.arg1 == 1) {
                                Utils.showDownloadCompleteMessage(context, Utils.obtainFileName(downloadItem, true, true));
                            }
                            // Returning false lets the Handler's own handleMessage run after this
                            // callback.
                            return false;
                        }
                    });
                    new Thread() {
                        @Override
                        public void run() {
                            // The callback only acts when arg1 is 1, so this assignment is what
                            // makes the message appear.
                            message.arg1 = 1;
                            handler.sendMessage(message);


                        }
                    }.start();
                } else {
                    String fileNameWithExt = Utils.obtainFileName(downloadItem, true, true);
                    String text = context.getResources().getString(R.string.msg_download_complete_text);

                    Utils.showNotification(context, fileNameWithExt, text);
                }
            }

            // Analytics failures are logged and swallowed so they cannot interrupt state-change
            // handling.
            try {
                trackDownload(downloadType, downloadItem);
            } catch (Exception e) {
                Logger.e("mg", "", e);
            }
		}
		
	}

	public void sendItemsListChanged(DownloadType downloadType) {

        if (foreground) {
            // A changed list renews the timestamp, the same as a state change does.
            Notification notification = buildNotification(true);
            Utils.showNotification(context, 1, notification);
        }
	}

}

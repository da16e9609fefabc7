/*
 * Builds the single ongoing status-bar notification that sums up all downloads: a title with the
 * active count, a line with progress, size and speed, a progress bar, and a tap action that opens
 * the splash screen aimed at file or torrent downloads. A caller creates one instance per snapshot
 * and then calls build. The time shown comes from a static timestamp that every instance shares,
 * so it stays the same across rebuilds until renewTimestamp is called.
 */
package com.fenribex.download.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

import com.devandro.free.downloadmanager.R;
import com.fenribex.SplashScreenActivity;
import com.fenribex.download.DownloadType;
import com.fenribex.util.Utils;

import java.util.Calendar;

/**
 * This class build Download icon and notification in Actionbar.
 */
class ActionBarNotification {

    private int activeDownloads;
    private DownloadType topDownloadType;
    private long downloadedBytes;
    private long totalBytes;
    private long speedBytes;
    private int progressPercent;
    /**
     * Static, so a notification rebuilt from a new object keeps the same time. Zero means it has
     * never been set, and build then stamps the current time.
     */
    private static long renewTimeMillis;

    public ActionBarNotification(int activeDownloads, DownloadType downloadType, long downloadedBytes, long totalBytes, long speedBytes, int progressPercent) {
        this.activeDownloads = activeDownloads;
        this.topDownloadType = downloadType;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        this.speedBytes = speedBytes;
        this.progressPercent = progressPercent;
    }

    public Notification build(Context context) {
        Intent resultIntent = new Intent(context, SplashScreenActivity.class);
        // With no top type the intent gets no action, so the splash screen opens without being
        // pointed at either download list.
        if (topDownloadType != null) {
            switch (topDownloadType) {
                case FILE:
                    resultIntent.setAction("fenribex.intent.action.OPEN_FILE_DOWNLOADS");
                    break;
                case TORRENT:
                    resultIntent.setAction("fenribex.intent.action.OPEN_TORRENT_DOWNLOADS");
                    break;
            }
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes Android update a matching pending intent
        // that already exists instead of adding another one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Resources resources = context.getResources();
        // A total of zero or less counts as an unknown size. For example, with total 0 the text
        // leaves out the size and the bar is indeterminate.
        boolean unkSize = totalBytes <= 0;

        String progress = Utils.formatProgress(context, downloadedBytes, progressPercent, unkSize);
        String speed = Utils.formatSpeed(speedBytes);

        String title = resources.getString(R.string.msg_download_notification_title, activeDownloads);
        String content = "";
        // When the size is unknown and nothing has been downloaded yet, the content text stays
        // empty instead of showing zero progress.
        if (unkSize) {
            if (downloadedBytes > 0) {
                content = resources.getString(R.string.msg_download_notification_text, progress, speed);
            }
        } else {
            String size = Utils.formatSize(context, totalBytes);
            content = resources.getString(R.string.msg_download_notification_text_of, progress, size, speed);
        }

        if (renewTimeMillis == 0) {
            renewTimestamp();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setAutoCancel(true)
                .setWhen(renewTimeMillis);
        // The progress bar is drawn only while something is active, and it stays indeterminate
        // while the speed is zero or the size is unknown.
        if (activeDownloads > 0) {
            boolean indeterminate = speedBytes == 0 || unkSize;
            builder.setProgress(100, progressPercent, indeterminate);
        }
        return builder.build();
    }

    public void renewTimestamp() {
        ActionBarNotification.renewTimeMillis = Calendar.getInstance().getTimeInMillis();
    }

}

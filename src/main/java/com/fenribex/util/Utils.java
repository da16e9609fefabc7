/*
 * Static helpers that turn download records into text and actions shown to the user. They format
 * sizes, speeds and progress, derive file names, paths and URL parts, and open a finished download
 * or its folder. File and torrent downloads share one flow: the Object overloads wrap a
 * FileDownload or TorrentDownload in its matching item class, the DownloadItem methods switch on
 * getType, and each path ends in a private getLocalFile. That method uses an absolute stored path
 * or falls back to Storage's base downloads directory. A missing file gives a toast instead of an
 * action, and the notification helpers post through the system NotificationManager.
 */
package com.fenribex.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.devandro.free.downloadmanager.R;
import com.fenribex.SplashScreenActivity;
import com.fenribex.common.view.sections.TopAppSectionsSupport;
import com.fenribex.download.DownloadItem;
import com.fenribex.download.FileDownloadItem;
import com.fenribex.download.TorrentDownloadItem;
import com.fenribex.download.core.FileDownload;
import com.fenribex.download.core.TorrentDownload;
import com.fenribex.ratings.RateAppEventListener;
import com.fenribex.storage.Storage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Utils {

    /**
     * Treats a null Boolean as false, so callers can test nullable flags without unboxing errors.
     */
    public static boolean booleanValue(Boolean value) {
        return value != null && value;
    }

    /**
     * Returns true as soon as any search string is a substring of string. With no search strings
     * it returns false.
     */
    public static boolean containsAny(String string, String... searches) {
        boolean result = false;

        for (String i : searches) {
            if (string.contains(i)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Grows the list to at least size by appending nulls, so a later set(index, …) below size
     * can't go out of bounds. A list already that long is left unchanged.
     */
    public static void ensureSize(ArrayList target, int size) {
        target.ensureCapacity(size);

        while (target.size() < size) {
            target.add(null);
        }
    }

    /**
     * Accepts a FileDownload or TorrentDownload. Any other object, or an item whose path can't be
     * resolved, yields false.
     */
    public static boolean fileExists(Object id) {
        File f = null;

        if (id instanceof FileDownload) {
            f = getLocalFile(new FileDownloadItem((FileDownload) id));
        }

        if (id instanceof TorrentDownload) {
            f = getLocalFile(new TorrentDownloadItem((TorrentDownload) id));
        }

        return f != null && f.exists();
    }

    public static String formatProgress(int progress) {
        return String.format("%s%% done", progress);
    }

    /**
     * On the details screen it shows bytes received, for example "1.2 MB so far", or an empty
     * string while bytes is 0 or less. Elsewhere it shows the percentage.
     */
    public static String formatProgress(Context context, long bytes, int progress,
            boolean isDetailsScreen) {
        return isDetailsScreen ? bytes > 0 ? String.format("%s so far",
                Formatter.formatFileSize(context, bytes)) : "" : String.format("%s%% done", progress);
    }

    /**
     * A negative byte count means the size is not known. Zero is still formatted as a real size.
     */
    public static String formatSize(Context context, long bytes) {
        return bytes < 0 ? "Unknown" : Formatter.formatFileSize(context, bytes);
    }

    public static String formatSpeed(long speed) {
        // Shifts left by 3 to turn bytes per second into bits per second.
        speed = speed << 3;

        if (speed < 1024) {
            return speed + " bs";
        }

        // pre is the index of the highest set bit divided by 10, which gives the 1024-power unit.
        // For example, 1000 B/s becomes 8000 bits; its highest bit is 12, so pre is 1, and
        // 8000/1024 = 7.8 prints as "8 Kbs".
        int pre = (63 - Long.numberOfLeadingZeros(speed)) / 10;
        return String.format(Locale.getDefault(), "%.0f %sbs", (double) speed / (1L << (10 * pre)),
                " KMGTPE".charAt(pre));
    }

    /**
     * TimeUnit.convert truncates, so 90 seconds in MINUTES gives 1. The result is negative when
     * until is earlier than from.
     */
    public static long getDateDiff(Date from, Date until, TimeUnit unit) {
        return unit.convert(until.getTime() - from.getTime(), TimeUnit.MILLISECONDS);
    }

    public static String getDomainFromUrl(String url) {
        return getDomainFromUrl(url, false);
    }

    /**
     * A string with no scheme, such as "example.com", parses as a path-only URI, so getHost
     * returns null instead of reaching the fallback. The fallback after a syntax error retries
     * with URLUtil.guessUrl and returns only the host, whatever includeProtocol says.
     */
    public static String getDomainFromUrl(String url, boolean includeProtocol) {
        if (url != null) {
            try {
                URI uri = new URI(url);

                return includeProtocol ? uri.getScheme() + "://" + uri.getHost() : uri.getHost();
            } catch (URISyntaxException e) {
                Logger.e("mg", e.getMessage(), e);

                try {
                    return new URI(URLUtil.guessUrl(url)).getHost();
                } catch (URISyntaxException e2) {
                    Logger.e("mg", e.getMessage(), e);
                }
            }
        }

        // Reached for null input or when both parses fail.
        return "";
    }

    public static int getDownloadProgress(Long done, Long total) {
        int result = 0;

        if (done != null && total != null && total > 0) {
            // Rounds to the nearest percent, so 50 of 200 gives 25. A done value above total is
            // capped at 100, and a null or non-positive total gives 0.
            result = (int) Math.round((100D * done) / total);

            if (result > 100) {
                result = 100;
            }
        }

        return result;
    }

    public static List getEnvVar(String name) {
        String value = System.getenv(name);

        // An unset variable gives an empty ArrayList. Otherwise the value is split on ':' into a
        // fixed-size list, for example "a:b" becomes [a, b].
        return value == null ? new ArrayList() : Arrays.asList(value.split(":"));
    }

    /**
     * Returns the parent directory of the download without a trailing separator, or "Removed" when
     * the file can't be resolved or no longer exists on disk.
     */
    public static String getFileLocation(DownloadItem item) {
        File f = null;

        switch (item.getType()) {
            case FILE:
                f = getLocalFile((FileDownloadItem) item);
                break;

            case TORRENT:
                f = getLocalFile((TorrentDownloadItem) item);
                break;
        }

        return f != null && f.exists() ? removeTrailingSeparator(nullTo(f.getParent(), "")) :
                "Removed";
    }

    /**
     * A stored absolute path wins. Otherwise the file name is joined to the base downloads
     * directory. It returns null when neither is available.
     */
    private static File getLocalFile(FileDownloadItem item) {
        if (item != null) {
            if (isValidDownloadItemPath(item.getLocalPath())) {
                return new File(item.getLocalPath());
            } else if (!TextUtils.isEmpty(item.getFileName())) {
                File backupDownloadDir = Storage.INSTANCE.getBaseDownloadsDir();

                if (backupDownloadDir != null) {
                    return new File(backupDownloadDir, item.getFileName());
                }
            }
        }

        return null;
    }

    private static File getLocalFile(TorrentDownloadItem item) {
        if (item != null) {
            if (isValidDownloadItemPath(item.getLocalPath())) {
                return new File(item.getLocalPath());
            } else if (!TextUtils.isEmpty(item.getLocalPath())) {
                File backupDownloadDir = Storage.INSTANCE.getBaseDownloadsDir();

                if (backupDownloadDir != null) {
                    return new File(backupDownloadDir, item.getLocalPath());
                }
            }
        }

        return null;
    }

    /**
     * Uses the same parse-then-guessUrl fallback as getDomainFromUrl and returns "" for null or
     * unparseable input.
     */
    public static String getPathFromUrl(String url) {
        if (url != null) {
            try {
                URI uri = new URI(url);

                return uri.getPath();
            } catch (URISyntaxException e) {
                Logger.e("mg", e.getMessage(), e);

                try {
                    return new URI(URLUtil.guessUrl(url)).getPath();
                } catch (URISyntaxException e2) {
                    Logger.e("mg", e.getMessage(), e);
                }
            }
        }

        return "";
    }

    /**
     * Takes the first matching key; a pair with no value gives null, as a missing key does.
     */
    public static String getRawParamFromPairs(String pairs, String param) {
        for (String pair : pairs.split("&")) {
            // Splitting on every '=' means "a=b=c" returns "b". A trailing "key=" splits to just
            // the key, because String.split drops trailing empty strings.
            String[] keyValue = pair.split("=");
            if (param.equals(keyValue[0])) {
                return keyValue.length > 1 ? keyValue[1] : null;
            }
        }

        return null;
    }

    /**
     * Decodes length bytes from offset as UTF-8 and trims surrounding whitespace. It returns null
     * only if the charset lookup fails.
     */
    public static String getStringFromBytesBuffer(byte[] bytes, int offset, int length) {
        String str = null;
        try {
            str = new String(bytes, offset, length, "UTF8").trim();
        } catch (UnsupportedEncodingException e) {
            Logger.e("mg", e.getMessage(), e);
        }

        return str;
    }

    /**
     * A download directory must be absolute and end with the separator, such as
     * "/sdcard/Download/". Item paths below only need to be absolute.
     */
    public static boolean isValidDownloadDir(String path) {
        return (!TextUtils.isEmpty(path) && path.startsWith(File.separator) &&
                path.endsWith(File.separator));
    }

    public static boolean isValidDownloadItemPath(String path) {
        return (!TextUtils.isEmpty(path) && path.startsWith(File.separator));
    }

    public static CharSequence nullTo(CharSequence value, String replacement) {
        return value != null ? value : replacement;
    }

    public static String nullTo(String value, String replacement) {
        return value != null ? value : replacement;
    }

    public static long nullTo0(Long value) {
        return value != null ? value : 0;
    }

    /**
     * A null item gives "" or null, depending on returnAtleastEmptyString.
     */
    public static String obtainFileName(DownloadItem item, boolean returnAtleastEmptyString,
            boolean trim) {
        return item == null ? (returnAtleastEmptyString ? "" : null) :
                obtainFileName(item.getFileName(), item.getFileUrl(), returnAtleastEmptyString, trim);
    }

    public static String obtainFileName(String fileName, String fileUrl,
            boolean returnAtleastEmptyString, boolean trim) {
        // With no stored name, one is guessed from the URL alone, with no content disposition or
        // MIME type.
        if (fileName == null) {
            fileName = URLUtil.guessFileName(fileUrl, null, null);
        }

        String result = null;

        if (fileName != null) {
            // Trimming shortens long names through trimFileName. A name that is still null becomes
            // "" only when the caller asks for at least an empty string.
            result = trim ? trimFileName(fileName) : fileName;
        } else if (returnAtleastEmptyString) {
            result = "";
        }

        return result;
    }

    public static void openFile(Context context, TopAppSectionsSupport appSectionsSupport,
            DownloadItem item) {
        // Does nothing when no section host is supplied, since torrent folders open through it.
        if (appSectionsSupport != null) {
            switch (item.getType()) {
                case FILE: {
                    File f = getLocalFile((FileDownloadItem) item);
                    if (f != null && f.exists()) {
                        // The rating listener is told about the open only when the system open
                        // call reports success.
                        if (SystemUtils.openFile(context, f)) {
                            RateAppEventListener.INSTANCE.notifyFileOpened();
                        }
                    } else {
                        Toast.makeText(context,
                                context.getResources().getString(R.string.msg_file_does_not_exist),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;

                case TORRENT: {
                    File f = getLocalFile((TorrentDownloadItem) item);
                    if (f != null && f.exists()) {
                        // A torrent can be a whole folder, which is shown in the in-app file list
                        // instead of being handed to another app.
                        if (f.isDirectory()) {
                            appSectionsSupport.showFileListSection().openFolder(f);
                        } else if (SystemUtils.openFile(context, f)) {
                            RateAppEventListener.INSTANCE.notifyTorrentOpened();
                        }
                    } else {
                        Toast.makeText(context,
                                context.getResources().getString(R.string.msg_file_does_not_exist),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

    /**
     * Only FileDownload and TorrentDownload ids are handled. Any other object is ignored.
     */
    public static void openFile(Context context, TopAppSectionsSupport appSectionsSupport,
            Object id) {
        if (id instanceof FileDownload) {
            openFile(context, appSectionsSupport, new FileDownloadItem((FileDownload) id));
        }

        if (id instanceof TorrentDownload) {
            openFile(context, appSectionsSupport, new TorrentDownloadItem((TorrentDownload) id));
        }
    }

    public static void openFileLocation(Context context, TopAppSectionsSupport appSectionsSupport,
            DownloadItem item) {
        File f = null;

        switch (item.getType()) {
            case FILE:
                f = getLocalFile((FileDownloadItem) item);
                break;

            case TORRENT:
                f = getLocalFile((TorrentDownloadItem) item);
                break;
        }

        if (f != null && f.exists()) {
            // Opens the folder that contains the file, not the file itself.
            appSectionsSupport.showFileListSection().openFolder(f.getParentFile());
        } else {
            Toast.makeText(context,
                    context.getResources().getString(R.string.msg_file_does_not_exist),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same type dispatch as the openFile overload. Unmatched ids are ignored.
     */
    public static void openFileLocation(Context context, TopAppSectionsSupport appSectionsSupport,
            Object id) {
        if (id instanceof FileDownload) {
            openFileLocation(context, appSectionsSupport, new FileDownloadItem((FileDownload) id));
        }

        if (id instanceof TorrentDownload) {
            openFileLocation(context, appSectionsSupport,
                    new TorrentDownloadItem((TorrentDownload) id));
        }
    }

    /**
     * Null or empty input becomes "", and only one trailing separator is removed.
     */
    private static String removeTrailingSeparator(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            filePath = "";
        } else if (filePath.endsWith(File.separator)) {
            filePath = filePath.substring(0, filePath.length() - 1);
        }

        return filePath;
    }

    public static void showDownloadCompleteMessage(Context context, String fileName) {
        Toast.makeText(context, context.getResources().getString(R.string.msg_download_completed, fileName),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * A null notification is skipped. Posting again with the same id replaces the earlier
     * notification.
     */
    public static void showNotification(Context context, int id, Notification notification) {
        if (notification != null) {
            NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(id, notification);
        }
    }

    public static void showNotification(Context context, String title, String message) {
        Intent notificationIntent = new Intent(context, SplashScreenActivity.class);
        // The action lets SplashScreenActivity tell this launch apart from a normal start.
        notificationIntent.setAction("fenribex.intent.action.OPEN_FILE_LIST");

        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with request code 0 and updates
        // its extras instead of creating a second one.
        PendingIntent intent =
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(intent);

        // The vibration pattern starts at once and then alternates one second on and one second
        // off, twice.
        final long[] notifyPattern = { 0L, 1000L, 1000L, 1000L, 1000L, };
        final Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(defaultRingtoneUri, Notification.STREAM_DEFAULT);
        builder.setVibrate(notifyPattern);

        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Every call uses id 0, so each new notification of this kind replaces the one before.
        manager.notify(0, builder.build());
    }

    /**
     * An interrupt ends the wait early and is swallowed, so callers can't tell whether the full
     * delay passed.
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    public static String trimFileName(String fileName) {
        int maxLength = 30;
        int finalExtensionLength = 4;
        // Leaves 26 characters for the kept prefix plus extension. The 4 reserved characters hold
        // the "...." joiner.
        int fileNameExtensionMaxLength = maxLength - finalExtensionLength;

        if (fileName.length() > maxLength) {
            String[] fileNameDetails = fileName.split("\\.");

            if (fileNameDetails.length > 1) {
                String extension = fileNameDetails[fileNameDetails.length - 1];

                // The kept prefix is 26 minus the extension length. For example, a 40-character
                // name ending in "pdf" keeps its first 23 characters, then "....pdf", for exactly
                // 30 characters.
                if (extension.length() < fileNameExtensionMaxLength) {
                    fileName = fileName.substring(0,
                            fileNameExtensionMaxLength - extension.length()) + "...." +
                            extension;
                } else {
                    // An extension of 26 characters or more, or a name with no dot, is simply cut
                    // to its first 30 characters.
                    fileName = fileName.substring(0, maxLength);
                }
            } else {
                fileName = fileName.substring(0, maxLength);
            }
        }

        return fileName;
    }
}

/*
 * Resolves storage locations: app-specific subdirectories under the primary external files
 * directory, each marked with .nomedia, and the base downloads directory taken from the
 * "download.directory" preference or the public Downloads folder. It also answers path questions
 * against the volume list from StorageScanner. initialize() or scanStorageVolumes() must run
 * before any volume-based method, because storageVolumes stays unset until then. The shared
 * INSTANCE holds the base directory and the volumes.
 */
package com.fenribex.storage;

import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.fenribex.MainApplication;
import com.fenribex.util.Logger;
import com.fenribex.util.PreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Storage {

    public static final Storage INSTANCE = new Storage();

    public static File getLogsStorageDirectory() {
        return getSubDirectory("logs");
    }

    public static File getSubDirectory(final String subDir) {
        final File[] dirs = ContextCompat.getExternalFilesDirs(MainApplication.getContext(), null);
        // Entry 0 is the primary storage, and entries can be null for unavailable volumes, so the
        // null check covers both an empty array and a missing primary.
        final File dir = ((dirs != null) && (dirs.length > 0)) ? dirs[0] : null;
        if (dir != null) {
            final File subDirFile = new File(dir, subDir);
            // An existing directory counts as success, since mkdirs returns false when there is
            // nothing to create.
            if (subDirFile.exists() || subDirFile.mkdirs()) {
                // Runs on every call. A .nomedia file that already exists is left as it is.
                markNoMedia(subDirFile);
                return subDirFile;
            }
        }

        return null;
    }

    public static File getThumbnailsDirectory() {
        return getSubDirectory("thumbnails");
    }

    public static File getTorrentsCacheDirectory() {
        return getSubDirectory("torrents");
    }

    public static boolean isExternalStorageReadable() {
        boolean mExternalStorageAvailable = false;
        final String state = Environment.getExternalStorageState();

        // Both writable and read-only mounts count as readable; any other state counts as
        // unreadable.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            mExternalStorageAvailable = false;
        }
        return mExternalStorageAvailable;
    }

    public static boolean markNoMedia(final File targetDir) {
        final File file = new File(targetDir, ".nomedia");
        boolean created = false;
        try {
            // createNewFile returns false when the file already exists, so false does not mean
            // failure here.
            created = file.createNewFile();
        } catch (final IOException e) {
            Logger.e("mg", "Cannot create .nomedia in " + targetDir.getAbsolutePath(), e);
        }
        return created;
    }

    private File baseDownloadsDir;
    private List<StorageVolume> storageVolumes;

    public File getBaseDownloadsDir() {
        // Falls back to the public Downloads folder when the directory is unset or has been
        // deleted, without updating the field.
        if ((baseDownloadsDir != null) && baseDownloadsDir.exists()) {
            return baseDownloadsDir;
        }

        // Return default location anyway
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public String getBaseDownloadsDirPath() {
        // Unlike getBaseDownloadsDir, there is no fallback: the result is null when unset.
        // Otherwise it ends with a separator, for example "/sdcard/Download/".
        return baseDownloadsDir == null ? null : baseDownloadsDir.getAbsolutePath() + File.separator;
    }

    public long getFreeSpace() {
        if (isExternalStorageReadable()) {
            final File dir = getBaseDownloadsDir();
            if (dir != null) {
                return dir.getUsableSpace();
            }
        }
        // -1 marks unmounted storage or a missing directory, as opposed to a real 0 bytes free.
        return -1;
    }

    public List<File> getListOfRootDirs() {
        final List<File> rootDirs = new ArrayList<File>();
        for (int i = 0; i < storageVolumes.size(); i++) {
            final StorageVolume storageVolume = storageVolumes.get(i);
            rootDirs.add(new File(storageVolume.getRootPath()));
        }

        return rootDirs;
    }

    public void initialize() {
        final String dir = PreferencesUtils.getString(MainApplication.getContext(),
                "download.directory", "");
        File downloadsDir = null;
        // An empty preference means no directory has been chosen, so the public Downloads folder
        // is used.
        if ((dir != null) && !dir.isEmpty()) {
            downloadsDir = new File(dir);
        } else {
            downloadsDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);
        }

        // On failure baseDownloadsDir keeps its previous value, which is null on a first run, so
        // initialized() then returns false.
        boolean done = downloadsDir.exists() || downloadsDir.mkdirs();

        if (done) {
            baseDownloadsDir = downloadsDir;
            Logger.i("mg", "Base download directory: " + baseDownloadsDir);
        } else {
            Logger.i("mg", "Download directory does not exist: " + downloadsDir);
        }

        // The volumes are scanned even when the download directory could not be set up.
        scanStorageVolumes();
    }

    public boolean initialized() {
        // Checks writability as well, so a directory that exists but is read-only counts as not
        // initialized.
        return (baseDownloadsDir != null) && baseDownloadsDir.canWrite();
    }

    public boolean isEnabledToSelect(final String directory) {
        boolean enabledToSelect = false;
        // The first volume whose root is a string prefix of the path decides the result, so the
        // order of storageVolumes matters. A path under no volume gives false.
        for (final StorageVolume storageVolume : storageVolumes) {
            if (directory.startsWith(storageVolume.getRootPath())) {
                // On a restricted volume, only the available path and its ancestors can be
                // selected. With root "/mnt/sd" and available path "/mnt/sd/app/files",
                // "/mnt/sd/app" is selectable but "/mnt/sd/music" is not.
                enabledToSelect = storageVolume.isRootPathAvailable()
                        || storageVolume.getAvailablePath().startsWith(directory);
                break;
            }
        }
        return enabledToSelect;
    }

    public boolean isEnabledToWrite(final String file) {
        boolean enabledToWrite = false;
        for (final StorageVolume storageVolume : storageVolumes) {
            if (file.startsWith(storageVolume.getRootPath())) {
                // On a restricted volume, writes must be inside the available path. With the same
                // example, "/mnt/sd/app/files/a.zip" passes and "/mnt/sd/a.zip" fails.
                enabledToWrite = storageVolume.isRootPathAvailable()
                        || file.startsWith(storageVolume.getAvailablePath());
                break;
            }
        }
        return enabledToWrite;
    }

    public boolean isOnRestrictedVolume(final String directory) {
        boolean isOnRestrictedVolume = false;
        for (final StorageVolume storageVolume : storageVolumes) {
            if (directory.startsWith(storageVolume.getRootPath())) {
                // Paths on no known volume count as unrestricted.
                isOnRestrictedVolume = !storageVolume.isRootPathAvailable();
                break;
            }
        }
        return isOnRestrictedVolume;
    }

    public boolean isRootSDCardPath(final String directory) {
        boolean isSdCard = false;
        for (final StorageVolume storageVolume : storageVolumes) {
            // Needs an exact string match, so a root given with a trailing separator does not
            // match.
            if (storageVolume.getRootPath().equals(directory)) {
                isSdCard = storageVolume.isSdCard();
                break;
            }
        }

        return isSdCard;
    }

    public boolean isRootStoragePath(final String directory) {
        boolean isRootStoragePath = false;
        for (final StorageVolume storageVolume : storageVolumes) {
            if (storageVolume.getRootPath().equals(directory)) {
                isRootStoragePath = true;
                break;
            }
        }

        return isRootStoragePath;
    }

    public void scanStorageVolumes() {
        storageVolumes = StorageScanner.listAvailableStorage();
    }

    public boolean setBaseDownloadsDir(final File directory) {
        boolean succ;
        // Returns false and persists nothing when the directory is already the current one. The
        // new directory is not checked for existence before it is stored.
        if ((baseDownloadsDir != null) && baseDownloadsDir.equals(directory)) {
            succ = false;
        } else {
            baseDownloadsDir = directory;

            PreferencesUtils.putString(MainApplication.getContext(),
                    "download.directory", baseDownloadsDir.getAbsolutePath());
            succ = true;
        }
        return succ;
    }

}

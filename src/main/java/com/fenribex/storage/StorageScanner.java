/*
 * Builds the list of storage volumes on the device. The primary external storage is added first
 * when it is mounted. On KitKat and later, each further app-specific external files directory
 * becomes a secondary volume, and its root is resolved through environment variables or the mounts
 * table. On older releases the scanner tries an environment variable listing, the mounts table and
 * vold.conf in turn, and stops at the first step that adds a volume. Static path and file system
 * sets feed the SD card guesses, and a set of directory hashes shared by the older-release steps
 * keeps one directory from being added twice.
 */
package com.fenribex.storage;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.fenribex.MainApplication;
import com.fenribex.util.Logger;
import com.fenribex.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;

/**
 * Scans device for available storage volumes.
 */
@SuppressLint("SdCardPath")
public class StorageScanner {

    /**
     * Exact lowercase paths. possibleSdCard matches a whole lowercased path against this set,
     * never a prefix.
     */
    private static final Set knownSdCardPaths = new HashSet();
    /**
     * Package-visible because Mount.checkCommonSdCardAttributes reads it. Entries are compared
     * exactly with the type column of a mounts line.
     */
    static final Set sdCardFsTypes = new HashSet();


    static {

        // Runs once at class load, so both sets are filled before any scan can read them.
        knownSdCardPaths.add("/emmc");
        knownSdCardPaths.add("/fat");
        knownSdCardPaths.add("/localdisk");
        knownSdCardPaths.add("/hwuserdata");

        knownSdCardPaths.add("/removable/sd");
        knownSdCardPaths.add("/removable/microsd");

        knownSdCardPaths.add("/sdcard/sd");

        knownSdCardPaths.add("/mnt/emmc");

        knownSdCardPaths.add("/mnt/flash");
        knownSdCardPaths.add("/mnt/nand");

        knownSdCardPaths.add("/mnt/sdcard2");

        knownSdCardPaths.add("/mnt/sdcard-ext");

        knownSdCardPaths.add("/mnt/ext_card");

        knownSdCardPaths.add("/mnt/ext_sdcard");

        knownSdCardPaths.add("/mnt/extern_sd");

        knownSdCardPaths.add("/mnt/external_sd");
        knownSdCardPaths.add("/mnt/external_sdcard");

        knownSdCardPaths.add("/mnt/external1");

        knownSdCardPaths.add("/mnt/ext_sd");
        knownSdCardPaths.add("/mnt/extsd");
        knownSdCardPaths.add("/mnt/extsdcard");

        knownSdCardPaths.add("/mnt/sdcard/_externalsd");
        knownSdCardPaths.add("/mnt/sdcard/ext_sd");
        knownSdCardPaths.add("/mnt/sdcard/external_sd");
        knownSdCardPaths.add("/mnt/sdcard/external_sdcard");
        knownSdCardPaths.add("/mnt/sdcard/sdcard");
        knownSdCardPaths.add("/mnt/sdcard/sdcard1");
        knownSdCardPaths.add("/mnt/sdcard/sdcard2");
        knownSdCardPaths.add("/mnt/sdcard/removable_sdcard");
        knownSdCardPaths.add("/mnt/sdcard/bpemmctest");
        knownSdCardPaths.add("/mnt/sdcard/tflash");
        knownSdCardPaths.add("/mnt/sdcard/extstorages/sdcard");

        knownSdCardPaths.add("/mnt/removable/microsd");

        knownSdCardPaths.add("/mnt/media_rw/sdcard1");

        knownSdCardPaths.add("/storage/sdcard1");
        knownSdCardPaths.add("/storage/ext_sd");
        knownSdCardPaths.add("/storage/extsdcard");
        knownSdCardPaths.add("/storage/external_sd");
        knownSdCardPaths.add("/storage/sdcard0/external_sdcard");
        knownSdCardPaths.add("/storage/removable/sdcard1");

        knownSdCardPaths.add("/data/sdext");
        knownSdCardPaths.add("/data/sdext2");
        knownSdCardPaths.add("/data/sdext3");
        knownSdCardPaths.add("/data/sdext4");


        sdCardFsTypes.add("vfat");
        sdCardFsTypes.add("ntfs");
        sdCardFsTypes.add("exfat");
        sdCardFsTypes.add("fat32");
        sdCardFsTypes.add("ext3");
        sdCardFsTypes.add("ext4");


    }

    /**
     * Scan for available storage volumes.
     *
     * @return List of available volumes
     */
    public static List<StorageVolume> listAvailableStorage() {

        Logger.i("storage_scanner", "Scanning storage");

        // The result is ordered with the primary volume, when present, first and the secondary
        // volumes after it.
        List<StorageVolume> ret = new ArrayList<StorageVolume>();

        // check primary external storage

        File extStoreDir = Environment.getExternalStorageDirectory();

        if (extStoreDir == null) {
            Logger.i("storage_scanner", "Primary external not present");
        } else {

            String path = extStoreDir.getAbsolutePath();

            // A directory object alone is not enough: only the MEDIA_MOUNTED state adds the
            // volume, so a read-only or removed primary storage is logged and skipped.
            if (!Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                Logger.i("storage_scanner", "Primary external storage not mounted: " + path);
            } else {
                Logger.i("storage_scanner", "Primary external storage mounted: " + path);
                addPrimaryExtStorage(path, ret);
            }

        }

        // From API 19 the platform lists an app files directory on every external volume, so the
        // older guessing steps are not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // multiple external storage

            File[] dirs = ContextCompat.getExternalFilesDirs(MainApplication.getContext(), null);

            // Index 0 belongs to the primary storage, which was already added above, so here it is
            // only logged.
            if (dirs.length > 0) {
                File dir = dirs[0];
                if (dir != null) {
                    Logger.i("storage_scanner", "Primary external storage files dir: " + dir.getAbsolutePath());
                }
            }

            if (dirs.length > 1) {

                Logger.i("storage_scanner", "Multiple external storage: " + dirs.length);


                // Starts at 1 so that the primary storage is not added a second time.
                for (int i = 1; i < dirs.length; i++) {

                    File extDir = dirs[i];

                    // Entries for storage that is currently unavailable come back null and are
                    // skipped.
                    if (extDir != null) {
                        String filesDir = extDir.getAbsolutePath();
                        File parentFile = extDir.getParentFile();
                        // Moves exactly one level up, to the parent of the files directory, and
                        // only when that parent is writable; otherwise the files directory itself
                        // is passed on.
                        if (parentFile != null && parentFile.canWrite()) {
                            filesDir = parentFile.getAbsolutePath();
                        }

                        Logger.i("storage_scanner", "Secondary external storage files dir: " + filesDir);

                        addSecondaryFilesDirStorage(filesDir, ret);

                    }

                }

            }

        } else { // no KitKat support

            // The value is only logged, and only when the list has exactly one entry; detection
            // below does not use it.
            List<String> envExternalStorage = Utils.getEnvVar("EXTERNAL_STORAGE");
            if (envExternalStorage.size() == 1) {
                Logger.i("storage_scanner", "EXTERNAL_STORAGE: " + envExternalStorage.get(0));
            }


            // Shared by the three detection steps below, so a directory added by one step is not
            // added again by a later one.
            Set<Integer> addedHashes = new HashSet<Integer>();
            // May be null when /proc/mounts cannot be read; every helper that takes this list
            // checks for null.
            List<Mount> mountsFile = readMountsFile("/proc/mounts");


            List<String> envSecondaryStorage = Utils.getEnvVar("SECONDARY_STORAGE");
            List<String> envExternalSdcardStorage = null;

            boolean found = false;


            // SECONDARY_STORAGE is preferred, and EXTERNAL_SDCARD_STORAGE is read only when that
            // list is empty. Both calls pass officialSdCard false, so the SD card flag comes from
            // the known path set alone.
            if (envSecondaryStorage.isEmpty()) {

                envExternalSdcardStorage = Utils.getEnvVar("EXTERNAL_SDCARD_STORAGE");

                Logger.i("storage_scanner", "Using EXTERNAL_SDCARD_STORAGE: " + envExternalSdcardStorage);

                found = detectByEnv(envExternalSdcardStorage, false, addedHashes, mountsFile, ret);

            } else {

                Logger.i("storage_scanner", "Using SECONDARY_STORAGE: " + envSecondaryStorage);

                found = detectByEnv(envSecondaryStorage, false, addedHashes, mountsFile, ret);

            }


            if (!found) {
                // try all common sd card attributes
                found = detectByMounts(mountsFile, addedHashes, ret);
            }


            // vold.conf is the last resort, and its outcome is not checked, because nothing
            // follows it.
            if (!found) {
                // try vold mount points
                List<VoldMountPoint> voldFile = readVoldFile("/system/etc/vold.conf");
                Logger.i("storage_scanner", "Using vold.conf: " + voldFile);
                detectByVoldMountPoints(voldFile, addedHashes, ret);
            }


        }


        return ret;
    }

    /**
     * Type 0 with rootPath equal to availablePath, so isRootPathAvailable is true for this volume.
     */
    private static void addPrimaryExtStorage(String extStorePath, List<StorageVolume> ret) {
        // type 0: primary external storage
        StorageVolume sv = new StorageVolume(0, extStorePath, extStorePath);
        sv.setSdCard(possibleSdCard(extStorePath));
        ret.add(sv);
        Logger.i("storage_scanner", "Added storage: " + sv);
    }

    /**
     * Resolves the volume root by trying, in order: a SECONDARY_STORAGE prefix, an
     * EXTERNAL_SDCARD_STORAGE prefix, a mount path prefix from /proc/mounts, and then the
     * canonical files path matched against the mount device column.
     */
    private static void addSecondaryFilesDirStorage(String extDirPath, List<StorageVolume> ret) {

        // try to find the best path for secondary storage

        String rootPath = null;

        List<String> secondaryStorage = Utils.getEnvVar("SECONDARY_STORAGE");
        // There is no break, so when several entries are prefixes of the path, the last matching
        // entry wins.
        for (String storeRoot : secondaryStorage) {
            if (extDirPath.startsWith(storeRoot)) {
                Logger.i("storage_scanner", "Using SECONDARY_STORAGE var");
                rootPath = storeRoot;
            }
        }

        if (rootPath == null) {
            List<String> externalSdcardStorage = Utils.getEnvVar("EXTERNAL_SDCARD_STORAGE");
            for (String storeRoot : externalSdcardStorage) {
                if (extDirPath.startsWith(storeRoot)) {
                    Logger.i("storage_scanner", "Using EXTERNAL_SDCARD_STORAGE var");
                    rootPath = storeRoot;
                }
            }
        }

        if (rootPath == null) {

            Logger.i("storage_scanner", "Using /proc/mounts");

            // /proc/mounts is read again on every call, once for each secondary directory.
            List<Mount> mounts = readMountsFile("/proc/mounts");
            if (mounts != null) {
                for (Mount mount : mounts) {
                    // A plain string prefix test: the first mount in file order whose path starts
                    // the files path is taken.
                    if (extDirPath.startsWith(mount.getPath())) {
                        rootPath = mount.getPath();
                        Logger.i("storage_scanner", "Found by path: " + mount.getPath());
                        break;
                    }
                }


                if (rootPath == null) {
                    try {
                        // getCanonicalPath resolves links and relative parts. The result is then
                        // compared with the device column (first field) rather than the mount
                        // path.
                        String canonPath = new File(extDirPath).getCanonicalPath();
                        for (Mount mount : mounts) {
                            if (canonPath.startsWith(mount.getDevice())) {
                                rootPath = mount.getPath();
                                Logger.i("storage_scanner", "Found by device: "
                                        + mount.getPath());
                                break;
                            }
                        }

                    } catch (IOException e) {
                        // A failed canonicalisation is logged and leaves rootPath null, so the
                        // fallback below applies.
                        Logger.e("storage_scanner", e.getMessage(), e);
                    }
                }
            }

        }

        // With no root found, the files directory becomes the root and the SD card flag is false.
        // Otherwise the flag comes from the known paths: root "/storage/sdcard1" gives true, while
        // "/mnt/usbdisk" gives false.
        boolean sdCard = true;
        if (rootPath == null) {
            sdCard = false;
            // path not found
            rootPath = extDirPath;
        } else {
            sdCard = possibleSdCard(rootPath);
        }
        // type 1: secondary external storage
        StorageVolume sv = new StorageVolume(1, rootPath, extDirPath);
        sv.setSdCard(sdCard);
        ret.add(sv);

        Logger.i("storage_scanner", "Added storage: " + sv);

    }


    /**
     * Adds at most one volume: the first listed path that exactly equals a mount path (prefixMatch
     * false) and whose directory hash is new. It returns true only when it added one, and
     * officialSdCard true would force the SD card flag.
     */
    private static boolean detectByEnv(List<String> envPaths, boolean officialSdCard,
                                       Set<Integer> addedHashes, List<Mount> mounts, List<StorageVolume> ret) {

        boolean found = false;


        for (String path : envPaths) {

            Mount mount = findMount(mounts, path, false);
            if (mount == null) {
                continue;
            }


            // The hash combines the mount directory with its direct children, so the same
            // directory reached again in a later step is recognised.
            int hash = genHashCode(new File(mount.getPath()));

            if (addedHashes.contains(hash)) {
                continue;
            }
            addedHashes.add(hash);


            StorageVolume sv = new StorageVolume(1,
                    mount.getPath(), mount.getPath());

            sv.setSdCard(officialSdCard || possibleSdCard(mount.getPath()));

            ret.add(sv);
            found = true;
            Logger.i("storage_scanner", "Added storage: " + sv);

            break;

        }
        return found;
    }

    /**
     * Walks the mounts in file order and adds only the first one with SD card attributes whose
     * directory hash is new. It returns false for a null list or when nothing qualifies.
     */
    private static boolean detectByMounts(List<Mount> mounts, Set<Integer> addedHashes, List<StorageVolume> ret) {
        boolean found = false;

        if (mounts != null) {
            for (Mount mount : mounts) {

                if (mount.checkCommonSdCardAttributes()) {
                    int hash = genHashCode(new File(mount.getPath()));
                    if (!addedHashes.contains(hash)) {
                        addedHashes.add(hash);
                        // add
                        StorageVolume sv = new StorageVolume(1,
                                mount.getPath(), mount.getPath());

                        sv.setSdCard(possibleSdCard(mount.getPath()));

                        ret.add(sv);
                        found = true;
                        Logger.i("storage_scanner", "Added storage: " + sv);

                        break;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Unlike the other two steps, this one adds every listed point whose hash is new and does not
     * check the paths against the mounts table.
     */
    private static void detectByVoldMountPoints(List<VoldMountPoint> voldFile, Set<Integer> addedHashes,
                                                List<StorageVolume> ret) {
        if (voldFile != null) {
            for (VoldMountPoint mountPoint : voldFile) {
                int hash = genHashCode(new File(mountPoint.getPath()));
                if (!addedHashes.contains(hash)) {
                    addedHashes.add(hash);
                    StorageVolume sv = new StorageVolume(1,
                            mountPoint.getPath(), mountPoint.getPath());

                    sv.setSdCard(possibleSdCard(mountPoint.getPath()));

                    ret.add(sv);
                    Logger.i("storage_scanner", "Added storage: " + sv);
                }
            }
        }
    }


    /**
     * Find mount
     *
     * @param mounts       list of active mounts
     * @param path         path to match
     * @param prefixMatch  use prefix match when true or equality match
     * @return mount point or null when not found
     */
    private static Mount findMount(List<Mount> mounts, String path, boolean prefixMatch) {
        // A null list behaves like an empty one, and the method returns null.
        if (mounts != null) {
            for (Mount mount : mounts) {
                if (prefixMatch) {
                    if (path.startsWith(mount.getPath())) {
                        return mount;
                    }
                } else {
                    if (path.equals(mount.getPath())) {
                        return mount;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Hash of a directory and its direct children, used to skip already added storage.
     */
    private static int genHashCode(File dir) {
        // listFiles returns null when the path is not a readable directory, and then the hash is
        // just dir.hashCode(). Each child's File.hashCode is added, and the int sum may wrap
        // around but stays the same for the same contents.
        File[] files = dir.listFiles();
        int ret = dir.hashCode();
        if (files != null) {
            for (File file : files) {
                ret += file.hashCode();
            }
        }
        return ret;
    }


    private static boolean possibleSdCard(String path) {
        // The path is lowercased with the default locale, so "/Storage/SDCARD1" matches
        // "/storage/sdcard1", but "/storage/sdcard1/" with a trailing slash does not.
        return knownSdCardPaths.contains(path.toLowerCase(Locale.getDefault()));
    }


    private static List<Mount> readMountsFile(String mountsFile) {
        File mounts = new File(mountsFile);
        // Returns null when the file is unreadable, and a possibly empty list when it is readable.
        if (mounts.canRead()) {
            List<Mount> ret = new ArrayList<Mount>();
            Scanner scanner = null;
            try {
                scanner = new Scanner(mounts);
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine().trim();

                    // A line is kept only when the first containsAny check passes and both
                    // exclusion checks fail. Each check runs against the whole trimmed line, not
                    // one column.
                    if (Utils.containsAny(line, "vfat", "fuse", "/mnt") &&
                            !Utils.containsAny(line, "/mnt/secure", "/mnt/asec", "/mnt/obb", "/dev/mapper", "/system", "/data", "/cache") &&
                            !Utils.containsAny(line, "rootfs", "sysfs", "tmpfs", "debugfs", "selinuxfs")) {

                        // Example: "/dev/block/vold/179:1 /mnt/extsd vfat rw,dirsync 0 0" gives
                        // device "/dev/block/vold/179:1", path "/mnt/extsd" and type "vfat".
                        // Options "rw,dirsync" hold no "ro", so readOnly is false. Lines with
                        // fewer than four fields are dropped.
                        String[] parts = line.split("\\s+");
                        if (parts.length >= 4) {
                            Mount m = new Mount(parts[0], parts[1], parts[2], Arrays.asList(parts[3].split(",")).contains("ro"));
                            // Identical lines, compared by Mount.equals, are added once, and file
                            // order is kept.
                            if (!ret.contains(m)) {
                                ret.add(m);
                            }
                        }
                    }

                }
            } catch (FileNotFoundException e) {
                // If the file disappears between canRead and opening, the error is logged and an
                // empty list is returned.
                Logger.e("storage_scanner", "Cannot read mounts file", e);
            } finally {
                if (scanner != null)
                    scanner.close();
            }
            return ret;
        } else {
            return null;
        }
    }


    private static List<VoldMountPoint> readVoldFile(String voldFile) {
        File vold = new File(voldFile);
        if (vold.canRead()) {
            List<VoldMountPoint> ret = new ArrayList<VoldMountPoint>();
            Scanner scanner = null;
            try {
                scanner = new Scanner(vold);
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine().trim();
                    // Only dev_mount lines with at least five fields are used; the second field is
                    // the label and the third is the path.
                    if (line.startsWith("dev_mount")) {
                        String[] parts = line.split("\\s+");
                        if (parts.length >= 5) {
                            String path = parts[2];

                            // Everything from the first colon on is cut off, so "dev_mount sdcard
                            // /mnt/extsd:auto auto /devices/x" yields label "sdcard" and path
                            // "/mnt/extsd".
                            if (path.contains(":"))
                                path = path.substring(0, path.indexOf(":"));

                            // Any path containing "usb" anywhere is skipped.
                            if (path.contains("usb")) {
                                continue;
                            }
                            String label = parts[1];
                            VoldMountPoint m = new VoldMountPoint(label, path);

                            if (!ret.contains(m)) {
                                ret.add(m);
                            }
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                // Unlike readMountsFile, this log passes no exception; an empty list is returned.
                Logger.e("storage_scanner", "Cannot read vold file");
            } finally {
                if (scanner != null)
                    scanner.close();
            }
            return ret;
        } else {
            return null;
        }
    }


}

/*
 * Keeps the in-memory queue of file and torrent downloads and connects it to a DownloadController
 * whose worker threads ask it for work. Items enter two maps keyed by item id through add, the
 * queue methods (which save a new database row first) or the requeue methods, and every map write
 * holds the controller's monitor. The controller's overrides pick a ready item, mark it queued and
 * wrap it in a processor whose callbacks flow back into the notify methods. Those methods fan out
 * to the registered listeners and then to the notification manager. Pause, resume and stop go to
 * the controller by type and id, and stop also flags the database row deleted and drops the item
 * from its map.
 */
package com.fenribex.download;

import android.support.v4.util.LongSparseArray;

import com.fenribex.db.DbHelper;
import com.fenribex.download.core.FileDownload;
import com.fenribex.download.core.TorrentDownload;
import com.fenribex.download.core.TorrentFileDownload;
import com.fenribex.download.notifications.DownloadNotificationManager;
import com.fenribex.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadManager {

    /**
     * Built eagerly as the single instance, since the constructor is private. The notification
     * manager must still be set through setDownloadNotificationManager before any notify method
     * runs, because those methods call it without a null check.
     */
    public static final DownloadManager instance = new DownloadManager();

    private final List<DownloadListener> listeners = new ArrayList<DownloadListener>();

    /**
     * Every write to this map in this class holds the controller's monitor. getFilesArray hands
     * out this same map, not a copy.
     */
    LongSparseArray<FileDownloadItem> fileItems = new LongSparseArray<FileDownloadItem>();

    LongSparseArray<TorrentDownloadItem> torrentItems = new LongSparseArray<TorrentDownloadItem>();

    private DownloadNotificationManager notificationManager;

    /**
     * Worker threads pull processors through these overrides. Both return null when no item fits,
     * and each result is logged with the calling thread's name.
     */
    DownloadController controller = new DownloadController() {

        @Override
        protected void cleanDownloadProcessor(DownloadProcessor downloadProcessor) {
            super.cleanDownloadProcessor(downloadProcessor);
        }

        @Override
        protected DownloadProcessor getDownloadProcessor(DownloadType type, long downloadId) {
            DownloadItem downloadItem = null;
            // Inside this anonymous class, this is the controller object itself, so this block
            // takes the same monitor as the synchronized (controller) writes elsewhere.
            synchronized (this) {
                switch (type) {
                    case FILE:
                        downloadItem = fileItems.get(downloadId);
                        break;
                    case TORRENT:
                        downloadItem = torrentItems.get(downloadId);
                        break;
                }
            }
            DownloadProcessor result = null;
            if (downloadItem != null) {
                // The same re-check as in getNextDownloadProcessor: another thread may have queued
                // the item between reading the map and this point.
                synchronized (controller) {
                    if (downloadItem.checkReadyAndMarkQueued()) {
                        result = createDownloadProcessor(downloadItem);
                    }
                }
            }
            Logger.i("mg_download",
                    Thread.currentThread().getName() + "->" + "getDownloadProcessor(" + type + ", " + downloadId + ") = " + (result != null ? result.getId() : null));
            return result;
        }

        @Override
        protected DownloadProcessor getNextDownloadProcessor() {
            // picks the last ready item, torrents after files; the maps are read under the
            // controller lock, which every change to them takes too (the workers may ask before
            // the controller field is set)
            DownloadItem downloadItem = null;
            synchronized (this) {
                // Example: with two ready files and one ready torrent, the torrent is returned.
                // With only files ready, the one at the highest index wins, which is the largest
                // id because LongSparseArray keeps its keys sorted ascending.
                for (int i = 0; i < fileItems.size(); i++) {
                    FileDownloadItem download = fileItems.valueAt(i);
                    if (download.isReady()) {
                        downloadItem = download;
                    }

                }
                for (int i = 0; i < torrentItems.size(); i++) {
                    TorrentDownloadItem download = torrentItems.valueAt(i);
                    if (download.isReady()) {
                        downloadItem = download;
                    }
                }
            }

            DownloadProcessor result = null;
            if (downloadItem != null) {
                // Readiness may have changed since the maps were read, so it is checked again and
                // marked queued under the controller lock; two threads asking at once cannot both
                // build a processor for the same item.
                synchronized (controller) {
                    if (downloadItem.checkReadyAndMarkQueued()) {
                        result = createDownloadProcessor(downloadItem);
                    }
                }
            }

            Logger.i("mg_download",
                    Thread.currentThread().getName() + "->" + "getNextDownloadProcessor() = " + (result != null ? result.getId() : null));
            return result;
        }
    };

    private DownloadManager() {
    }

    /**
     * Copies the listeners under the lock, then registers each non-null level set on the new
     * processor, so a processor created later still carries the levels of every listener
     * registered at that moment.
     */
    private void addProgressReadLevels(DownloadProcessor p) {
        DownloadListener[] listeners = null;
        synchronized (this.listeners) {
            listeners = new DownloadListener[this.listeners.size()];
            this.listeners.toArray(listeners);
        }
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i].getProgressReadLevels() != null) {
                p.addProgressReadLevels(listeners[i].getProgressReadLevels());
            }
        }
    }

    /**
     * Dispatches on the item's type. With no default branch, a type other than FILE or TORRENT
     * returns null. Both lookups call this while holding the controller monitor.
     */
    final DownloadProcessor createDownloadProcessor(DownloadItem downloadItem) {
        DownloadProcessor p = null;
        switch (downloadItem.getType()) {
            case FILE:
                FileDownloadItem fileDownloadItem = (FileDownloadItem) downloadItem;
                p = createFileDownloadProcessor(fileDownloadItem);
                break;
            case TORRENT:
                TorrentDownloadItem torrentDownloadItem = (TorrentDownloadItem) downloadItem;
                p = createTorrentDownloadProcessor(torrentDownloadItem);
                break;
        }

        return p;
    }

    private FileDownloadProcessor createFileDownloadProcessor(FileDownloadItem fileDownload) {
        // The anonymous subclass routes the processor's progress and state callbacks to the
        // manager's notify methods, on whichever thread the processor calls them.
        FileDownloadProcessor processor = new FileDownloadProcessor(fileDownload) {
            @Override
            public void onTaskProgressUpdated() {
                notifyDownloadItemProgressUpdated(getFileDownloadItem().getType(), getFileDownloadItem());
            }

            @Override
            public void onTaskStateChanged() {
                notifyDownloadItemStateChanged(getFileDownloadItem().getType(), getFileDownloadItem());
            }
        };
        addProgressReadLevels(processor);
        return processor;
    }

    private TorrentDownloadProcessor createTorrentDownloadProcessor(TorrentDownloadItem torrentDownload) {
        // onTorrentInfoChanged reuses the state-change path, so listeners see torrent metadata
        // updates as a state change of the item.
        TorrentDownloadProcessor processor = new TorrentDownloadProcessor(torrentDownload) {
            @Override
            public void onTaskProgressUpdated() {
                notifyDownloadItemProgressUpdated(getTorrentDownloadItem().getType(), getTorrentDownloadItem());
            }

            @Override
            public void onTaskStateChanged() {
                notifyDownloadItemStateChanged(getTorrentDownloadItem().getType(), getTorrentDownloadItem());
            }

            @Override
            public void onTorrentInfoChanged() {
                notifyDownloadItemStateChanged(getTorrentDownloadItem().getType(), getTorrentDownloadItem());
            }
        };
        addProgressReadLevels(processor);
        return processor;
    }

    /**
     * The listener list is copied under its lock and iterated outside it. A listener can therefore
     * add or remove listeners inside a callback without a ConcurrentModificationException, and a
     * slow listener does not block registration. The notification manager is told last, after
     * every listener.
     */
    final void notifyDownloadItemProgressUpdated(DownloadType type, DownloadItem item) {
        DownloadListener[] listeners = null;
        synchronized (this.listeners) {
            listeners = new DownloadListener[this.listeners.size()];
            this.listeners.toArray(listeners);
        }
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onItemProgressUpdated(type, item);
        }
        notificationManager.sendItemProgressUpdated(type, item);
    }

    /**
     * Uses the same copy-then-call pattern as notifyDownloadItemProgressUpdated. Pause, resume and
     * every processor state callback arrive here.
     */
    final void notifyDownloadItemStateChanged(DownloadType type, DownloadItem item) {
        DownloadListener[] listeners = null;
        synchronized (this.listeners) {
            listeners = new DownloadListener[this.listeners.size()];
            this.listeners.toArray(listeners);
        }
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onItemStateChanged(type, item);
        }
        notificationManager.sendItemStateChanged(type, item);
    }

    /**
     * Called after the maps change through queue, requeue or stop. add does not call it.
     */
    private void notifyDownloadListChanged(DownloadType type) {
        DownloadListener[] listeners = null;
        synchronized (this.listeners) {
            listeners = new DownloadListener[this.listeners.size()];
            this.listeners.toArray(listeners);
        }
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onListChanged(type);
        }
        notificationManager.sendItemsListChanged(type);
    }

    /**
     * A download that is queued, created or running is reset to ready so the controller will hand
     * it out again, while any other status is left as it is. add neither wakes the workers nor
     * notifies listeners; start does the waking.
     */
    public void add(FileDownload fileDownload) {
        if (fileDownload.isQueued() || fileDownload.isCreated() || fileDownload.isRunning()) {
            fileDownload.setReady();
        }
        FileDownloadItem item = new FileDownloadItem(fileDownload);

        synchronized (controller) {
            fileItems.put(item.getItemId(), item);
        }
    }

    public void add(TorrentDownload download) {
        if (download.isQueued() || download.isCreated() || download.isRunning()) {
            download.setReady();
        }
        TorrentDownloadItem item = new TorrentDownloadItem(download);
        // Looks up the torrent's file rows by download id. When no rows come back, the item's
        // torrent files stay unset rather than being set to an empty array.
        List<TorrentFileDownload> files = DbHelper.getInstance().getAllTorrentFiles(download.getId());
        if (files.size() > 0) {
            TorrentFileDownload[] filesArray = new TorrentFileDownload[files.size()];
            files.toArray(filesArray);
            item.setTorrentFiles(filesArray);
        }

        synchronized (controller) {
            torrentItems.put(item.getItemId(), item);
        }
    }

    /**
     * add download listener
     */
    public void addDownloadListener(DownloadListener downloadListener) {
        // Listener ids are unique. A second listener with an id already present is ignored, and
        // the first one stays registered with its levels unchanged.
        synchronized (listeners) {
            for (DownloadListener listener : listeners) {
                if (listener.getId().equals(downloadListener.getId())) {
                    return;
                }
            }
            listeners.add(downloadListener);
            if (downloadListener.getProgressReadLevels() != null) {
                // The levels go to the controller here, in addition to each processor built later
                // through addProgressReadLevels.
                controller.addProgressReadLevels(downloadListener.getProgressReadLevels());
            }
        }
    }

    /**
     * deletes the given download from the database
     */
    public boolean delete(Object downloadItem) {
        // Only database rows are removed, and any matching item stays in the in-memory maps. A
        // non-null object of any other type returns false without a log line.
        if (downloadItem != null) {
            if (downloadItem instanceof FileDownload) {
                FileDownload fileDownload = (FileDownload) downloadItem;
                DbHelper.getInstance().deleteFileDownload(fileDownload);
                return true;
            } else if (downloadItem instanceof TorrentDownload) {
                TorrentDownload torrent = (TorrentDownload) downloadItem;
                DbHelper.getInstance().deleteTorrentDownload(torrent);
                // Torrent file rows are keyed by the torrent's id, so they are deleted in a
                // separate call after the torrent row.
                DbHelper.getInstance().deleteAllTorrentFiles(torrent.getId());
                return true;
            }
        } else {
            Logger.i("mg", "Trying to delete non existing item");
        }
        return false;
    }

    public DownloadNotificationManager getDownloadNotificationManager() {
        return notificationManager;
    }

    public LongSparseArray<FileDownloadItem> getFilesArray() {
        return fileItems;
    }

    public DownloadsSnapshot getSnapshot() {
        return controller.getSnapshot();
    }

    public LongSparseArray<TorrentDownloadItem> getTorrentsArray() {
        return torrentItems;
    }

    /**
     * changes the state of downloadItem to paused and stops executor corresponding to this downloadItem
     */
    public boolean pause(DownloadItem downloadItem) {
        boolean result = false;
        if (downloadItem != null) {
            // Only an item that is not paused, failed, cancelled or completed can be paused, and
            // true is returned only then. The status is set first, then the controller pauses it
            // by type and id, then listeners are told.
            if (!downloadItem.isPaused() && !downloadItem.isFailed() && !downloadItem.isCancelled() && !downloadItem.isCompleted()) {
                downloadItem.setPaused();
                controller.pause(downloadItem.getType(), downloadItem.getItemId());
                notifyDownloadItemStateChanged(downloadItem.getType(), downloadItem);
                result = true;
            } else {
                Logger.i("mg", "pause() skipped due to item state " + downloadItem.getDownloadStatus());
            }
        } else {
            Logger.i("mg", "Trying to pause non existing item");
        }
        return result;
    }

    /**
     * pauses all items in manager queue
     */
    public boolean pauseAll() {
        // Results are ORed together. For example, one running file and two completed torrents give
        // true, false, false, so the result is true. False means nothing was paused.
        boolean result = false;
        for (int i = 0; i < fileItems.size(); i++) {
            result |= pause(fileItems.valueAt(i));
        }
        for (int i = 0; i < torrentItems.size(); i++) {
            result |= pause(torrentItems.valueAt(i));
        }
        return result;
    }

    /**
     * pauses all items corresponding to given type
     */
    public boolean pauseAll(DownloadType type) {
        boolean result = false;
        // There is no default branch, so any other type pauses nothing and returns false.
        switch (type) {
            case FILE:
                for (int i = 0; i < fileItems.size(); i++) {
                    result |= pause(fileItems.valueAt(i));
                }
                break;
            case TORRENT:
                for (int i = 0; i < torrentItems.size(); i++) {
                    result |= pause(torrentItems.valueAt(i));
                }
                break;
        }

        return result;
    }

    public void queueFile(String absoluteFileUrl, String mimeType, long fileSize, String user, String password, String fileName) {
        // The row is saved first, and the item is built from the stored download. User and
        // password are set only on the in-memory item and are not passed to this save call.
        FileDownload fileDownload = DbHelper.getInstance().saveNewFileDownload(absoluteFileUrl, mimeType, fileSize, fileName);
        FileDownloadItem downloadItem = new FileDownloadItem(fileDownload);
        downloadItem.setUserName(user);
        downloadItem.setPassword(password);
        synchronized (controller) {
            fileItems.put(downloadItem.getItemId(), downloadItem);
        }
        // Workers are woken only after the item is in the map, so a waking worker can find it
        // right away. Listeners hear of the new list last.
        controller.notifyThreads();
        notifyDownloadListChanged(downloadItem.getType());
        Logger.i("mg_download", "queued " + downloadItem);
    }

    public void queueTorrent(File torrentFile, String fileName) {
        // For a local torrent file, its absolute path is stored as the source and total bytes
        // start at 0.
        TorrentDownload torrentDownload = DbHelper.getInstance().saveNewTorrentDownload(torrentFile.getAbsolutePath(), 0, fileName);
        TorrentDownloadItem downloadItem = new TorrentDownloadItem(torrentDownload);
        synchronized (controller) {
            torrentItems.put(downloadItem.getItemId(), downloadItem);
        }
        controller.notifyThreads();
        notifyDownloadListChanged(downloadItem.getType());
        Logger.i("mg_download", "queued local torrent file " + downloadItem);
    }

    public void queueTorrent(String torrentUrl, long totalBytes, String fileName) {
        // Used for a remote torrent whose size the caller already knows.
        TorrentDownload torrentDownload = DbHelper.getInstance().saveNewTorrentDownload(torrentUrl, totalBytes, fileName);
        TorrentDownloadItem downloadItem = new TorrentDownloadItem(torrentDownload);
        synchronized (controller) {
            torrentItems.put(downloadItem.getItemId(), downloadItem);
        }
        controller.notifyThreads();
        notifyDownloadListChanged(downloadItem.getType());
        Logger.i("mg_download", "queued " + downloadItem);
    }

    public void queueTorrent(String absoluteFileUrl, String fileName) {
        // Works like the File overload but takes the location as a string; total bytes start at 0.
        TorrentDownload torrentDownload = DbHelper.getInstance().saveNewTorrentDownload(absoluteFileUrl, 0, fileName);
        TorrentDownloadItem downloadItem = new TorrentDownloadItem(torrentDownload);
        synchronized (controller) {
            torrentItems.put(downloadItem.getItemId(), downloadItem);
        }
        controller.notifyThreads();
        notifyDownloadListChanged(downloadItem.getType());
        Logger.i("mg_download", "queued " + downloadItem);
    }

    /**
     * remove downloadListener
     */
    public void removeDownloadListener(String listenerId) {
        synchronized (listeners) {
            // Removes every listener with this id and unregisters its levels from the controller.
            // An unknown id changes nothing.
            for (Iterator<DownloadListener> it = listeners.iterator(); it.hasNext(); ) {
                DownloadListener listener = it.next();
                if (listener.getId().equals(listenerId)) {
                    it.remove();
                    if (listener.getProgressReadLevels() != null) {
                        controller.removeProgressReadLevels(listener.getProgressReadLevels());
                    }
                }
            }
        }
    }

    /**
     * sets appropriate fields to default for fileDownload and sends them to execution queue
     */
    public void requeueFile(FileDownload fileDownload) {
        // Clearing bytes downloaded and local path makes the download start over instead of
        // continuing. These changes are made on the object only; nothing is written to the
        // database here.
        fileDownload.setBytesDownloaded(null);
        fileDownload.setLocalPath(null);
        fileDownload.setReady();
        FileDownloadItem downloadItem = new FileDownloadItem(fileDownload);
        // The new item is marked ready as well, and put replaces any item already stored under the
        // same id.
        downloadItem.setReady();
        synchronized (controller) {
            fileItems.put(downloadItem.getItemId(), downloadItem);
        }
        controller.notifyThreads();
        notifyDownloadListChanged(downloadItem.getType());
        Logger.i("mg_download", "requeued " + downloadItem);
    }

    public void requeueTorrent(TorrentDownload torrentDownload) {
        // Performs the same reset as requeueFile. Unlike add, this does not reload the torrent's
        // file entries.
        torrentDownload.setBytesDownloaded(null);
        torrentDownload.setLocalPath(null);
        torrentDownload.setReady();
        TorrentDownloadItem downloadItem = new TorrentDownloadItem(torrentDownload);
        downloadItem.setReady();
        synchronized (controller) {
            torrentItems.put(downloadItem.getItemId(), downloadItem);
        }
        controller.notifyThreads();
        notifyDownloadListChanged(downloadItem.getType());
        Logger.i("mg_download", "requeued " + downloadItem);
    }

    public void resume(DownloadItem downloadItem) {
        if (downloadItem != null) {
            // Resuming is left entirely to the controller. Unlike pause, no status check happens
            // here, and listeners are notified afterward in every case.
            controller.resume(downloadItem);
            notifyDownloadItemStateChanged(downloadItem.getType(), downloadItem);
        } else {
            Logger.i("mg", "Trying to resume non existing item");
        }
    }

    public void setDownloadNotificationManager(DownloadNotificationManager downloadNotificationManager) {
        // This must be set before the first notify call, since every notify method calls this
        // manager after the listeners.
        this.notificationManager = downloadNotificationManager;
    }

    /**
     * starts executor
     */
    public void start() {
        // Wakes the worker threads so they ask for processors. Items added through add wait until
        // this call or a later queue call.
        controller.notifyThreads();
    }

    public void stop(DownloadItem downloadItem, boolean cancelCurrentDownload) {
        if (downloadItem != null) {
            // With cancelCurrentDownload false, the controller is not asked to stop the item, but
            // the item is still flagged deleted and dropped from its map.
            if (cancelCurrentDownload) {
                controller.stop(downloadItem);
            }

            if (downloadItem instanceof FileDownloadItem) {
                FileDownloadItem dItem = (FileDownloadItem) downloadItem;
                // The row is kept with its deleted flag set and updated in the database, unlike
                // delete, which removes rows.
                dItem.getFileDownload().setDeleted(true);
                DbHelper.getInstance().updateFileDownload(dItem.getFileDownload());
                synchronized (controller) {
                    fileItems.delete(dItem.getItemId());
                }
            }

            if (downloadItem instanceof TorrentDownloadItem) {
                TorrentDownloadItem dItem = (TorrentDownloadItem) downloadItem;
                dItem.getTorrentDownload().setDeleted(true);
                DbHelper.getInstance().updateTorrentDownload(dItem.getTorrentDownload());
                synchronized (controller) {
                    torrentItems.delete(dItem.getItemId());
                }
            }
            // Listeners hear of a list change even when the item was of neither type and nothing
            // was removed.
            notifyDownloadListChanged(downloadItem.getType());
        } else {
            Logger.i("mg", "Trying to stop non existing item");
        }
    }

    public void stop(DownloadType downloadType, Long downloadItemId, boolean cancelCurrentDownload) {
        // The lookup holds the controller monitor. An id missing from its map leaves item null,
        // which stop logs as a non-existing item.
        DownloadItem item = null;
        synchronized (controller) {
            switch (downloadType) {
                case FILE:
                    item = fileItems.get(downloadItemId);
                    break;
                case TORRENT:
                    item = torrentItems.get(downloadItemId);
                    break;
            }
        }

        stop(item, cancelCurrentDownload);
    }
}

/*
 * Runs the storage path that DownloadManager uses through DbHelper: rows are saved, listed and
 * counted, removed from the list with their row kept, and finally deleted together with a
 * torrent's file rows. The two flags of the list and count calls are passed as the download code
 * passes them, and with the second one true, soft-deleted rows are included too.
 */
package com.fenribex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenribex.download.DownloadManager;
import com.fenribex.download.FileDownloadItem;
import com.fenribex.download.core.FileDownload;
import com.fenribex.download.core.TorrentDownload;
import com.fenribex.download.core.TorrentFileDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The databases are opened by MainApplication.onCreate, the test Application.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadStoreJobTest {

    @Test
    public void downloadsAreStoredListedSoftDeletedAndDeleted() {
        DbHelper db = DbHelper.getInstance();
        // What DownloadManager.queueFile and queueTorrent store.
        FileDownload kept = db.saveNewFileDownload("http://127.0.0.1/a.zip", "application/zip", 100L, "a.zip");
        FileDownload removed = db.saveNewFileDownload("http://127.0.0.1/b.zip", "application/zip", 200L, "b.zip");
        TorrentDownload torrent = db.saveNewTorrentDownload("http://127.0.0.1/c.torrent", 4096L, "c");

        // New rows come back ready, with their total size kept.
        List<FileDownload> files = db.getAllFileDownloads(false, false);
        assertEquals(2, files.size());
        for (FileDownload f : files) {
            assertTrue(f.isReady());
        }
        TorrentDownload storedTorrent = (TorrentDownload) db.getAllTorrentDownloads(false, false).get(0);
        assertTrue(storedTorrent.isReady());
        assertEquals(Long.valueOf(4096L), storedTorrent.getTotalSize());

        // Removing from the list keeps the row, flagged deleted.
        DownloadManager.instance.stop(new FileDownloadItem(removed), false);
        // The removed row is gone from the normal listing but still found when deleted rows are
        // included.
        assertEquals(1, db.getAllFileDownloadsCount(false, false));
        assertEquals(kept.getId(), ((FileDownload) db.getAllFileDownloads(false, false).get(0)).getId());
        assertEquals(2, db.getAllFileDownloads(false, true).size());

        // The file list, stored out of order, is read back by order number.
        db.saveNewTorrentFile(torrent.getId(), 1, "c/part1");
        TorrentFileDownload file = new TorrentFileDownload();
        file.setTorrentDownloadId(torrent.getId());
        file.setOrderNumber(0);
        file.setFileName("c/part0");
        db.insertTorrentFile(file);
        List<String> names = new ArrayList<String>();
        for (Object f : db.getAllTorrentFiles(torrent.getId())) {
            names.add(((TorrentFileDownload) f).getFileName());
        }
        assertEquals(java.util.Arrays.asList("c/part0", "c/part1"), names);

        // Deleting a history row takes the torrent's file rows with it.
        assertTrue(DownloadManager.instance.delete(torrent));
        assertEquals(0, db.getAllTorrentDownloadsCount(false, true));
        assertEquals(0, db.getAllTorrentFiles(torrent.getId()).size());
    }
}

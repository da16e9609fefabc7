/*
 * Every test serves seeded random payloads from its own LoopbackServer, queues them through
 * DownloadFacade as the link handler does, and polls with waitUntil, which pumps the main looper,
 * until the state it wants. It then checks files in the downloads directory, the requests the
 * server logged, the progress the listener recorded and the service's notifications. Before each
 * test, leftover downloads are removed, the service is created and a listener is registered under
 * one fixed key; after it, that listener, the downloads and the server go away. Downloads run on
 * real threads, so every check that waits goes through waitUntil.
 */
package com.fenribex.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.webkit.CookieManager;

import com.fenribex.AppStart;
import com.fenribex.LoopbackServer;
import com.fenribex.MainApplication;
import com.fenribex.db.DbHelper;
import com.fenribex.download.core.FileDownload;
import com.fenribex.download.core.TorrentFileDownload;
import com.fenribex.service.DownloadService;
import com.fenribex.storage.Storage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Downloads through DownloadFacade/DownloadManager and DownloadService, as MainApplication joins
 * them, on the native engine, against a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /**
     * One fixed key, so the listener added before a test is the one removed after it.
     */
    private static final String LISTENER = DownloadJobsTest.class.getName();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds one instance per test, so every test has its own server, closed in stopAll.
     */
    private final LoopbackServer server;
    private ServiceController<DownloadService> service;
    /**
     * Joined to file names by plain concatenation when compared with stored local paths.
     */
    private String dir;
    /** What the listener got: progress updates as {bytes, total} or per-file bytes. */
    private final List<long[]> progress = new CopyOnWriteArrayList<long[]>();

    public DownloadJobsTest() throws Exception {
        server = new LoopbackServer();
    }

    @Before
    public void startService() {
        // The download manager outlives a test: downloads other tests left are removed.
        AppStart.removeAllDownloads();
        // MainApplication.onCreate has set the notification manager and asked for the service;
        // Robolectric creates a started service only when asked, as Android would.
        service = Robolectric.buildService(DownloadService.class).create();
        dir = Storage.INSTANCE.getBaseDownloadsDirPath();
        // File items record bytes and total; torrent items record the first file's bytes, with 0
        // for null, and are skipped while their file list is still null.
        DownloadFacade.addDownloadListener(new DownloadFacade.DownloadListenerImpl(LISTENER, ProgressReadLevel.values()) {
            @Override
            public void onItemProgressUpdated(DownloadType type, DownloadItem item) {
                if (item instanceof FileDownloadItem) {
                    FileDownload fd = ((FileDownloadItem) item).getFileDownload();
                    progress.add(new long[]{fd.getBytesDownloaded(), fd.getTotalSize()});
                } else if (((TorrentDownloadItem) item).getTorrentFiles() != null) {
                    Long bytes = ((TorrentDownloadItem) item).getTorrentFiles()[0].getBytesDownloaded();
                    progress.add(new long[]{bytes == null ? 0 : bytes});
                }
            }
        });
    }

    @After
    public void stopAll() {
        DownloadFacade.removeDownloadListener(LISTENER);
        AppStart.removeAllDownloads();
        server.close();
    }

    @Test
    public void httpFileLandsUniquelyNamedWithProgressCookieAndCredentials() throws Exception {
        // 512 KiB at 10 ms per 8 KiB chunk is 64 chunks, at least 640 ms, so progress can be seen
        // mid-transfer.
        byte[] payload = serve("/named.bin", 512 * 1024, 10);
        // A one-byte file already holding the name, so the download must take "named (1).bin" and
        // leave this file alone.
        File existing = new File(dir, "named.bin");
        Files.write(existing.toPath(), new byte[]{1});
        CookieManager.getInstance().setCookie(server.url("/"), "sid=named");

        FileDownloadItem item = queueFile("/named.bin", "user", "secret");
        List<Integer> statuses = new ArrayList<Integer>();
        waitUntil("completion", () -> {
            int status = item.getDownloadStatus();
            // Only changes are recorded, so repeated polls of the same status count once.
            if (statuses.isEmpty() || statuses.get(statuses.size() - 1) != status) {
                statuses.add(status);
            }
            return item.isCompleted();
        });

        // ready (0) and queued (1) are passed through before running (3) and completed (10).
        assertEquals(statuses.toString(), 3, (int) statuses.get(statuses.size() - 2));
        assertTrue(statuses.toString(), statuses.indexOf(3) <= 2);
        assertEquals("named (1).bin", item.getFileName());
        assertEquals(dir + "named (1).bin", item.getFileDownload().getLocalPath());
        assertArrayEquals(payload, Files.readAllBytes(new File(dir, "named (1).bin").toPath()));
        assertEquals(1, existing.length());
        boolean partial = false;
        for (long[] p : progress) {
            // An update counts only if it lies strictly between 0 and the whole size and already
            // carries the full total.
            partial |= p[0] > 0 && p[0] < payload.length && p[1] == payload.length;
        }
        assertTrue("progress with its total reached the listener", partial);
        LoopbackServer.Request get = lastGet("/named.bin");
        assertTrue(get.header("Cookie"), get.header("Cookie").contains("sid=named"));
        // NO_WRAP keeps the line break out of the encoded credentials.
        assertEquals("Basic " + Base64.encodeToString("user:secret".getBytes(), Base64.NO_WRAP), get.header("Authorization"));
    }

    @Test
    public void pausedHttpDownloadResumesToWholeFile() throws Exception {
        // 20 ms per chunk keeps the transfer running long enough to pause it with data on disk.
        byte[] payload = serve("/resumed.bin", 512 * 1024, 20);
        FileDownloadItem item = queueFile("/resumed.bin", null, null);
        File part = new File(dir, "resumed.bin.part");
        // Data arrives in a .part file next to the final name.
        waitUntil("running with data", () -> item.isRunning() && part.length() > 0);

        DownloadFacade.pause(item);
        waitUntil("paused", item::isPaused);
        long pausedAt = part.length();
        // The pause came before the end of the body.
        assertTrue(pausedAt < payload.length);

        // A user taps resume later, when the app's workers have gone back to wait.
        waitUntil("workers waiting", DownloadJobsTest::workersWaiting);
        DownloadFacade.resume(item);
        waitUntil("completion", item::isCompleted);
        // The finished file carries the plain name and all the bytes.
        assertArrayEquals(payload, Files.readAllBytes(new File(dir, "resumed.bin").toPath()));
    }

    @Test
    public void cancelDropsPartialDataAndRowRemoveKeepsFile() throws Exception {
        // serve only raises the server's delay, so the small file is slowed to 20 ms per chunk as
        // well.
        serve("/canceled.bin", 1024 * 1024, 20);
        serve("/removed.bin", 1024, 0);
        FileDownloadItem removed = queueFile("/removed.bin", null, null);
        FileDownloadItem canceled = queueFile("/canceled.bin", null, null);
        File part = new File(dir, "canceled.bin.part");
        waitUntil("running with data", () -> canceled.isRunning() && part.length() > 0 && removed.isCompleted());

        // What CancelDownloadDialog and RemoveDownloadDialog do on OK.
        DownloadManager.instance.stop(DownloadType.FILE, canceled.getItemId(), true);
        DownloadManager.instance.stop(DownloadType.FILE, removed.getItemId(), false);
        waitUntil("partial data gone", () -> !part.exists());

        assertFalse(new File(dir, "canceled.bin").exists());
        assertTrue(new File(dir, "removed.bin").exists());
        // Both leave the list and the listing of rows not flagged deleted.
        assertEquals(0, DownloadFacade.getFilesArray().size());
        assertEquals(0, DbHelper.getInstance().getAllFileDownloads(false, false).size());
    }

    @Test
    public void torrentsFromUrlAndLocalFileShowFilesAndLandPayload() throws Exception {
        byte[] payload = serve("/seed/seeded.bin", 512 * 1024, 20);
        // The torrent's web seed points at the served payload, so the engine fetches the bytes
        // over HTTP from this server.
        byte[] torrent = LoopbackServer.torrent("seeded.bin", payload, server.url("/seed/seeded.bin"));
        server.put("/seeded.torrent", torrent, "application/x-bittorrent");
        // Large enough that the engine reads back what it wrote.
        byte[] localPayload = serve("/seed/seeded-local.bin", 2 * 1024 * 1024, 0);
        // The local torrent is queued by its file URI, with no download of the .torrent itself.
        File local = new File(app.getFilesDir(), "seeded-local.torrent");
        Files.write(local.toPath(), LoopbackServer.torrent("seeded-local.bin", localPayload, server.url("/seed/seeded-local.bin")));

        // As LinkData.saveLink queues a torrent link that is not a magnet.
        DownloadFacade.queueTorrent(server.url("/seeded.torrent"), torrent.length, "seeded.torrent");
        DownloadFacade.queueTorrent(Uri.fromFile(local).toString(), local.length(), "seeded-local.torrent");
        List<TorrentDownloadItem> items = new ArrayList<TorrentDownloadItem>();
        // Only these two are in the array, since leftovers were removed before the test, and they
        // sit in queue order.
        for (int i = 0; i < DownloadFacade.getTorrentsArray().size(); i++) {
            items.add((TorrentDownloadItem) DownloadFacade.getTorrentsArray().valueAt(i));
        }
        waitUntil("completion", () -> items.get(0).isCompleted() && items.get(1).isCompleted());

        byte[][] payloads = {payload, localPayload};
        String[] names = {"seeded.bin", "seeded-local.bin"};
        for (int i = 0; i < 2; i++) {
            TorrentFileDownload[] files = items.get(i).getTorrentFiles();
            assertEquals(1, files.length);
            assertEquals(names[i], files[0].getFileName());
            assertEquals(payloads[i].length, (long) files[0].getSize());
            assertEquals(dir + names[i], items.get(i).getTorrentDownload().getLocalPath());
            assertArrayEquals(payloads[i], Files.readAllBytes(new File(dir, names[i]).toPath()));
        }
        boolean rising = false;
        for (long[] p : progress) {
            // Checked against the first payload's size, the smaller of the two.
            rising |= p[0] > 0 && p[0] < payload.length;
        }
        assertTrue("per-file progress below the size reached the listener", rising);

        // The JVM turns its own faults into exceptions, as here a null check in compiled code; an
        // engine that takes over the fault signals kills the process instead.
        for (int i = 0; i < 200000; i++) {
            length("x");
        }
        try {
            length(null);
            throw new AssertionError("no NullPointerException");
        } catch (NullPointerException expected) {
        }
    }

    private static int length(String s) {
        return s.length();
    }

    @Test
    public void unfinishedDownloadsAreReloadedReadyAndContinueAfterRestart() throws Exception {
        // Three rows as stored: 3 is running with 100000 bytes on disk, 1 is queued, and the
        // paused row uses 4.
        byte[] payload = serve("/reloaded.bin", 256 * 1024, 0);
        serve("/reloaded-queued.bin", 1024, 0);
        serve("/reloaded-paused.bin", 1024, 0);
        // Rows and partial data as a process killed mid-download leaves them.
        FileDownload running = storedRow("/reloaded.bin", 3);
        Files.write(new File(dir, "reloaded.bin.part").toPath(), Arrays.copyOf(payload, 100000));
        FileDownload queued = storedRow("/reloaded-queued.bin", 1);
        FileDownload paused = storedRow("/reloaded-paused.bin", 4);

        // A new service reloads the stored rows into the facade's array, keyed by row id.
        service = Robolectric.buildService(DownloadService.class).create();
        FileDownloadItem runningItem = (FileDownloadItem) DownloadFacade.getFilesArray().get(running.getId());
        FileDownloadItem queuedItem = (FileDownloadItem) DownloadFacade.getFilesArray().get(queued.getId());
        waitUntil("completion", () -> runningItem.isCompleted() && queuedItem.isCompleted());

        assertArrayEquals(payload, Files.readAllBytes(new File(dir, "reloaded.bin").toPath()));
        // The download resumes from the bytes on disk with an open-ended range, answered 206 from
        // that offset.
        assertEquals("bytes=100000-", lastGet("/reloaded.bin").header("Range"));
        // The paused row is not restarted.
        assertTrue(((FileDownloadItem) DownloadFacade.getFilesArray().get(paused.getId())).isPaused());
    }

    @Test
    public void unboundServiceGoesForegroundAndCompletionIsNotified() throws Exception {
        // Alerts are on and no activity is visible, so completion posts a notification.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("alerts", true).commit();
        MainApplication.setActivityVisible(false);
        serve("/notified.bin", 512 * 1024, 20);
        // Bound before queuing, as while MainActivity shows.
        service.bind();
        FileDownloadItem item = queueFile("/notified.bin", null, null);
        waitUntil("running", item::isRunning);

        // MainActivity unbinds when it goes away.
        service.unbind();
        // After unbinding, the service runs in the foreground under notification id 1, ongoing,
        // with the active count in its title.
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        Notification ongoing = shadowOf(service.get()).getLastForegroundNotification();
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Active downloads: 1", shadowOf(ongoing).getContentTitle().toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The completion notice appears under id 0 while the one with id 1 stays posted.
        waitUntil("completion notified", () -> shadowOf(notifications).getNotification(0) != null);
        assertTrue(item.isCompleted());
        Notification done = shadowOf(notifications).getNotification(0);
        assertEquals("notified.bin", shadowOf(done).getContentTitle().toString());
        assertEquals("Download completed", shadowOf(done).getContentText().toString());
        assertNotNull(shadowOf(notifications).getNotification(1));

        // Binding again takes the service out of the foreground.
        service.rebind();
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void serverErrorAndUnreachableUrlFailAndLeaveNoData() throws Exception {
        // A 500 body; LoopbackServer ignores ranges for it and sends it whole.
        server.put("/failing.bin", new byte[1024], "application/octet-stream", 500);
        int closedPort;
        // The port is taken and then released, so a connection to it is refused while no one
        // listens there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        FileDownloadItem error = queueFile("/failing.bin", null, null);
        // A length of -1 leaves the size unknown.
        DownloadFacade.queueFile("http://127.0.0.1:" + closedPort + "/unreachable.bin", "application/octet-stream", -1, null, null, "unreachable.bin");
        FileDownloadItem unreachable = lastQueuedFile();
        // The item is marked failed before its partial data is destroyed.
        waitUntil("failure with no data left", () -> error.isFailed() && unreachable.isFailed() && !anyData("failing.bin", "unreachable.bin"));
    }

    /**
     * True when either the final name or its .part file exists.
     */
    private boolean anyData(String... names) {
        for (String name : names) {
            if (new File(dir, name).exists() || new File(dir, name + ".part").exists()) {
                return true;
            }
        }
        return false;
    }

    private byte[] serve(String path, int size, int delayPerChunk) {
        byte[] payload = new byte[size];
        // Seeded by size, so two payloads of one size hold the same bytes.
        new Random(size).nextBytes(payload);
        server.put(path, payload, "application/octet-stream");
        // The delay is shared by every path on the server and only ever rises, so the slowest
        // request in the test sets it.
        server.delayPerChunk = Math.max(server.delayPerChunk, delayPerChunk);
        return payload;
    }

    /** As LinkData.saveLink queues a file: (url, mime type, length, user, password, name). */
    private FileDownloadItem queueFile(String path, String user, String password) {
        // The name is the last path segment: "/seed/seeded.bin" gives "seeded.bin".
        DownloadFacade.queueFile(server.url(path), "application/octet-stream", -1, user, password, path.substring(path.lastIndexOf('/') + 1));
        return lastQueuedFile();
    }

    private FileDownloadItem lastQueuedFile() {
        // Keys are row ids, kept in order: the last one was queued last.
        return (FileDownloadItem) DownloadFacade.getFilesArray().valueAt(DownloadFacade.getFilesArray().size() - 1);
    }

    private FileDownload storedRow(String path, int status) {
        // The file name is the path without its leading slash, and the row's local path is set to
        // the directory, as the download code stores it.
        FileDownload row = DbHelper.getInstance().saveNewFileDownload(server.url(path), "application/octet-stream", -1, path.substring(1));
        row.setLocalPath(dir);
        row.setStatus(status);
        row.updateToDb();
        return row;
    }

    /**
     * Only GETs count, so HEAD probes to the same path are skipped; the last one wins and must
     * exist.
     */
    private LoopbackServer.Request lastGet(String path) {
        LoopbackServer.Request last = null;
        for (LoopbackServer.Request request : server.requests) {
            if (request.method.equals("GET") && request.path.equals(path)) {
                last = request;
            }
        }
        assertNotNull(path, last);
        return last;
    }

    /**
     * True only when every processor thread exists and is in WAITING; with no workers at all, it
     * is also true.
     */
    private static boolean workersWaiting() {
        for (DownloadController.DownloadProcessorThread worker : DownloadManager.instance.controller.processorThreads) {
            Thread thread = worker.getThreadInstance();
            if (thread == null || thread.getState() != Thread.State.WAITING) {
                return false;
            }
        }
        return true;
    }

    /**
     * Polls every 20 ms and fails after 30 s with the awaited state in the message; the main
     * looper is idled on each round, so callbacks posted to it run between checks.
     */
    private static void waitUntil(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

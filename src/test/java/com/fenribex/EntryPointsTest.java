/*
 * Drives the app from the outside in a Robolectric JUnit run: VIEW intents, notification taps,
 * install-referrer broadcasts and alarm firings go in the same way the system would start or
 * deliver them. Each test serves content from a LoopbackServer, hands the entry intent to the
 * splash screen through AppStart, and passes the single forwarded intent to MainActivity, either
 * as a cold start or as a new intent. Checks poll through await, which advances the main looper
 * while background download threads run. The shared state is the server, the DownloadFacade
 * download list and the bound service, and it is reset per test by freshProcess and leaveApp.
 */
package com.fenribex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;
import android.webkit.WebView;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.FileDownloadItem;
import com.fenribex.robolectric.ShadowTracker;
import com.fenribex.service.DownloadService;
import com.fenribex.util.PreferencesUtils;
import com.fenribex.view.dialogs.ConfirmFileDownloadDialog;
import com.fenribex.view.dialogs.ConfirmTorrentDownloadDialog;
import com.fenribex.view.dialogs.CustomDialog;
import com.fenribex.view.fragments.ActiveDownloadsFragment;
import com.fenribex.view.fragments.BrowserFragment;
import com.fenribex.view.fragments.FileListFragment;
import com.fenribex.view.fragments.TorrentsFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Entries from outside the app, each handed in as Android hands it: a VIEW intent or a
 * notification's intent to SplashScreenActivity, which forwards it to MainActivity, and
 * broadcasts to the receivers the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

    // The i%32 rules of InstallParamDecoder.parse, by position.
    private static final int[] KEY = {
        0xf4, 0x6f, 0x68, 0xcf, 0x01, 0x0f, 0x80, 0xf2, 0xd2, 0xcf, 0x09, 0x86, 0x3b, 0xf9, 0x55, 0xdf,
        0x47, 0xba, 0x67, 0xd9, 0x32, 0x01, 0x18, 0xc2, 0xa9, 0x53, 0xec, 0x49, 0x2f, 0xf3, 0x48, 0xe1,
    };

    /**
     * The Robolectric application, used for intents, preferences, system services and shadows in
     * every test and helper.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LoopbackServer server;
    /**
     * Stays null unless a test builds the service, which is why leaveApp checks it before
     * destroying it.
     */
    private ServiceController<DownloadService> service;

    @Before
    public void freshProcess() throws Exception {
        // Clears the static activity-alive flag before each test, so a state left by an earlier
        // test is not seen by the next one.
        MainApplication.setActivityAlive(false);
        server = new LoopbackServer();
    }

    @After
    public void leaveApp() {
        // Teardown closes AppStart's activities first, then destroys the service if a test built
        // one, and closes the server last.
        AppStart.closeAll();
        if (service != null) {
            service.destroy();
        }
        server.close();
    }

    @Test
    public void viewIntentsDownloadFilesAndRouteTorrentsAndPagesAndDropOtherSchemes() throws Exception {
        byte[] body = payload(40000);
        // The URL is taken before the content is put, because the torrent below embeds this URL as
        // the source of its file.
        String fileUrl = server.url("/view/report.bin");
        server.put("/view/report.bin", body, "application/octet-stream");
        server.put("/view/album.torrent", LoopbackServer.torrent("album", body, fileUrl), "application/x-bittorrent");
        server.put("/view/page.html", "<html><body>page</body></html>".getBytes(StandardCharsets.UTF_8), "text/html");

        // A cold start on a file URL: Active downloads, under its title, and the file once confirmed.
        ActivityController<MainActivity> main = AppStart.startMain(single(AppStart.runSplash(AppStart.viewIntent(Uri.parse(fileUrl)))));
        MainActivity activity = main.get();
        assertShown(activity, ActiveDownloadsFragment.class, R.string.title_section_active_downloads);
        confirm(awaitDialog(activity, null, ConfirmFileDownloadDialog.class));
        // Returns only once the item is completed, and fails at once if the item is marked failed.
        FileDownloadItem item = awaitFinished(fileUrl);
        assertArrayEquals(body, Files.readAllBytes(new File(item.getLocalPath()).toPath()));

        // While the app runs: a local html file opens in a browser tab.
        File html = new File(app.getFilesDir(), "saved.html");
        write(html, "<html><body>saved</body></html>".getBytes(StandardCharsets.UTF_8));
        deliver(main, fileIntent(html, "text/html"));
        assertTrue(AppStart.shownSection(activity) instanceof BrowserFragment);

        // A .torrent URL goes to Torrents.
        CustomDialog previous = dialog(activity);
        deliver(main, AppStart.viewIntent(Uri.parse(server.url("/view/album.torrent"))));
        assertShown(activity, TorrentsFragment.class, R.string.title_section_torrents);
        previous = awaitDialog(activity, previous, ConfirmTorrentDownloadDialog.class);

        // An html URL opens in a browser tab once the server names its type.
        String pageUrl = server.url("/view/page.html");
        deliver(main, AppStart.viewIntent(Uri.parse(pageUrl)));
        // Polled rather than asserted right away, since the tab appears only after the server's
        // content type is known.
        await("page tab", () -> AppStart.shownSection(activity) instanceof BrowserFragment);
        assertEquals(pageUrl, shadowOf((WebView) activity.findViewById(R.id.webPage)).getLastLoadedUrl());

        // A local .torrent file goes to Torrents.
        File torrent = new File(app.getFilesDir(), "local.torrent");
        write(torrent, LoopbackServer.torrent("local", body, fileUrl));
        deliver(main, fileIntent(torrent, "application/x-bittorrent"));
        assertShown(activity, TorrentsFragment.class, R.string.title_section_torrents);
        previous = awaitDialog(activity, previous, ConfirmTorrentDownloadDialog.class);

        // Another app naming the splash screen with a scheme the app does not take: dropped.
        int files = DownloadFacade.getFilesArray().size();
        Intent ftp = new Intent(Intent.ACTION_VIEW, Uri.parse("ftp://127.0.0.1/report.bin"));
        ftp.setClass(app, SplashScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        deliver(main, ftp);
        assertTrue(AppStart.shownSection(activity) instanceof TorrentsFragment);
        // Same instance means no new dialog replaced the torrent confirmation.
        assertSame(previous, dialog(activity));
        assertEquals(files, DownloadFacade.getFilesArray().size());
    }

    @Test
    public void fdmLinkDownloadsTheDecodedUrlUnderTheGivenName() throws Exception {
        byte[] body = payload(30000);
        String fileUrl = server.url("/fdm/download.bin");
        server.put("/fdm/download.bin", body, "application/octet-stream");
        // The JSON carries the real URL and the display name, and encode turns it into the keyed
        // Base64 form of the data query parameter.
        String data = encode(new JSONObject().put("url", fileUrl).put("product_file_Name", "Holiday photos.bin"));
        Uri link = Uri.parse("https://fdownload-manager.net/fdm").buildUpon().appendQueryParameter("data", data).build();

        MainActivity activity = AppStart.startMain(single(AppStart.runSplash(AppStart.viewIntent(link)))).get();

        assertShown(activity, ActiveDownloadsFragment.class, R.string.title_section_active_downloads);
        confirm(awaitDialog(activity, null, ConfirmFileDownloadDialog.class));
        File file = new File(awaitFinished(fileUrl).getLocalPath());
        // The saved name comes from product_file_Name, not from the URL's last path segment, which
        // is download.bin.
        assertEquals("Holiday photos.bin", file.getName());
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void notificationTapsOpenActiveDownloadsAndFilesAndAHandledIntentStaysHandled() throws Exception {
        String fileUrl = server.url("/notify/slow.bin");
        server.put("/notify/slow.bin", payload(256 * 1024), "application/octet-stream");
        // Slow enough to be still running once the user has left the app.
        server.delayPerChunk = 1000;
        // commit writes the preference at once, so it is already set when the service is created
        // on the next line.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("alerts", true).commit();
        // Binding first stands for a screen being attached; the later unbind is what leaves the
        // download running with nothing bound.
        service = Robolectric.buildService(DownloadService.class).create().bind();

        // A download runs while no screen is bound: the service goes foreground with its
        // notification, whose tap opens Active downloads.
        DownloadFacade.queueFile(fileUrl, "application/octet-stream", 256 * 1024, null, null, "slow.bin");
        // The unbind waits until a download is actually active, so the foreground notification
        // read below exists.
        await("running download", () -> DownloadFacade.getDownloadsSnapshot().getActiveDownloads() > 0);
        service.unbind();
        Notification ongoing = shadowOf(service.get()).getLastForegroundNotification();
        ActivityController<MainActivity> main = AppStart.startMain(single(AppStart.runSplash(tap(ongoing))));
        assertShown(main.get(), ActiveDownloadsFragment.class, R.string.title_section_active_downloads);

        // The user leaves; the download completes with a notification whose tap opens Files.
        main.pause().stop();
        // Removing the delay lets the remaining chunks arrive, so the download can complete while
        // the activity is stopped.
        server.delayPerChunk = 0;
        awaitFinished(fileUrl);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polled, because the completion notification is posted with id 0 only after the item
        // completes.
        await("completion notification", () -> shadowOf(notifications).getNotification(0) != null);
        // The tapped intent reaches the stopped activity as a new intent, and restart and resume
        // then bring it to the front before settling.
        main.newIntent(single(AppStart.runSplash(tap(shadowOf(notifications).getNotification(0)))));
        main.restart().resume();
        AppStart.settle();
        assertShown(main.get(), FileListFragment.class, R.string.title_section_files_list);

        // Recreated (say, on rotation), the activity does not act on its first intent again.
        main.recreate();
        AppStart.settle();
        assertShown(main.get(), FileListFragment.class, R.string.title_section_files_list);
    }

    @Test
    public void installReferrerOpensMainOnItsUrlAndABannerReferrerOnlyTracks() throws Exception {
        String fileUrl = server.url("/referrer/tool.zip");
        server.put("/referrer/tool.zip", payload(1000), "application/zip");
        String data = encode(new JSONObject().put("url", fileUrl).put("product_file_Name", "Tool kit.zip"));

        // The receiver runs only when the main looper is idled on the next line.
        app.sendBroadcast(referrer("utm_source=google-play&data=" + data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Launch with referrer", lastEvent());

        // startedActivities drains the queue, so the empty check after the banner referrer sees
        // only what that broadcast started.
        Intent started = single(startedActivities());
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(fileUrl, started.getDataString());
        assertTrue(started.getBooleanExtra("fromReferrer", false));
        assertEquals("Tool kit.zip", started.getStringExtra("fileName"));
        // The started intent carries the referrer's URL and file name, and the confirmation dialog
        // is expected to show that name.
        MainActivity activity = AppStart.startMain(started).get();
        assertShown(activity, ActiveDownloadsFragment.class, R.string.title_section_active_downloads);
        CustomDialog confirmation = awaitDialog(activity, null, ConfirmFileDownloadDialog.class);
        assertEquals("Tool kit.zip", ((TextView) confirmation.getDialog().findViewById(R.id.dialog_message)).getText().toString());

        app.sendBroadcast(referrer("banner"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(startedActivities().isEmpty());
        assertEquals("Installed from banner", lastEvent());

        // An empty data parameter leaves the page of data_non_logged_in to open.
        String meta = encode(new JSONObject().put("metaurl", fileUrl + "?from=ad"));
        // The data value is empty, so the URL comes from the metaurl in data_non_logged_in, and
        // the assertion expects it without the ?from=ad query.
        app.sendBroadcast(referrer("utm_source=google-play&data=&data_non_logged_in=" + meta));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fileUrl, single(startedActivities()).getDataString());
    }

    @Test
    public void reminderTapReachesMainAndSchedulesTheNextStep() throws Exception {
        // A plain launcher start, with no data, is what schedules the first alarm.
        ActivityController<MainActivity> main = AppStart.startMain(single(AppStart.runSplash(AppStart.launcherIntent())));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // A day after the start the first alarm goes off; no download yet, so the A chain's first
        // reminder is shown.
        ShadowSystemClock.advanceBy(Duration.ofHours(24));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        shadowOf(alarms).fireAlarm(alarm);
        // Firing only queues the broadcast, and idling the main looper runs AlarmReceiver.
        shadowOf(Looper.getMainLooper()).idle();
        // After the first reminder, the stored next alarm type is 2, and the reminder is posted
        // under notification id 2.
        assertEquals(2, PreferencesUtils.getInt(app, "scheduled_alarm_type", 0));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(notifications).getNotification(2);
        assertEquals(app.getString(R.string.msg_download_notification_remind_a1_title), shadowOf(reminder).getContentTitle().toString());

        deliver(main, tap(reminder));

        // The click is recorded and the chain starts over.
        assertEquals(2, PreferencesUtils.getInt(app, "notification_alarm_type", 0));
        assertEquals(1, PreferencesUtils.getInt(app, "scheduled_alarm_type", 0));
        assertEquals(1, shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("alarm_type_code", 0));
    }

    // ---- helpers

    private static Intent single(List<Intent> intents) {
        // The list itself is the failure message, so a mismatch shows which intents were started.
        assertEquals(String.valueOf(intents), 1, intents.size());
        return intents.get(0);
    }

    private List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<Intent>();
        Intent next;
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue and
        // a second call only sees newer starts.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(next);
        }
        return started;
    }

    /** What the system starts when a notification is tapped. */
    private static Intent tap(Notification notification) {
        // A copy of the PendingIntent's saved intent, with NEW_TASK added, since the start comes
        // from outside any activity.
        return new Intent(shadowOf(notification.contentIntent).getSavedIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** What a file manager sends for a local file: VIEW with its type, resolved by the manifest. */
    private Intent fileIntent(File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type);
        intent.setPackage(app.getPackageName());
        // The manifest's filters pick the activity, with DEFAULT-category matching as for a start
        // from another app; a null result, when no filter takes the type, makes the next line
        // throw.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private String lastEvent() {
        List<Map<String, String>> hits = ShadowTracker.getHits();
        // The action field, "&ea", of the most recent tracker hit; the list must not be empty.
        return hits.get(hits.size() - 1).get("&ea");
    }

    private Intent referrer(String value) {
        // The referrer broadcast is limited to this app's package, so only its own receivers get
        // it.
        return new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", value);
    }

    /** The splash screen forwards to the running MainActivity, which gets it as a new intent. */
    private static void deliver(ActivityController<MainActivity> main, Intent intent) {
        main.newIntent(single(AppStart.runSplash(intent)));
        // settle lets the work started by onNewIntent finish before the caller's assertions.
        AppStart.settle();
    }

    private static void assertShown(MainActivity activity, Class<? extends Fragment> section, int title) {
        assertEquals(section, AppStart.shownSection(activity).getClass());
        // The title is checked on the app's toolbar wrapper, not on the activity title.
        assertEquals(activity.getString(title), String.valueOf(activity.getToolbar().getToolbar().getTitle()));
    }

    private static CustomDialog dialog(MainActivity activity) {
        // All dialogs in these tests are looked up under the fragment tag "dialog", and the result
        // is null when none is shown.
        return (CustomDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** Waits for a dialog other than the previous one (a HEAD request may come first). */
    private static CustomDialog awaitDialog(MainActivity activity, CustomDialog previous, Class<? extends CustomDialog> type) throws Exception {
        // Compared by reference; a non-null getDialog means the fragment's dialog has been
        // created, not only that the fragment was added.
        await("dialog " + type.getSimpleName(), () -> dialog(activity) != previous && dialog(activity) != null && dialog(activity).getDialog() != null);
        assertEquals(type, dialog(activity).getClass());
        return dialog(activity);
    }

    private static void confirm(CustomDialog dialog) {
        // button2 is the button these tests press to confirm a download.
        dialog.getDialog().findViewById(R.id.button2).performClick();
        AppStart.settle();
    }

    private static FileDownloadItem awaitFinished(String url) throws Exception {
        FileDownloadItem[] item = new FileDownloadItem[1];
        await("download of " + url, () -> {
            // The list is scanned on every poll, because the item may appear only after the
            // download is queued.
            LongSparseArray<FileDownloadItem> items = DownloadFacade.getFilesArray();
            for (int i = 0; i < items.size(); i++) {
                if (url.equals(items.valueAt(i).getFileUrl())) {
                    // When several items share the URL, the last one in the array wins.
                    item[0] = items.valueAt(i);
                }
            }
            assertFalse(item[0] != null && item[0].isFailed());
            return item[0] != null && item[0].isCompleted();
        });
        return item[0];
    }

    private static void await(String what, BooleanSupplier done) throws Exception {
        // The 30-second limit is wall-clock time; the simulated clock moves separately in idleFor.
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting for " + what);
            }
            // Each round advances the main looper by 100 ms of simulated time, then sleeps 20 ms
            // of real time so the download threads can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** A data parameter as InstallParamDecoder reads it: keyed JSON in URL-safe Base64. */
    private static String encode(JSONObject json) {
        // Each byte is XORed with KEY at index i % 32, so a 40-byte JSON uses KEY[0..31] and then
        // KEY[0..7]. The result is unpadded URL-safe Base64, which can sit in a query parameter as
        // it is.
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= KEY[i % 32];
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static byte[] payload(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // The i / 251 term moves the pattern as i grows, so shifted or repeated chunks change
            // the bytes. For example, i = 300 gives 9300 + 1 = 9301, which is 85 after truncating
            // to a byte.
            bytes[i] = (byte) (i * 31 + i / 251);
        }
        return bytes;
    }

    private static void write(File file, byte[] bytes) throws Exception {
        // The stream is closed in finally, so a failed write does not leave the file open.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}

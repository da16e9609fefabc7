/*
 * Drives MainActivity under Robolectric through the download screens, with real transfers from a
 * fresh LoopbackServer in each test. Each test starts the app through the splash, opens a drawer
 * row, and acts by clicking views, menu items and dialog buttons. It then checks list rows,
 * toasts, started intents and the files on disk. Waiting is done by polling: waitFor runs the main
 * looper and sleeps until a condition holds, and waitForRow finds a row again by its title on each
 * poll. App singletons hold state across tests, so setUp and tearDown clear downloads and rating
 * counters, and file names carry a per-instance prefix that tells this test's entries from
 * leftovers.
 */
package com.fenribex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadItem;
import com.fenribex.download.DownloadManager;
import com.fenribex.download.core.FileDownload;
import com.fenribex.ratings.RateAppEventListener;
import com.fenribex.ratings.RateThisAppDialog;
import com.fenribex.storage.Storage;
import com.fenribex.util.Utils;
import com.fenribex.view.adapters.DownloadsExplorerContentAdapter;
import com.fenribex.view.dialogs.CancelDownloadDialog;
import com.fenribex.view.dialogs.ConfirmFileDownloadDialog;
import com.fenribex.view.dialogs.ConfirmTorrentDownloadDialog;
import com.fenribex.view.dialogs.CreateFolderDialog;
import com.fenribex.view.dialogs.CustomDialog;
import com.fenribex.view.dialogs.PauseAllDownloadsDialog;
import com.fenribex.view.dialogs.PauseDownloadsDialog;
import com.fenribex.view.dialogs.RemoveDownloadDialog;
import com.fenribex.view.dialogs.SoftRTADialog;
import com.fenribex.view.fragments.ActiveDownloadsFragment;
import com.fenribex.view.fragments.DirectoryChooserFragment;
import com.fenribex.view.fragments.FileListFragment;
import com.fenribex.view.fragments.SettingsFragment;
import com.fenribex.view.fragments.TorrentFilesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The download screens from MainActivity's drawer (rows 0-6) and their own buttons, menus and
 * dialogs, with downloads running in the engine stand-in against a LoopbackServer.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {

    /**
     * Zero-based drawer rows passed to open. Rows 0 and 1 are not used by these tests.
     */
    private static final int EXPLORER = 2, ACTIVE = 3, TORRENTS = 4, FILES = 5, SETTINGS = 6;

    /**
     * Created anew in setUp and closed in tearDown, so responses, pacing and recorded requests
     * never carry over between tests.
     */
    private LoopbackServer server;
    /**
     * Every name this test serves starts with this value. titles(RecyclerView) keeps only such
     * names, so downloads left in the shared folder by other tests do not disturb the expected
     * orders.
     */
    private final String prefix = "s" + System.nanoTime();

    /**
     * Clears global app state before any activity is started: the alive flag, the rating counters
     * and every queued download. Only then is the server for this test created.
     */
    @Before
    public void setUp() throws Exception {
        MainApplication.setActivityAlive(false);
        newRatingRun();
        AppStart.removeAllDownloads();
        server = new LoopbackServer();
    }

    /**
     * Stops the app's work before closing the server its downloads talk to. The rating counters
     * are reset again so a later test begins from zero.
     */
    @After
    public void tearDown() throws Exception {
        AppStart.closeAll();
        server.close();
        newRatingRun();
    }

    @Test
    public void activeDownloadRowsShowProgressAndTheirButtonsActOnThem() throws Exception {
        // Long enough at this pace for the row's threads and speed, read every 20th poll of the
        // download, to show while it runs; the pace is lifted once the transfers have been seen.
        byte[] payload = payload(1200000);
        // serve returns the name it registered, so the same string is used for the URL, the row
        // title and the file on disk.
        String name = serve(prefix + ".bin", payload);
        // Twice as long, so it still runs when it is cancelled.
        String other = serve(prefix + "-other.bin", payload(2400000));
        // The server pauses after each chunk while this is non-zero. This keeps both downloads
        // running long enough to be paused and cancelled.
        server.delayPerChunk = 100;
        MainActivity main = start();
        open(main, ACTIVE);
        queue(name);
        queue(other);
        ListView list = (ListView) main.findViewById(R.id.active_downloads_list);

        // Polls until the row has moved past zero on all three readings: progress bar, thread
        // count and speed text. The speed is compared to what Utils.formatSpeed gives for 0.
        View row = waitForRow(list, R.id.adi_title, name, r -> progress(r, R.id.adi_progressbar) > 0
                && !text(r, R.id.adi_threads).equals("0") && !text(r, R.id.adi_speed).equals(Utils.formatSpeed(0)));
        // The description row shows the server's root URL rather than the file's URL.
        assertEquals(server.url("/"), text(row, R.id.adi_description));
        assertEquals(Utils.formatSize(main, payload.length), text(row, R.id.adi_file_size));
        // The downloaded-size text carries a percentage while the transfer runs.
        assertTrue(text(row, R.id.adi_downloaded_size).contains("%"));

        row.findViewById(R.id.button_dl_pause).performClick();
        // The pause takes effect asynchronously; the resume button showing is the sign the row has
        // redrawn as paused.
        row = waitForRow(list, R.id.adi_title, name, r -> r.findViewById(R.id.button_dl_resume).isShown());
        assertTrue(item(name).isPaused());

        // Cancel asks first, then stops the transfer, drops the row and the partial data.
        waitForRow(list, R.id.adi_title, other, r -> true).findViewById(R.id.button_dl_cancel).performClick();
        // The cancel dialog's message is the file name; true taps the confirming button.
        answer(main, CancelDownloadDialog.class, other, true);
        // Each check must hold at once: no row, no item in DownloadFacade, and neither the file
        // nor its ".part" file in the download folder.
        waitFor(() -> row(list, R.id.adi_title, other) == null && item(other) == null
                && !new File(downloadDir(), other).exists() && !new File(downloadDir(), other + ".part").exists());

        // Lifted before resuming so the first download can finish quickly.
        server.delayPerChunk = 0;
        waitForRow(list, R.id.adi_title, name, r -> true).findViewById(R.id.button_dl_resume).performClick();
        // The file controls appear only once the download has completed, so the file is whole when
        // it is compared below.
        row = waitForRow(list, R.id.adi_title, name, r -> r.findViewById(R.id.adi_file_controls).isShown());
        File file = new File(downloadDir(), name);
        // The path label is the msg_path string filled with the file's parent folder.
        assertEquals(main.getString(R.string.msg_path, file.getParent()), text(row, R.id.adi_path));
        assertArrayEquals(payload, Files.readAllBytes(file.toPath()));

        // Open location switches sections, so the check waits for the file list fragment to show
        // the file's folder.
        row.findViewById(R.id.button_dl_open_location).performClick();
        AppStart.settle();
        waitFor(() -> AppStart.shownSection(main) instanceof FileListFragment
                && file.getParent().equals(text(main.getWindow().getDecorView(), R.id.files_current_dir)));

        // Coming back builds a new list view, so the old reference would no longer hold rows.
        open(main, ACTIVE);
        ListView again = (ListView) main.findViewById(R.id.active_downloads_list);
        row = waitForRow(again, R.id.adi_title, name, r -> true);
        row.findViewById(R.id.button_dl_open).performClick();
        // Consumes the ACTION_VIEW intent that the open button started.
        assertViewed(file);
        row.findViewById(R.id.button_dl_clear).performClick();
        // Clearing asks with the file name as the message, like cancelling.
        answer(main, RemoveDownloadDialog.class, name, true);
        waitFor(() -> row(again, R.id.adi_title, name) == null && item(name) == null);
        // Clearing only forgets the download: the finished file stays on disk.
        assertTrue(file.exists());
    }

    @Test
    public void addLinkDialogRefusesBadLinksAndConfirmsAndDownloadsAGoodOne() throws Exception {
        byte[] payload = payload(40000);
        String name = prefix + ".zip";
        server.put("/" + name, payload, "application/zip");
        // Slow enough that the row is on screen before the download ends.
        server.delayPerChunk = 100;
        MainActivity main = start();
        open(main, ACTIVE);

        // An empty field and plain text are both tried as links.
        for (String bad : new String[]{"", "not a link"}) {
            main.findViewById(R.id.fab).performClick();
            AppStart.settle();
            CustomDialog dialog = dialog(main);
            ((EditText) dialog.getDialog().findViewById(R.id.add_download_link_url)).setText(bad);
            // The second button is the confirming one, as in answer.
            dialog.getButton2().performClick();
            AppStart.settle();
            // A refused link leaves the same dialog added and still tagged as the shown dialog.
            assertTrue(dialog.isAdded() && dialog(main) == dialog);
            // The first button dismisses it before the next try.
            dialog.getButton1().performClick();
            AppStart.settle();
        }
        // Neither bad link caused any request to reach the server.
        assertTrue(server.requests.isEmpty());

        // A magnet needs no HEAD request: its confirmation shows at once and outlives the closing
        // of the link dialog.
        main.findViewById(R.id.fab).performClick();
        AppStart.settle();
        ((EditText) dialog(main).getDialog().findViewById(R.id.add_download_link_url))
                .setText("magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=" + prefix);
        dialog(main).getButton2().performClick();
        // The confirmation's message is the magnet's dn value, which here is the prefix. False
        // declines it, so nothing is queued.
        answer(main, ConfirmTorrentDownloadDialog.class, prefix, false);

        main.findViewById(R.id.fab).performClick();
        AppStart.settle();
        ((EditText) dialog(main).getDialog().findViewById(R.id.add_download_link_url)).setText(server.url("/" + name));
        // Confirming starts a HEAD request whose answer arrives off the main thread, hence the
        // wait before answering.
        dialog(main).getButton2().performClick();
        // The HEAD request names the file, then the download is confirmed.
        waitFor(() -> dialog(main) instanceof ConfirmFileDownloadDialog);
        answer(main, ConfirmFileDownloadDialog.class, name, true);
        // Accepting shows the queued toast.
        assertEquals(main.getString(R.string.msg_file_added_to_queue), ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) main.findViewById(R.id.active_downloads_list);
        // The controls appearing means the download completed; its bytes must equal the payload.
        waitForRow(list, R.id.adi_title, name, r -> r.findViewById(R.id.adi_file_controls).isShown());
        assertArrayEquals(payload, Files.readAllBytes(new File(downloadDir(), name).toPath()));
    }

    @Test
    public void pauseAllMenusPauseFilesTorrentsOrEverything() throws Exception {
        byte[] payload = payload(600000);
        String file = serve(prefix + ".bin", payload);
        String content = serve(prefix + "-content.bin", payload);
        String torrent = prefix + ".torrent";
        // The torrent names the content file and lists the content's URL, so the engine fetches
        // the data from this server as a web seed.
        server.put("/" + torrent, LoopbackServer.torrent(content, payload, server.url("/" + content)), "application/x-bittorrent");
        server.delayPerChunk = 100;
        MainActivity main = start();
        open(main, TORRENTS);
        queue(file);
        DownloadFacade.queueTorrent(server.url("/" + torrent), torrent);
        // Both the plain file and the torrent must be running before any pause menu is used.
        waitFor(() -> item(file).isRunning() && item(torrent).isRunning());
        // The torrent's row shows its progress, and once paused, the paused label after it.
        ListView torrents = (ListView) main.findViewById(R.id.torrents_list);
        waitForRow(torrents, R.id.ti_title, torrent, r -> progress(r, R.id.ti_progressbar) > 0);

        // Taken from the Torrents section's toolbar, this item pauses torrents only.
        menu(main, R.id.ab_pause_all_torrent_downloads_item);
        answer(main, PauseDownloadsDialog.class, main.getString(R.string.conf_pause_all_torrent_downloads), true);
        assertEquals(main.getString(R.string.msg_all_torrent_downloads_paused), ShadowToast.getTextOfLatestToast());
        waitFor(() -> item(torrent).isPaused());
        // The paused label follows the size text after " - ".
        waitForRow(torrents, R.id.ti_title, torrent,
                r -> text(r, R.id.ti_downloaded_size).endsWith(" - " + main.getString(R.string.msg_paused)));
        // The plain file is untouched by the torrents-only pause.
        assertTrue(item(file).isRunning());

        open(main, ACTIVE);
        // From Active downloads, this item pauses every download.
        menu(main, R.id.ab_pause_all_downloads_item);
        answer(main, PauseAllDownloadsDialog.class, main.getString(R.string.conf_pause_all_downloads), true);
        assertEquals(main.getString(R.string.msg_all_downloads_paused), ShadowToast.getTextOfLatestToast());
        waitFor(() -> item(file).isPaused());

        // Everything is already paused, so the files-only pause finds nothing running and shows
        // the "no active downloads" toast instead.
        menu(main, R.id.ab_pause_all_file_downloads_item);
        answer(main, PauseDownloadsDialog.class, main.getString(R.string.conf_pause_all_file_downloads), true);
        assertEquals(main.getString(R.string.msg_no_active_downloads), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void torrentListShowsProgressAndSeedsAndShowFilesListsTheFiles() throws Exception {
        byte[] payload = payload(200000);
        String content = serve(prefix + "-movie.mp4", payload);
        String torrent = prefix + ".torrent";
        server.put("/" + torrent, LoopbackServer.torrent(content, payload, server.url("/" + content)), "application/x-bittorrent");
        server.delayPerChunk = 100;
        MainActivity main = start();
        open(main, TORRENTS);
        DownloadFacade.queueTorrent(server.url("/" + torrent), torrent);
        ListView list = (ListView) main.findViewById(R.id.torrents_list);

        // The bar must be shown as well as non-zero, since the row may hide it at first.
        View row = waitForRow(list, R.id.ti_title, torrent, r -> r.findViewById(R.id.ti_progressbar).isShown() && progress(r, R.id.ti_progressbar) > 0);
        DownloadItem item = item(torrent);
        assertEquals(Utils.formatSize(main, payload.length), text(row, R.id.ti_file_size));
        // The web seed counts as the seed; the count goes in the threads view.
        assertEquals("1", text(row, R.id.ti_threads));
        // The show-files button's label carries the torrent's file count, one here.
        assertEquals(main.getString(R.string.btn_torrent_show_files, 1), text(row, R.id.button_show_files));

        row.findViewById(R.id.button_show_files).performClick();
        AppStart.settle();
        assertTrue(AppStart.shownSection(main) instanceof TorrentFilesFragment);
        // The files screen's header shows the item's file name.
        assertEquals(item.getFileName(), text(main.getWindow().getDecorView(), R.id.torrent_name));
        ListView files = (ListView) main.findViewById(R.id.torrent_files_list);
        // Each file of the torrent has its own row, titled by the content file's name; the wait
        // ends when that file's bar reads 100.
        View fileRow = waitForRow(files, R.id.ti_file_name, content, r -> progress(r, R.id.ti_progressbar) == 100);
        assertEquals(Utils.formatSize(main, payload.length), text(fileRow, R.id.ti_file_size));
        assertTrue(text(fileRow, R.id.ti_downloaded_size).contains("100"));
    }

    @Test
    public void explorerListsByCategorySortsAndActsOnItems() throws Exception {
        // Finished in this order, so date and name orders differ.
        String music = prefix + "c.mp3", app = prefix + "a.apk", other = prefix + "d.txt", movie = prefix + "b.mp4";
        // Each download finishes before the next is queued, so completion order is the array
        // order: music, app, other, movie.
        for (String name : new String[]{music, app, other, movie}) {
            serve(name, payload(5000));
            queue(name);
            waitFor(() -> item(name).isCompleted());
            // Keeps the completion times of consecutive downloads apart, so date orders are well
            // defined.
            Thread.sleep(20);
        }
        MainActivity main = start();
        open(main, EXPLORER);
        ViewPager pager = (ViewPager) main.findViewById(R.id.download_explorer_pager);
        // Page 0 holds every category, newest first, which is the reverse of completion order.
        // Pages 1 to 4 hold apps, music, movies and other files, one each here.
        String[][] pages = {{movie, other, app, music}, {app}, {music}, {movie}, {other}};
        for (int page = 0; page < pages.length; page++) {
            assertEquals(Arrays.asList(pages[page]), titles(page(pager, page)));
        }

        // Radio children 1, 2 and 3 give oldest first (completion order), A to Z and Z to A. Names
        // sort by the letter after the prefix: a.apk, b.mp4, c.mp3, d.txt.
        String[][] orders = {{music, app, other, movie}, {app, movie, music, other}, {other, music, movie, app}};
        int[] modes = {1, 2, 3};
        for (int i = 0; i < modes.length; i++) {
            menu(main, R.id.ab_downloads_explorer_sort_item);
            ((RadioGroup) dialog(main).getDialog().findViewById(R.id.de_sort)).getChildAt(modes[i]).performClick();
            AppStart.settle();
            // Picking a sort mode closes the dialog with no further tap.
            assertNull(dialog(main));
            assertEquals(Arrays.asList(orders[i]), titles(page(pager, 0)));
        }
        menu(main, R.id.ab_downloads_explorer_sort_item);
        RadioGroup group = (RadioGroup) dialog(main).getDialog().findViewById(R.id.de_sort);
        // The last mode picked, Z to A, is the one checked when the dialog opens again.
        assertEquals(R.id.de_sort_za, group.getCheckedRadioButtonId());
        // Back closes the dialog without picking, leaving the order as it was.
        dialog(main).getDialog().onBackPressed();
        AppStart.settle();

        RecyclerView movies = page(pager, 3);
        // Tapping a card opens its file with an ACTION_VIEW intent.
        card(movies, movie).itemView.performClick();
        assertViewed(new File(downloadDir(), movie));
        android.widget.PopupMenu popup = popup(card(movies, movie));
        // The popup's listener is called directly with the open-location item, as a tap on that
        // entry would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.de_open_location));
        AppStart.settle();
        assertTrue(AppStart.shownSection(main) instanceof FileListFragment);

        open(main, EXPLORER);
        pager = (ViewPager) main.findViewById(R.id.download_explorer_pager);
        // A second tap while the row's removal is still under way does nothing.
        DownloadsExplorerContentAdapter.DownloadsExplorerViewHolder removed = card(page(pager, 4), other);
        removed.deleteButton.performClick();
        removed.deleteButton.performClick();
        AppStart.settle();
        // After the settle the card is gone from the other-files page.
        assertFalse(titles(page(pager, 4)).contains(other));
        // Removing from the explorer leaves the file on disk.
        assertTrue(new File(downloadDir(), other).exists());

        // A download whose file is gone gets the grey card, whose button downloads it again.
        File gone = new File(downloadDir(), app);
        // The download still counts as completed, but its file no longer exists.
        assertTrue(gone.delete());
        // Leaving and reopening the explorer rebuilds its pages, so the card state reflects the
        // deleted file.
        open(main, ACTIVE);
        open(main, EXPLORER);
        pager = (ViewPager) main.findViewById(R.id.download_explorer_pager);
        DownloadsExplorerContentAdapter.DownloadsExplorerViewHolder deleted = card(page(pager, 1), app);
        // View type 1 is the grey card for a download whose file is gone.
        assertEquals(1, deleted.getItemViewType());
        deleted.itemView.findViewById(R.id.de_download).performClick();
        assertEquals(main.getString(R.string.msg_file_added_to_queue), ShadowToast.getTextOfLatestToast());
        // The user opens Active downloads as the download finishes: the explorer, leaving the
        // screen, hears of it.
        ListView drawer = (ListView) main.findViewById(R.id.navigation_view_menu);
        drawer.performItemClick(drawer.getAdapter().getView(ACTIVE, null, drawer), ACTIVE, ACTIVE);
        // Waits up to 1500 polls of 20 ms, that is 30 s, for the file to reach its full 5000 bytes
        // again.
        for (int i = 0; i < 1500 && gone.length() != 5000; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(500);
        AppStart.settle();
        assertTrue(AppStart.shownSection(main) instanceof ActiveDownloadsFragment);
        // The download run from the grey card wrote the whole file back to its old path.
        assertEquals(5000, gone.length());
    }

    @Test
    public void filesSectionBrowsesOpensAndCreatesFolders() throws Exception {
        File folder = new File(downloadDir(), prefix);
        // Created y before x and b before a, so the listing's order cannot come from creation
        // order.
        for (String dir : new String[]{"y", "x"}) {
            assertTrue(new File(folder, dir).mkdirs());
        }
        for (String name : new String[]{"b.txt", "a.txt"}) {
            Files.write(new File(folder, name).toPath(), new byte[1]);
        }
        MainActivity main = start();
        open(main, FILES);
        ListView list = (ListView) main.findViewById(R.id.files_list);
        View decor = main.getWindow().getDecorView();
        waitFor(() -> row(list, R.id.fl_title, prefix) != null);
        // The files section starts in the download folder.
        assertEquals(downloadDir().getPath(), text(decor, R.id.files_current_dir));

        row(list, R.id.fl_title, prefix).performClick();
        // The listing inside the folder is an untitled first row, then folders, then files, each
        // group sorted by name.
        waitFor(() -> titles(list).equals(Arrays.asList("", "x", "y", "a.txt", "b.txt")));
        assertEquals(folder.getPath(), text(decor, R.id.files_current_dir));
        row(list, R.id.fl_title, "a.txt").performClick();
        // Tapping a file row starts a view intent for that file.
        assertViewed(new File(folder, "a.txt"));

        main.findViewById(R.id.fab).performClick();
        AppStart.settle();
        CustomDialog dialog = dialog(main);
        // The fab's dialog answers its second button with the create-folder dialog.
        dialog.getButton2().performClick();
        AppStart.settle();
        // The create-folder dialog must now be the tagged dialog, while the captured dialog is
        // still added.
        assertTrue(dialog(main) instanceof CreateFolderDialog && dialog.isAdded());
        ((EditText) dialog.getDialog().findViewById(R.id.create_folder_name)).setText("w");
        dialog.getButton2().performClick();
        // The new folder w sorts before x and y in the listing.
        waitFor(() -> titles(list).equals(Arrays.asList("", "w", "x", "y", "a.txt", "b.txt")));
    }

    @Test
    public void settingsChooseTheDownloadFolderShowFreeSpaceAndSwitchAlerts() throws Exception {
        File chosen = new File(downloadDir(), prefix);
        assertTrue(chosen.mkdirs());
        String first = serve(prefix + "-1.bin", payload(5000));
        String second = serve(prefix + "-2.bin", payload(5000));
        MainActivity main = start();
        open(main, SETTINGS);
        SettingsFragment settings = (SettingsFragment) AppStart.shownSection(main);
        // The folder preference's summary is the current base download path.
        assertEquals(Storage.INSTANCE.getBaseDownloadsDirPath(), settings.findPreference("defDownloadDir").getSummary());
        // The free space of the download folder's volume, as the device's storage reports it.
        assertEquals(Utils.formatSize(main, downloadDir().getUsableSpace()),
                text(preferenceRow(settings, "freeSpace"), R.id.text_info));

        // Tapping the folder preference replaces the settings with the directory chooser.
        clickPreference(settings, "defDownloadDir");
        assertTrue(AppStart.shownSection(main) instanceof DirectoryChooserFragment);
        ListView dirs = (ListView) main.findViewById(R.id.files_list);
        waitFor(() -> row(dirs, R.id.fl_title, prefix) != null);
        // Tapped as a user would: only an enabled radio takes the tap.
        shadowOf((View) row(dirs, R.id.fl_title, prefix).findViewById(R.id.fl_check_box)).checkedPerformClick();
        AppStart.settle();
        // Choosing a folder makes it the base download folder at once.
        assertEquals(chosen, downloadDir());
        // The settings section is shown again, as a new fragment, so it is looked up afresh.
        settings = (SettingsFragment) AppStart.shownSection(main);
        assertEquals(Storage.INSTANCE.getBaseDownloadsDirPath(), settings.findPreference("defDownloadDir").getSummary());

        // Alerts on: the completion message shows; off: it does not.
        clickPreference(settings, "alerts");
        // The download now lands in the chosen folder.
        queue(first);
        waitFor(() -> new File(chosen, first).exists());
        // The completion toast names the file.
        waitFor(() -> ShadowToast.showedToast(main.getString(R.string.msg_download_completed, first)));
        clickPreference(settings, "alerts");
        queue(second);
        waitFor(() -> new File(chosen, second).exists());
        // Runs pending main-thread work so a late toast for the second file would have been shown
        // before the check.
        AppStart.settle();
        assertFalse(ShadowToast.showedToast(main.getString(R.string.msg_download_completed, second)));
    }

    @Test
    public void rateThisAppPromptFollowsAFinishedAndOpenedFileOncePerRunAndAnyAnswerEndsIt() throws Exception {
        server.delayPerChunk = 100;
        // The splash's first started intent is handed to the main activity, keeping the controller
        // so the app can be left and resumed.
        ActivityController<MainActivity> controller = AppStart.startMain(AppStart.runSplash(AppStart.launcherIntent()).get(0));
        MainActivity main = controller.get();
        open(main, ACTIVE);
        ListView list = (ListView) main.findViewById(R.id.active_downloads_list);
        // Each entry is the expected answer of one run. "market:" comes from the second button in
        // run 0 and a chooser intent from the first button in run 1. null means the prompt is
        // dismissed with back in run 2.
        String[] answers = {"market:", Intent.ACTION_CHOOSER, null};
        for (int i = 0; i < answers.length; i++) {
            // A new run of the app, for a user who has never been offered a rating.
            PreferenceManager.getDefaultSharedPreferences(main).edit().remove("rta_no_offer_anymore")
                    .remove("rta_number_of_offers").remove("rta_last_offer_time").commit();
            // Each run uses its own file, so earlier rows do not satisfy the waits.
            CustomDialog prompt = promptInANewRun(controller, list, prefix + i + ".bin");
            assertTrue(prompt instanceof SoftRTADialog);
            if (answers[i] == null) {
                prompt.getDialog().onBackPressed();
            } else {
                (i == 0 ? prompt.getButton2() : prompt.getButton1()).performClick();
                // The intent started by the button must contain the expected text.
                assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().toString().contains(answers[i]));
            }
            AppStart.settle();
            // Leaving and returning after any answer must not bring the prompt back.
            leaveAndReturn(controller);
            assertNull(dialog(main));
        }
    }

    @Test
    public void rateThisAppPromptLeftUnansweredIsNotOfferedInTheNextRunWithinADay() throws Exception {
        server.delayPerChunk = 100;
        ActivityController<MainActivity> controller = AppStart.startMain(AppStart.runSplash(AppStart.launcherIntent()).get(0));
        open(controller.get(), ACTIVE);
        ListView list = (ListView) controller.get().findViewById(R.id.active_downloads_list);
        CustomDialog prompt = promptInANewRun(controller, list, prefix + "0.bin");
        assertTrue(prompt instanceof SoftRTADialog);
        // The run ends with the prompt still unanswered.
        prompt.closeDialog();
        AppStart.settle();
        // A second run within the same day, repeating the download and open, gets no prompt.
        assertNull(promptInANewRun(controller, list, prefix + "1.bin"));
    }

    // ---- helpers

    /**
     * A new run of the app in which a file is downloaded, then opened from its row; gives the
     * dialog shown when the user comes back to the list.
     */
    private CustomDialog promptInANewRun(ActivityController<MainActivity> controller, ListView list, String name) throws Exception {
        // The activity stays the same across runs; only app state is reset.
        MainActivity main = controller.get();
        newRatingRun();
        // The listener is started again as a new process would, with counters already at zero.
        RateAppEventListener.INSTANCE.start(main.getApplication());
        queue(serve(name, payload(40000)));
        // The file controls showing means the download completed.
        waitForRow(list, R.id.adi_title, name, r -> r.findViewById(R.id.adi_file_controls).isShown());
        // Back in the list after the download: no prompt until a file was opened.
        leaveAndReturn(controller);
        // A completed download alone does not bring up a prompt.
        assertNull(dialog(main));
        // The open button starts the view intent and counts as the opened file.
        waitForRow(list, R.id.adi_title, name, r -> true).findViewById(R.id.button_dl_open).performClick();
        assertViewed(new File(downloadDir(), name));
        leaveAndReturn(controller);
        // null when no prompt was shown.
        return dialog(main);
    }

    /** Resets the rating counters as a new process would have them. */
    static void newRatingRun() throws Exception {
        // Each counter is a private int on the listener's singleton, set to 0 through reflection
        // so no public reset is needed.
        for (String counter : new String[]{"fileDownloadCount", "torrentDownloadCount", "fileOpenCount", "torrentOpenCount"}) {
            Field field = RateAppEventListener.class.getDeclaredField(counter);
            field.setAccessible(true);
            field.setInt(RateAppEventListener.INSTANCE, 0);
        }
        // Without this, a prompt shown by an earlier test would block the prompt in later ones.
        RateThisAppDialog.dialogShown = false;
    }

    static byte[] payload(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // The bytes vary with their offset, so a shifted or reordered chunk fails
            // assertArrayEquals. For example, offset 7 gives 7 * 31 + 1 = 218, stored as -38.
            bytes[i] = (byte) (i * 31 + i / 7);
        }
        return bytes;
    }

    String serve(String name, byte[] payload) {
        // Every file is served as application/octet-stream.
        server.put("/" + name, payload, "application/octet-stream");
        return name;
    }

    /** Queues a file of the server as LinkData.saveLink does. */
    void queue(String name) {
        // The size is passed as -1 and the two null arguments as the link path passes them.
        DownloadFacade.queueFile(server.url("/" + name), "application/octet-stream", -1, null, null, name);
    }

    static DownloadItem item(String name) {
        // Files are searched first, then torrents, and the first item with that file name is
        // returned. null means no download has that name, which is how removal is checked.
        for (LongSparseArray array : new LongSparseArray[]{DownloadFacade.getFilesArray(), DownloadFacade.getTorrentsArray()}) {
            for (int i = 0; i < array.size(); i++) {
                DownloadItem item = (DownloadItem) array.valueAt(i);
                if (name.equals(item.getFileName())) {
                    return item;
                }
            }
        }
        return null;
    }

    static File downloadDir() {
        return Storage.INSTANCE.getBaseDownloadsDir();
    }

    static MainActivity start() {
        // The splash's first started intent opens the main activity, which is then returned.
        return AppStart.startMain(AppStart.runSplash(AppStart.launcherIntent()).get(0)).get();
    }

    /** Taps the drawer row (0-based). */
    static void open(MainActivity main, int row) {
        ListView drawer = (ListView) main.findViewById(R.id.navigation_view_menu);
        // The view comes from the drawer's adapter, and the row index also serves as its id.
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        AppStart.settle();
    }

    /** The user switches to another app and comes back. */
    static void leaveAndReturn(ActivityController<MainActivity> controller) {
        // Each half is followed by a settle so pending work runs before the next step.
        controller.pause().stop();
        AppStart.settle();
        controller.restart().resume();
        AppStart.settle();
    }

    /** Picks the item from the shown section's toolbar menu. */
    static void menu(MainActivity main, int id) {
        // Rebuilds the toolbar menu so it matches the section now shown.
        main.invalidateOptionsMenu();
        AppStart.settle();
        Menu menu = main.getToolbar().getToolbar().getMenu();
        // The item must be visible in this section; a hidden item fails here rather than acting
        // silently.
        assertTrue(menu.findItem(id).isVisible());
        // MainActivity.onOptionsItemSelected answers false whatever the section did.
        menu.performIdentifierAction(id, 0);
        AppStart.settle();
    }

    static CustomDialog dialog(MainActivity main) {
        // The app shows its dialogs under the tag "dialog"; null when none is shown.
        return (CustomDialog) main.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** Checks the shown dialog and its message, and answers it. */
    static void answer(MainActivity main, Class<? extends CustomDialog> type, String message, boolean yes) {
        AppStart.settle();
        CustomDialog dialog = dialog(main);
        assertEquals(type, dialog.getClass());
        // The message view's text must match exactly.
        assertEquals(message, text(dialog.getDialog().getWindow().getDecorView(), R.id.dialog_message));
        (yes ? dialog.getButton2() : dialog.getButton1()).performClick();
        AppStart.settle();
        // Answering must close the dialog.
        assertNull(dialog(main));
    }

    static void assertViewed(File file) {
        // Takes the next started activity from the queue, so each call consumes one intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the path of the data URI is compared.
        assertEquals(file.getPath(), intent.getData().getPath());
    }

    static View row(ListView list, int titleId, String title) {
        // Only child views laid out now are searched, so a row scrolled out of view is not found
        // and gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), titleId))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads fl_title, the file list's title view, so this is only for file-list rows.
            titles.add(text(list.getChildAt(i), R.id.fl_title));
        }
        return titles;
    }

    interface RowCheck {
        boolean holds(View row);
    }

    static View waitForRow(ListView list, int titleId, String title, RowCheck check) throws Exception {
        // A one-slot array carries the row out of the lambda. The row is looked up afresh on each
        // poll, as the list may rebind its children.
        View[] found = new View[1];
        waitFor(() -> (found[0] = row(list, titleId, title)) != null && check.holds(found[0]));
        return found[0];
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int progress(View parent, int id) {
        return ((ProgressBar) parent.findViewById(id)).getProgress();
    }

    static RecyclerView page(ViewPager pager, int page) {
        // Switches pages without smooth scrolling, so the settle below leaves the pager at its
        // final position.
        pager.setCurrentItem(page, false);
        AppStart.settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = (RecyclerView) pager.getChildAt(i).findViewById(R.id.download_explorer_content_list);
            // The current page is the one laid out at the pager's scroll position.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return list;
            }
        }
        // Thrown when no laid-out child sits at the scroll position.
        throw new AssertionError("No page " + page);
    }

    /** This test's titles in the page, in their order. */
    List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<String>();
        DownloadsExplorerContentAdapter adapter = (DownloadsExplorerContentAdapter) list.getAdapter();
        // Gives an empty list when the page has no adapter or its list is not visible.
        for (int i = 0; adapter != null && list.getVisibility() == View.VISIBLE && i < adapter.getItemCount(); i++) {
            String title = ((FileDownload) adapter.getItem(i)).getFileName();
            if (title.startsWith(prefix)) {
                titles.add(title);
            }
        }
        return titles;
    }

    static DownloadsExplorerContentAdapter.DownloadsExplorerViewHolder card(RecyclerView list, String title) {
        DownloadsExplorerContentAdapter adapter = (DownloadsExplorerContentAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof FileDownload && title.equals(((FileDownload) adapter.getItem(i)).getFileName())) {
                // Scrolling makes the card's view holder exist before it is fetched.
                list.scrollToPosition(i);
                AppStart.settle();
                return (DownloadsExplorerContentAdapter.DownloadsExplorerViewHolder) list.findViewHolderForAdapterPosition(i);
            }
        }
        // Thrown when no download item in the adapter has that file name.
        throw new AssertionError("No card " + title);
    }

    static android.widget.PopupMenu popup(DownloadsExplorerContentAdapter.DownloadsExplorerViewHolder card) {
        // The menu button opens a popup, read back as the latest one shown.
        card.menuButton.performClick();
        return org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
    }

    static View preferenceRow(SettingsFragment settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children are counted from the first visible position, so the child index is turned
            // into an adapter position first.
            int position = list.getFirstVisiblePosition() + i;
            // The preference object itself, not its key, is compared with the row's item.
            if (list.getItemAtPosition(position) == settings.findPreference(key)) {
                return list.getChildAt(i);
            }
        }
        // Thrown when the preference is not among the laid-out rows.
        throw new AssertionError("No row " + key);
    }

    static void clickPreference(SettingsFragment settings, String key) {
        ListView list = settings.getListView();
        View row = preferenceRow(settings, key);
        int position = list.getPositionForView(row);
        // Clicked through the list with the row's own position and id, as a tap would be.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        AppStart.settle();
    }

    /** Runs the main looper until the condition holds, for at most 30 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is tested before the deadline, so a condition that already holds returns
        // at once.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out");
            }
            // Each poll runs pending main-thread work and then sleeps 50 ms, so results posted
            // from download threads get delivered.
            AppStart.settle();
            Thread.sleep(50);
        }
    }
}

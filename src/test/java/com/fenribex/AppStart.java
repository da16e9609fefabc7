package com.fenribex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadItem;
import com.fenribex.download.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command, not a test: {@code mvn -B test -Dtest=AppStart [-Durl=...]}.
 * Starts the app in Robolectric as Android's launcher would. Robolectric has already made the
 * Application the manifest names and run its onCreate; SplashScreenActivity gets the launcher's
 * intent (or, with -Durl, a VIEW intent for that URL) and the MainActivity it starts gets that
 * activity's intent. A storage permission prompt is answered "allow". The window is saved as
 * target/app-start.png and the shown section's title is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static final List<ActivityController<MainActivity>> shown = new ArrayList<ActivityController<MainActivity>>();

    @Test
    public void start() throws Exception {
        String url = System.getProperty("url");
        Intent intent = TextUtils.isEmpty(url) ? launcherIntent() : viewIntent(Uri.parse(url));
        List<Intent> started = runSplash(intent);
        if (started.size() != 1) {
            throw new IllegalStateException("The splash screen started " + started);
        }
        MainActivity mainActivity = startMain(started.get(0)).get();

        File png = new File("target/app-start.png");
        saveWindow(mainActivity, png);
        System.out.println("Shown section: " + shownSectionTitle(mainActivity));
        System.out.println("Window saved as " + png.getAbsolutePath());
    }

    /**
     * What the launcher sends: the package's MAIN/LAUNCHER activity in a new task.
     */
    static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * What a browser or file manager sends for a URL: VIEW, resolved through the manifest's
     * intent filters.
     */
    static Intent viewIntent(Uri uri) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) {
            throw new IllegalStateException("No activity of the app takes " + intent);
        }
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Shows the splash screen with the intent, lets its timers and the start ad's answer run out
     * (5 s of main-looper time), and returns the activities it started.
     */
    static List<Intent> runSplash(Intent intent) {
        // A test's end empties the main looper, and with it the next frame of animations still
        // running (such as an image fade); left listed, they keep new animations from getting frames.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        List<Intent> started = new ArrayList<Intent>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(next);
        }
        return started;
    }

    /**
     * Creates and shows MainActivity with the intent the splash screen started it with, and
     * answers a storage permission prompt as a user who allows it.
     */
    static ActivityController<MainActivity> startMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shown.add(controller);
        settle();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        if (request != null) {
            // The prompt covers the activity; the answer arrives before it resumes.
            controller.pause();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            controller.resume();
            settle();
            System.out.println("Storage permission prompt answered: allow");
        }
        return controller;
    }

    /**
     * Closes the MainActivity instances started so far, as leaving the app would: their
     * listeners on the download manager, which outlives a test, go with them.
     */
    static void closeAll() {
        removeAllDownloads();
        for (ActivityController<MainActivity> controller : shown) {
            controller.pause().stop().destroy();
        }
        shown.clear();
    }

    /**
     * Cancels and removes every download, as a user would, and waits until none runs and the
     * download workers wait: the download manager and its workers outlive a test, while the next
     * test's new database hands out the same ids again.
     */
    public static void removeAllDownloads() {
        List<DownloadItem> items = new ArrayList<DownloadItem>();
        for (LongSparseArray array : new LongSparseArray[]{DownloadFacade.getFilesArray(), DownloadFacade.getTorrentsArray()}) {
            for (int i = 0; i < array.size(); i++) {
                items.add((DownloadItem) array.valueAt(i));
            }
        }
        for (DownloadItem item : items) {
            DownloadManager.instance.stop(item, true);
        }
        long deadline = System.currentTimeMillis() + 30000;
        while (DownloadFacade.getDownloadsSnapshot().getActiveDownloads() > 0 || !downloadWorkersWaiting()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Downloads still active");
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean downloadWorkersWaiting() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("DownloadProcessorThread") && thread.getState() != Thread.State.WAITING) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the main looper for a second of its time, so posted work, fragment transactions and
     * layout passes are done.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    static TopAppSection shownSection(MainActivity mainActivity) {
        return (TopAppSection) mainActivity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The toolbar's title; the browser shows its address bar instead, so for it (and any section
     * without a toolbar title) the drawer row of its section number names it.
     */
    static String shownSectionTitle(MainActivity mainActivity) {
        CharSequence title = mainActivity.getToolbar().getToolbar().getTitle();
        if (!TextUtils.isEmpty(title)) {
            return title.toString();
        }
        TopAppSection section = shownSection(mainActivity);
        if (section == null) {
            return "(no section)";
        }
        ListView drawer = (ListView) mainActivity.findViewById(R.id.navigation_view_menu);
        NavigationMenuListAdapter adapter = (NavigationMenuListAdapter) drawer.getAdapter();
        int row = section.getSectionNumber() - 1;
        return row >= 0 && row < adapter.getCount() ? adapter.getItem(row).title : section.getClass().getSimpleName();
    }

    static void saveWindow(MainActivity mainActivity, File png) throws Exception {
        View root = mainActivity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}

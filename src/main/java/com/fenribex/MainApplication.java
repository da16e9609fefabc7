/*
 * Sets up process-wide state when the app starts, and exposes the application context and two
 * activity flags through static accessors. onCreate runs the setup steps in a fixed order. The
 * context is stored first, and logging is configured before the first log call. Both databases are
 * opened before web history reads from one of them, and downloads, install sources, the web filter
 * and the rating listener come after that. The visibility and alive flags are only stored here,
 * written and read through the static methods; the splash screen, for one, checks whether the main
 * activity is alive.
 */
package com.fenribex;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebIconDatabase;

import com.fenribex.db.DbHelper;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.core.WebHistory;
import com.fenribex.download.notifications.DownloadNotificationManager;
import com.fenribex.history.WebHistoryManager;
import com.fenribex.ratings.RateAppEventListener;
import com.fenribex.service.DownloadService;
import com.fenribex.storage.Storage;
import com.fenribex.util.Logger;
import com.fenribex.util.SupportMethods;
import com.fenribex.web.WebFilter;

import java.util.Date;
import java.util.List;

public class MainApplication extends Application {

    /**
     * Filled in onCreate; getContext returns null before that point.
     */
    private static Context appContext;
    private static boolean activityVisible;
    private static boolean activityAlive;

    /**
     * A failure to configure logging is printed and swallowed, so startup goes on without it.
     */
    private void configureLogger() {
        try {
            Logger.configureLog4j();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the notification manager with the download facade before starting the download
     * service. It then logs the ComponentName from startService, which is null when no matching
     * service is found.
     */
    private void initializeDownloads() {
        DownloadFacade.setDownloadNotificationManager(new DownloadNotificationManager(appContext));
        Intent downloadService = new Intent(this, DownloadService.class);
        ComponentName result = startService(downloadService);
        Logger.i("mg", "DownloadService start: " + result);
    }

    private void initializeStorage() {
        Storage.INSTANCE.initialize();
    }

    /**
     * Each database is initialized in its own try block, so a failure in the first is logged and
     * the second is still attempted.
     */
    private void initializeDb() {
        try {
            DbHelper.initialize(this);
        } catch (Exception e) {
            Logger.e("mg", e.getMessage(), e);
        }
        try {
            com.fenribex.mps.db.DbHelper.initialize(this);
        } catch (Exception e) {
            Logger.e("mg", e.getMessage(), e);
        }
    }

    /**
     * Seeds three predefined search entries only when the stored history is empty, so they are
     * written once and not duplicated on later starts. It then initializes the history manager
     * from the database.
     */
    private void initializeWebHistory() {
        List<WebHistory> items=DbHelper.getInstance().getAllWebHistory();
        if (items.isEmpty()) {
            WebHistory item=new WebHistory();
            item.setPredefined(true);
            item.setTitle("Best Music");
            item.setUrl("https://www.google.com/search?ie=UTF-8&oe=UTF-8&q=best+free+music");
            item.setThumbWide("thumbnails/music.png");
            item.setThumbNarrow("thumbnails/music.png");
            // Added times are 3, 2 and 1 ms after the epoch, so the seeds keep a fixed order by
            // added time, with Music newest and Videos oldest.
            item.setAdded(new Date(3));
            DbHelper.getInstance().saveWebHistory(item);
            item=new WebHistory();
            item.setPredefined(true);
            item.setTitle("Best Apps");
            item.setUrl("https://www.google.com/search?ie=UTF-8&oe=UTF-8&q=best+free+apps");
            item.setThumbWide("thumbnails/app.png");
            item.setThumbNarrow("thumbnails/app.png");
            item.setAdded(new Date(2));
            DbHelper.getInstance().saveWebHistory(item);
            item=new WebHistory();
            item.setPredefined(true);
            item.setTitle("Best Videos");
            item.setUrl("https://www.google.com/search?ie=UTF-8&oe=UTF-8&q=best+free+videos");
            item.setThumbWide("thumbnails/video.png");
            item.setThumbNarrow("thumbnails/video.png");
            item.setAdded(new Date(1));
            DbHelper.getInstance().saveWebHistory(item);
        }
        WebHistoryManager.instance.initialize();
    }

    private void initializeWebIconsDb() {
        // Icons are kept in the app-private directory named icons.
        WebIconDatabase.getInstance().open(getDir("icons", Context.MODE_PRIVATE).getPath());
    }

    public static Context getContext() {
        return appContext;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static boolean isActivityAlive() {
        return activityAlive;
    }

    public static void setActivityVisible(boolean value) {
        activityVisible = value;
    }

    public static void setActivityAlive(boolean value) {
        activityAlive = value;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any step below, since initializeDownloads, the cookie setup, the install
        // sources and getContext all rely on it.
        appContext = getApplicationContext();
        configureLogger();
        Logger.i("mg", "App is starting");
        initializeWebIconsDb();
        SupportMethods.initCookieSyncManager(appContext);
        // Must run before initializeWebHistory, which reads and writes history through
        // DbHelper.getInstance.
        initializeDb();
        initializeStorage();
        initializeWebHistory();
        initializeDownloads();
        InstallSources.instance.load(appContext);
        WebFilter.instance.load(appContext);
        RateAppEventListener.INSTANCE.start(this);
        fixCrash();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Detaches the download listener registered under this class's name.
        DownloadFacade.removeDownloadListener(getClass().getName());
    }

    private void fixCrash() {
        // Preloads the AsyncTask class; any failure is ignored
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
    }
}

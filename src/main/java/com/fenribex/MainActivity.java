/*
 * Hosts the app's single screen: a navigation drawer, a toolbar and a fragment container whose
 * content a TopAppSectionManager switches. Most TopAppSectionsSupport methods just forward to that
 * manager. checkIntentAction routes incoming intents, both at creation and through onNewIntent. It
 * marks each intent as used, then either opens a section or sends a view URL to LinkProcessor.
 * Lifecycle work comes in resume/pause pairs: the download-service binding, the download-count
 * listener, cookie sync, the banner and the web view handler. An AdsManager, either taken from a
 * static slot or built here, drives interstitials, and analytics events are sent on start, restart
 * and stop.
 */
package com.fenribex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.devandro.free.downloadmanager.R;
import com.google.android.gms.ads.AdView;
import com.fenribex.ads.AdsManager;
import com.fenribex.analytics.AnalyticsManager;
import com.fenribex.analytics.CustomTracker;
import com.fenribex.common.ads.AdEventListener;
import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.common.view.sections.TopAppSectionsSupport;
import com.fenribex.common.view.sections.browser.BrowserTab;
import com.fenribex.common.view.sections.browser.BrowserTabsSection;
import com.fenribex.common.view.sections.browser.HistorySection;
import com.fenribex.common.view.sections.explorer.DownloadsExplorerSection;
import com.fenribex.common.view.sections.favorites.FavoritesListSection;
import com.fenribex.common.view.sections.filelist.FileListSection;
import com.fenribex.common.view.sections.fileselect.DirectoryChooserSection;
import com.fenribex.common.view.sections.general.GeneralSection;
import com.fenribex.common.view.sections.torrents.TorrentFilesSection;
import com.fenribex.db.DbHelper;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadType;
import com.fenribex.download.TorrentDownloadItem;
import com.fenribex.image.screenshot.WebViewScreenShotMaker;
import com.fenribex.link.LinkProcessor;
import com.fenribex.misc.InstallParamDecoder;
import com.fenribex.notification.AppReminder;
import com.fenribex.service.DownloadService;
import com.fenribex.util.Logger;
import com.fenribex.util.PermissionsFacade;
import com.fenribex.util.PreferencesUtils;
import com.fenribex.util.SupportMethods;
import com.fenribex.util.UIUtils;
import com.fenribex.util.WebUtils;
import com.fenribex.view.MainToolbar;
import com.fenribex.view.fragments.BaseFragment;
import com.fenribex.view.sections.TopAppSectionManager;
import com.fenribex.web.WebViewGlobalHandler;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTip.AnimationType;
import com.nhaarman.supertooltips.ToolTipView.OnToolTipViewClickedListener;

import java.io.File;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements TopAppSectionsSupport {

    /**
     * Tag shared by every Logger call in this class.
     */
    private static final String LOG_TAG = "mg";

    MainToolbar mainToolbar;
    DrawerLayout drawerLayout;
    private NavigationView navigationView;
    ListView navigationMenuList;
    /**
     * title and actionBarColor are taken from the attached section in onSectionAttached and
     * survive recreation through the saved-state keys mTitle and mActionBarColor.
     */
    private String title;
    private int actionBarColor;

    /**
     * Set by onUserLeaveHint and by moveToBackground. onResume clears it and runs the restart
     * interstitial check once.
     */
    private boolean returnedFromBackground;
    /**
     * onRequestPermissionsResult sets this and onResume clears it, so the section reopen with true
     * happens once per grant.
     */
    private boolean storagePermissionsGranted;

    TopAppSectionManager sectionManager;
    WebViewGlobalHandler webViewHandler;
    private AdEventListener interstitialListener;

    AdsManager adsManager;

    private AnalyticsManager analyticsManager;

    /**
     * Set by doBindService, so doUnbindService only calls unbindService after a bind. This is what
     * lets both onPause and onDestroy unbind without a double unbind.
     */
    private boolean serviceBound;

    /**
     * The connection only logs. No binder is kept, so binding here only ties the activity to the
     * running DownloadService.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.i(LOG_TAG, "Unbound from the download service");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.i(LOG_TAG, "Bound to the download service");
        }
    };

    /**
     * Registers under the class name as key, the same key removeListeners uses. onResume and
     * onPause pair these calls, so counters only update while the activity is in the foreground.
     */
    private void addListeners() {
        DownloadFacade.addDownloadListener(new DownloadFacade.DownloadListenerImpl(getClass().getName()) {
            @Override
            public void onListChanged(DownloadType type) {
                // Assumes the adapter is the NavigationMenuListAdapter installed in onCreate.
                NavigationMenuListAdapter adapter = (NavigationMenuListAdapter) navigationMenuList.getAdapter();
                boolean changed = false;

                // Finds the downloads and torrents entries by their icon resource and syncs each
                // counter with the current list size. For example, a downloads counter of 2 with 4
                // files in DownloadFacade becomes 4 and sets changed.
                for (int i = 0; i < adapter.getCount(); i++) {
                    NavigationMenuListAdapter.Item item = adapter.getItem(i);

                    if (item.iconRes == R.drawable.ic_nav_downloads) {
                        if (item.counter != DownloadFacade.getFilesArray().size()) {
                            item.counter = DownloadFacade.getFilesArray().size();
                            changed = true;
                        }
                    }

                    if (item.iconRes == R.drawable.ic_nav_torrents) {
                        if (item.counter != DownloadFacade.getTorrentsArray().size()) {
                            item.counter = DownloadFacade.getTorrentsArray().size();
                            changed = true;
                        }
                    }

                    // The adapter is re-set and the drawer invalidated through a main-looper
                    // Handler, so the view update runs on the UI thread whichever thread delivers
                    // onListChanged. This happens inside the loop, once per item from the first
                    // change onward.
                    if (changed) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                navigationMenuList.setAdapter(adapter);
                                drawerLayout.invalidate();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Binds only if the service is already running. Otherwise BIND_AUTO_CREATE would create the
     * service just because the activity resumed.
     */
    private void bindToDownloadService() {
        if (DownloadService.isRunning()) {
            doBindService();
        }
    }

    private void checkIntentAction(Intent intent) {
        Logger.i(LOG_TAG, "Intent: " + intent);

        // getIntent returns the same intent after recreation, so the used extra, written onto the
        // intent object itself, stops an action such as queuing a download from running twice.
        if (intent.getExtras() != null && intent.getExtras().getBoolean("used", false)) {
            Logger.i(LOG_TAG, "Intent already used");
            return;
        }

        intent.putExtra("used", true);

        // Custom actions open their matching section. ACTION_VIEW goes to processIntentViewAction,
        // and anything else, a launcher intent included, opens the default section.
        if ("fenribex.intent.action.OPEN_FILE_LIST".equals(intent.getAction()))
            showFileListSection();
        else if ("fenribex.intent.action.OPEN_FILE_DOWNLOADS".equals(intent.getAction()))
            showActiveDownloadsSection();
        else if ("fenribex.intent.action.OPEN_TORRENT_DOWNLOADS".equals(intent.getAction()))
            showTorrentsSection();
        else if ("fenribex.intent.action.REMINDER".equals(intent.getAction())) {
            // The default section is opened first so the screen has content before AppReminder
            // handles the notification intent.
            this.sectionManager.openSection();
            new AppReminder().onNotification(this, intent);
        }
        else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            processIntentViewAction(intent);
        } else
            this.sectionManager.openSection();
    }

    private void doBindService() {
        bindService(new Intent(this, DownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;
    }

    private void doUnbindService() {
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Keeps the activity and its sections alive instead of finishing. The flag makes the next
     * onResume run the restart interstitial check.
     */
    private void moveToBackground() {
        moveTaskToBack(true);
        returnedFromBackground = true;
    }

    /**
     * Accepts only file, http and https data. A file with an HTML type opens in a browser tab
     * right away, and a torrent file must exist on disk. Every other accepted case continues to
     * the checks below.
     */
    private void processIntentViewAction(Intent intent) {
        if (intent.getData() != null) {
            Uri data = intent.getData();
            Bundle bundle = intent.getExtras();
            String type = intent.getType();
            String scheme = data.getScheme();
            String url = data.toString();
            String referrer = null;

            if ("file".equals(scheme)) {
                if (WebUtils.isHtml(type)) {
                    TopAppSectionManager.openUrlInNewOrCurrentTab(this, url);
                    return;
                } else if (WebUtils.isTorrent(url, type)) {
                    // The file is checked by its local path, not the URI string. A missing file
                    // stops processing, so nothing is queued.
                    File torrentFile = new File(data.getPath());

                    if (!torrentFile.exists()) {
                        Logger.i(LOG_TAG, "Cannot queue torrent, file does not exist: " + torrentFile.getAbsolutePath());
                        return;
                    }
                }
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                //ok, do nothing
            } else
                return;

            // Only http or https URLs with an HTML type can reach this branch, because HTML files
            // have already returned above.
            if (WebUtils.isHtml(type))
                TopAppSectionManager.openUrlInNewOrCurrentTab(this, url);
            else if (bundle != null && bundle.getBoolean("mdm_referrer")) {
                if (InstallSources.instance.matches(url))
                    showBrowserTab(url);
            } else {
                boolean isTorrent = false;

                // For this one host, only the /fdm path is accepted. The real URL comes from the
                // decoded data query parameter, so the original URL is cleared first. If decoding
                // fails or the url key is missing, url stays null and nothing is queued.
                if ("fdownload-manager.net".equals(data.getHost())) {
                    if (!"/fdm".equals(data.getPath()))
                        return;

                    url = null;

                    try {
                        String encodedJson = data.getQueryParameter("data");
                        JSONObject json;

                        if (encodedJson != null && (json = InstallParamDecoder.parse(encodedJson)) != null && json.has("url")) {
                            // If url is read but product_file_Name is missing, getString throws.
                            // The catch then leaves url set and clears referrer, so the download
                            // still goes ahead without a referrer. isTorrent stays false on this
                            // path.
                            url = json.getString("url");
                            referrer = json.getString("product_file_Name");
                        } else
                            url = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        referrer = null;
                    }
                } else {
                    // For other hosts, the referrer comes from the fileName extra, and torrent
                    // detection uses both the URL and the MIME type.
                    if (bundle != null)
                        referrer = bundle.getString("fileName");

                    isTorrent = WebUtils.isTorrent(url, type);
                }

                // The target section is shown before LinkProcessor runs, so the user lands where
                // the new item will appear.
                if (url != null) {
                    if (isTorrent)
                        showTorrentsSection();
                    else
                        showActiveDownloadsSection();

                    new LinkProcessor(url, referrer, type).process(this);
                }
            }
        } else
            Logger.i(LOG_TAG, "Intent provides no data");
    }

    /**
     * Removes the listener registered under the same class-name key in addListeners.
     */
    private void removeListeners() {
        DownloadFacade.removeDownloadListener(getClass().getName());
    }

    /**
     * Runs at most once per install. The preference is written before the count check, so an
     * install with no downloads at that point never sees the tooltip later. It is called on every
     * section attach, but only the first call can act.
     */
    private void showDownloadsExplorerTooltip() {
        if (PreferencesUtils.getBoolean(this, "downloadExplorerShown", false))
            return;

        PreferencesUtils.putBoolean(this, "downloadExplorerShown", true);

        // Skipped when both file and torrent download counts are zero or less.
        if (DbHelper.getInstance().getAllFileDownloadsCount(true, true) <= 0 &&
                DbHelper.getInstance().getAllTorrentDownloadsCount(true, true) <= 0)
            return;

        final ToolTipRelativeLayout relativeLayout = (ToolTipRelativeLayout) findViewById(R.id.activity_main_tooltipRelativeLayout);

        // The tooltip is skipped if the layout has no tooltip container.
        if (relativeLayout != null) {
            // The tooltip content is inflated against the toolbar for layout parameters but not
            // attached to it, so only the tooltip view holds it.
            ToolTip builder = new ToolTip()
                    .withContentView(getLayoutInflater().inflate(R.layout.tooltip_downloads_explorer, mainToolbar.getToolbar(), false))
                    .withColor(Color.parseColor("#FF4081")).withShadow().withAnimationType(AnimationType.FROM_TOP);
            // The tooltip is anchored to the toolbar's home view, and tapping it opens the
            // downloads explorer section.
            View view = UIUtils.findToolbarHomeView(this.mainToolbar.getToolbar());
            ToolTipView myToolTipView = new ToolTipView(relativeLayout.getContext());
            myToolTipView.setToolTip(builder, view);
            relativeLayout.addView(myToolTipView);
            myToolTipView.setOnToolTipViewClickedListener(new OnToolTipViewClickedListener() {
                @Override
                public void onToolTipViewClicked(ToolTipView view) {
                    showDownloadsExplorerSection();
                }
            });
        }
    }

    /**
     * onCreate calls this, possibly with a null intent, which trackFirstLaunch handles.
     */
    private void trackAnalyticsStartEvent(Intent intent) {
        analyticsManager.track();

        CustomTracker.trackStart();
        trackFirstLaunch(intent);
    }

    /**
     * firstRun defaults to true and is flipped before anything is tracked, so this body runs once
     * per preference store. Without the fromReferrer extra, an organic install event is sent with
     * the version code, or 0 if the package lookup fails. With it, only the fromReferrer
     * preference is stored.
     */
    private void trackFirstLaunch(Intent intent) {
        if(PreferencesUtils.getBoolean(this, "firstRun", true)) {
            PreferencesUtils.putBoolean(this, "firstRun", false);

            Bundle extras = intent == null ? null : intent.getExtras();

            if(extras == null || !extras.getBoolean("fromReferrer")) {
                int versionCode = 0;

                try {
                    versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {}

                analyticsManager.track("Organic Install Event", "First launch", String.valueOf(versionCode));
            } else
                PreferencesUtils.putBoolean(this, "fromReferrer", true);
        }
    }

    /**
     * Sends three Session events with text buckets and the raw count as value. Tabs: 0 gives "No
     * tabs session", 5 gives "5 tab(s) session", 12 gives "10 and more tabs session". Files and
     * torrents: 2 falls under "Less than 3" and 3 under "3 and more".
     */
    private void trackOnStopEvents() {
        int maxOpenedTabsCount = this.sectionManager.getBrowserMaxOpenedTabsCount();
        String tabsSessionString = "";

        if(maxOpenedTabsCount <= 0)
            tabsSessionString = "No tabs session";
        else if(maxOpenedTabsCount > 9)
            tabsSessionString = "10 and more tabs session";
        else
            tabsSessionString = maxOpenedTabsCount + " tab(s) session";

        analyticsManager.track("Session", tabsSessionString, String.valueOf(maxOpenedTabsCount));

        int filesCount = DownloadFacade.getFilesArray().size();
        String filesInDownloadsString = "";

        if(filesCount < 3)
            filesInDownloadsString = "Less than 3 files in Downloads";
        else
            filesInDownloadsString = "3 and more files in Downloads";

        analyticsManager.track("Session", filesInDownloadsString, String.valueOf(filesCount));

        int torrentsCount = DownloadFacade.getTorrentsArray().size();
        String torrentsInDownloadsString = "";

        if(torrentsCount < 3)
            torrentsInDownloadsString = "Less than 3 torrents in Downloads";
        else
            torrentsInDownloadsString = "3 and more torrents in Downloads";

        analyticsManager.track("Session", torrentsInDownloadsString, String.valueOf(torrentsCount));
    }

    /**
     * Any Throwable from unbinding is logged instead of escaping, so onPause and onDestroy always
     * run to the end.
     */
    private void unbindFromDownloadService() {
        try {
            doUnbindService();
        } catch (Throwable e) {
            Logger.e(LOG_TAG, "Failed to unbind from the download service", e);
        }
    }

    /**
     * This and the TopAppSectionsSupport methods below forward to sectionManager unchanged.
     */
    @Override
    public void addNewBrowserTab(String url, boolean show) {
        this.sectionManager.addNewBrowserTab(url, show);
    }

    @Override
    public boolean canAddNewBrowserTab() {
        return this.sectionManager.canAddNewBrowserTab();
    }

    /**
     * Also run after every drawer selection in onCreate.
     */
    public void checkInterstitialOnStartStillNotShown() {
        this.adsManager.checkInterstitialOnStartStillNotShown();
    }

    @Override
    public void clearCache() {
        this.sectionManager.clearCache();
    }

    @Override
    public int closeBrowserTab(int index) {
        return this.sectionManager.closeBrowserTab(index);
    }

    @Override
    public int closeBrowserTabs() {
        return this.sectionManager.closeBrowserTabs();
    }

    @Override
    public BrowserTab getBrowserTab(int index) {
        return this.sectionManager.getBrowserTab(index);
    }

    @Override
    public int getBrowserTabsCount() {
        return this.sectionManager.getBrowserTabsCount();
    }

    @Override
    public DownloadsExplorerSection getDownloadsExplorerSection() {
        return this.sectionManager.getDownloadsExplorerSection();
    }

    @Override
    public FavoritesListSection getFavoritesListSection() {
        return this.sectionManager.getFavoriteListSection();
    }

    @Override
    public FileListSection getFileListSection() {
        return this.sectionManager.getFileListSection();
    }

    @Override
    public HistorySection getHistorySection() {
        return this.sectionManager.getHistorySection();
    }

    public MainToolbar getToolbar() {
        return this.mainToolbar;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    /**
     * A BaseFragment gets the first chance to consume back. If it does not and a fragment is
     * shown, the task goes to the background instead of finishing, which keeps the sections alive.
     * Only with an empty container does the default back behaviour finish the activity.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        if (!(fragment instanceof BaseFragment) || !((BaseFragment) fragment).back())
            if(fragment != null)
                moveToBackground();
            else
                super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marked alive before any view work and marked not alive at the end of onDestroy.
        MainApplication.setActivityAlive(true);
        setContentView(R.layout.activity_main);

        FragmentManager fm = getSupportFragmentManager();

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        // The toggle subclass forwards drawer open and close events to mainToolbar. Those
        // callbacks read the field when they run, so the toolbar created further down exists by
        // the time the drawer moves.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                mainToolbar.onDrawerClosed();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mainToolbar.onDrawerOpened();
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        navigationMenuList = (ListView) findViewById(R.id.navigation_view_menu);

        navigationMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                navigationMenuList.setItemChecked(position, true);
                drawerLayout.closeDrawers();

                // Section numbers start at 1 while list positions start at 0. Tapping the first
                // item (position 0) opens section 1, the same default that setCurrentSection(1)
                // uses below.
                sectionManager.openSection(position + 1, false);
                adsManager.checkInterstitialOnStartStillNotShown();
            }
        });

        navigationMenuList.setAdapter(new NavigationMenuListAdapter(this));
        mainToolbar = new MainToolbar(this, toolbar, drawerToggle);
        UIUtils.fixNavigationMenuHeaderPaddingAndHeight(this, findViewById(R.id.navigation_view_header));

        // Must exist before intent routing and before any section attach, because both use it.
        this.sectionManager = new TopAppSectionManager(this, fm);
        this.webViewHandler = new WebViewGlobalHandler(this);

        this.interstitialListener = new AdEventListener() {
            @Override
            protected void onInterstitialAdClosed() {
                webViewHandler.resume();
            }

            @Override
            protected void onInterstitialAdOpened() {
                webViewHandler.pause();
            }
        };

        // A prepared AdsManager in the static slot is taken over and the slot cleared, so a later
        // activity builds its own. Otherwise a new one is created and its listener set before
        // loading starts.
        if (AdsManager.instance != null) {
            this.adsManager = AdsManager.instance;
            this.adsManager.setInterstitialOnStartAdEventListener(this.interstitialListener);
            AdsManager.instance = null;
        } else {
            this.adsManager = new AdsManager();
            this.adsManager.createInterstitialOnStartAd(this);
            this.adsManager.setInterstitialOnStartAdEventListener(this.interstitialListener);
            this.adsManager.loadInterstitialOnStartAd(this);
        }

        analyticsManager = new AnalyticsManager(this);

        // A fresh start selects section 1 and the activity title. A recreation restores the
        // section manager's state and the saved title and color.
        if (savedInstanceState != null) {
            sectionManager.restoreInstanceState(savedInstanceState);
            title = savedInstanceState.getString("mTitle");
            actionBarColor = savedInstanceState.getInt("mActionBarColor");
        } else {
            sectionManager.setCurrentSection(1);
            title = getTitle() == null ? null : getTitle().toString();
            actionBarColor = 0;
        }

        Intent intent = getIntent();

        // On recreation, getIntent returns the intent already marked used, so checkIntentAction
        // returns without opening a section.
        if (intent == null)
            sectionManager.openSection();
        else
            checkIntentAction(intent);

        adsManager.setBannerView((AdView) findViewById(R.id.adView));

        trackAnalyticsStartEvent(intent);

        // Set screen shot dimension
        WebViewScreenShotMaker.INSTANCE.setScreenShotDimension(UIUtils.getThumbScreenShotDimension(this));
    }

    /**
     * The section menu is built only while the navigation view is hidden, and returning true shows
     * it. onSectionAttached's invalidateOptionsMenu triggers a rebuild here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!this.navigationView.isShown()) {
            this.mainToolbar.createOptionsMenu(menu, this.sectionManager);
            return true;
        } else
            return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause has usually unbound already, and the serviceBound guard turns this call into a
        // no-op in that case.
        unbindFromDownloadService();
        this.adsManager.destroy();
        this.webViewHandler.destroy();
        MainApplication.setActivityAlive(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Routed the same way as at creation. The used flag set here stays on this new intent
        // object.
        checkIntentAction(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        this.mainToolbar.onOptionsMenuItemSelected(menuItem.getItemId());
        // Whatever the toolbar does, super's result is returned.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Undoes onResume's registrations, so nothing from this activity listens or syncs while it is
     * not visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MainApplication.setActivityVisible(false);
        unbindFromDownloadService();
        removeListeners();
        SupportMethods.stopSyncCookies();
        this.adsManager.pauseBanner();
        this.webViewHandler.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Acts only on a storage permission grant, and only records it. The section reopen waits
        // for onResume.
        if (PermissionsFacade.isStoragePermissionsGranted(requestCode, grantResults))
            storagePermissionsGranted = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        analyticsManager.track("UI Event", "Activity RESTARTED", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.setActivityVisible(true);
        bindToDownloadService();
        addListeners();
        SupportMethods.startSyncCookies();
        new AppReminder().onStart(this);
        this.webViewHandler.resume();
        this.adsManager.resumeBanner();
        // The restart check uses an interstitial loaded on an earlier resume, because the next one
        // is created and loaded only after the check.
        this.adsManager.checkInterstitialOnStart();

        if (returnedFromBackground) {
            returnedFromBackground = false;
            adsManager.checkInterstitialOnRestart();
        }

        this.adsManager.createAndLoadInterstitialOnRestart(this, interstitialListener);

        if (storagePermissionsGranted) {
            storagePermissionsGranted = false;
            sectionManager.openSection(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // These keys match the ones onCreate reads back.
        sectionManager.saveInstanceState(bundle);
        bundle.putString("mTitle", title);
        bundle.putInt("mActionBarColor", actionBarColor);
    }

    public void onSectionAttached(TopAppSection section) {
        // A section without a toolbar gets an empty title.
        title = section.getToolbar() == null ? "" : section.getToolbar().getAdapter().getTitle();
        actionBarColor = section.getPrimaryColor();

        invalidateOptionsMenu();
    }

    public void onSectionAttachedAfterActivityCreated(TopAppSection section) {
        this.adsManager.refreshBanner(section.isBannerEnabled());
        // The web view handler keeps running while the section contains a web view or shows a
        // banner, and pauses otherwise.
        this.webViewHandler.pauseOrResume(section.containsWebView() || section.isBannerEnabled());
        this.mainToolbar.activate(section);
        showDownloadsExplorerTooltip();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Session statistics are sent every time the activity stops, not only on exit.
        trackOnStopEvents();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Called when the user leaves, for example with the home button, so the next onResume runs
        // the restart interstitial check.
        returnedFromBackground = true;
    }

    @Override
    public GeneralSection showActiveDownloadsSection() {
        return this.sectionManager.showActiveDownloadsSection();
    }

    @Override
    public void showBrowserTab() {
        this.sectionManager.showBrowserTab();
    }

    @Override
    public void showBrowserTab(int index) {
        this.sectionManager.showBrowserTab(index, null);
    }

    @Override
    public void showBrowserTab(String url) {
        this.sectionManager.showBrowserTab(url);
    }

    @Override
    public BrowserTabsSection showBrowserTabsSection() {
        return this.sectionManager.showBrowserTabsSection();
    }

    @Override
    public DirectoryChooserSection showDirectoryChooserSection() {
        return this.sectionManager.showDirectoryChooserSection();
    }

    @Override
    public DownloadsExplorerSection showDownloadsExplorerSection() {
        return this.sectionManager.showDownloadsExplorerSection();
    }

    @Override
    public FavoritesListSection showFavoritesListSection() {
        return this.sectionManager.showFavoritesListSection();
    }

    @Override
    public FileListSection showFileListSection() {
        return this.sectionManager.showFileListSection();
    }

    @Override
    public GeneralSection showSettingsSection() {
        return this.sectionManager.showSettingsSection();
    }

    @Override
    public TorrentFilesSection showTorrentFilesSection(TorrentDownloadItem downloadItem) {
        return this.sectionManager.showTorrentFilesSection(downloadItem);
    }

    @Override
    public GeneralSection showTorrentsSection() {
        return this.sectionManager.showTorrentsSection();
    }
}

/*
 * Hosts one browser tab that switches between a WebView and a list of recent-site thumbnails by
 * toggling their visibility, with getCurrentView inferring which one is showing.
 * MyBrowserController feeds WebView events back into the package-private fields: currentPageUrl on
 * start, loadedUrl on finish, and requestedUrlCache on navigation. These fields decide the address
 * bar text, when the refresh indicator stops and what is saved to history. A URL given before
 * onCreateView is parked in pendingUrl and loaded once the views exist. A background
 * ScreenShotRunner thread waits on the WebView's ready-for-screenshot flag and posts screenshot
 * work to the UI thread, and context-menu link actions arrive through WebViewLinkHandler as
 * messages the WebView fills in.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.browser.BrowserTab;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.download.core.WebHistory;
import com.fenribex.favorites.FavoriteSitesManager;
import com.fenribex.history.WebHistoryListener;
import com.fenribex.history.WebHistoryManager;
import com.fenribex.image.screenshot.WebViewScreenShotMaker;
import com.fenribex.link.LinkProcessor;
import com.fenribex.util.BitmapUtils;
import com.fenribex.util.Logger;
import com.fenribex.util.UIUtils;
import com.fenribex.util.Utils;
import com.fenribex.util.WebUtils;
import com.fenribex.view.adapters.RecentSitesAdapter;
import com.fenribex.view.toolbar.BrowserToolbar;
import com.fenribex.view.toolbar.adapter.BrowserToolbarAdapter;
import com.fenribex.web.CurrentUrlHandler;
import com.fenribex.web.MainWebView;
import com.fenribex.web.WebClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BrowserFragment extends BaseFragment implements BrowserTab {

	/**
	 * Null until onCreateView; methods such as canGoForward, onPause and reload dereference it
	 * without checks, so they need the view built first.
	 */
	MainWebView webView;
	
	/**
	 * Inflated once and reused by later onCreateView calls.
	 */
	View rootView;

    CurrentUrlHandler urlHandler = new CurrentUrlHandler();

	private BrowserToolbar toolbar;

	SwipeRefreshLayout swipeRefreshLayout;
	
    ListView recentSitesList;

    /**
     * URL or search text for onCreateView to load when it first builds the WebView; load also sets
     * it when starting from the thumbnail view.
     */
    private String pendingUrl;

    /**
     * URL of the page most recently started, set by MyBrowserController.pageStarted and cleared by
     * showHistoryThumbnails.
     */
    String currentPageUrl;

    /**
     * URL of the page most recently finished; getUrl and reload use it, so it lags behind
     * currentPageUrl while a page loads.
     */
    String loadedUrl;

    /**
     * Target of the last reload, which stopLoading compares against to keep the refresh indicator
     * spinning.
     */
    private String reloadUrl;

    /**
     * Set by updateAddressBar and read back by canStop.
     */
    private boolean stoppable;

    /**
     * Set by updateAddressBar and read back by canReload.
     */
    private boolean reloadable;

    /**
     * When true, the next finished page clears the WebView back stack.
     */
    boolean clearHistoryOnLoad;

    /**
     * Set after restoring saved WebView state so the restored page is not counted as a new visit;
     * load and showHistoryThumbnails clear it.
     */
    private boolean skipHistorySave;

    /**
     * Milliseconds of the last page finish or screenshot, reported by getScreenShotTimestamp.
     */
    long screenShotTime;

    private ScreenShotRunner screenShotRunner;

    /**
     * Pending file-picker callback from MyBrowserController.openFileChooser, answered and cleared
     * in onActivityResult.
     */
    ValueCallback fileChooserCallback;

    /**
     * Maps a URL to the page it was requested from, keeping the three most recent entries; it is a
     * raw cache, so lookups cast to String.
     */
    LruCache requestedUrlCache = new LruCache(3);

    /**
     * Receives the link data that onContextItemSelected requests from the WebView.
     */
    private Handler linkHandler = new WebViewLinkHandler(this);

    private void addListeners() {
        // Refreshes the recent-sites list on the UI thread whenever history changes or an entry is
        // updated; the id is what removeListeners uses to find it.
        WebHistoryListener historyListener = new WebHistoryListener() {
            @Override
            public String getId() {
                return BrowserFragment.class.getName();
            }

            @Override
            public void historyChanged() {
                if (rootView != null) {
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The list has header and footer views, so its adapter wraps ours.
                            if (((HeaderViewListAdapter) recentSitesList.getAdapter()).getWrappedAdapter() instanceof RecentSitesAdapter) {
                                ((RecentSitesAdapter) ((HeaderViewListAdapter) recentSitesList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                            }
                        }
                    });
                }
            }

            @Override
            public void historyElementUpdated(WebHistory history) {
                if (rootView != null) {
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The list has header and footer views, so its adapter wraps ours.
                            if (((HeaderViewListAdapter) recentSitesList.getAdapter()).getWrappedAdapter() instanceof RecentSitesAdapter) {
                                ((RecentSitesAdapter) ((HeaderViewListAdapter) recentSitesList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        };
        WebHistoryManager.instance.addHistoryListener(historyListener);
    }

    private String getCurrentUrl(String url) {
        // Null means the last finished page, so getCurrentUrl(null) returns loadedUrl, which is
        // null before any page finishes; any other URL comes back unchanged.
        if (url == null) {
            url = this.loadedUrl;
        } else {
            if (url.equals(this.currentPageUrl)) {
                url = this.currentPageUrl;
            }
        }
        return url;
    }

    private CurrentView getCurrentView() {
        // Null only before either view exists; if just one exists it is taken as current,
        // otherwise a GONE list means the browser is showing.
        if (recentSitesList == null && webView == null) {
            return null;
        }
        if (recentSitesList == null) {
            return CurrentView.BROWSER;
        }
        if (webView == null) {
            return CurrentView.HISTORY_THUMBNAILS;
        }
        return (recentSitesList.getVisibility() == View.GONE ? CurrentView.BROWSER : CurrentView.HISTORY_THUMBNAILS);
    }

    final boolean isCurrentViewBrowser() {
        return getCurrentView() == CurrentView.BROWSER;
    }

    private boolean isCurrentViewHistoryThumbnails() {
        return getCurrentView() == CurrentView.HISTORY_THUMBNAILS;
    }

    private void load(String urlOrTitle) {
        // Starting from the thumbnail view, the text is also parked in pendingUrl and the back
        // stack is cleared once the page finishes, so Back cannot reach pages from before the
        // thumbnails.
        boolean reset = isCurrentViewHistoryThumbnails();
        if (reset) {
            this.pendingUrl = urlOrTitle;
        }
        load(urlOrTitle, reset);
    }

    private void load(String urlOrTitle, boolean clearHistoryOnLoad) {
        if (urlOrTitle != null) {
            setCurrentView(CurrentView.BROWSER);
            if (WebUtils.isPossibleUrl(urlOrTitle)) {
                if (!WebUtils.isUrl(urlOrTitle)) {
                    urlOrTitle = "http://" + urlOrTitle;
                }
            } else {
                // The search text is encoded, so '&', '#', '+' and '%' reach the search as typed.
                urlOrTitle = "https://www.google.com/search?ie=UTF-8&oe=UTF-8&q=" + Uri.encode(urlOrTitle);
            }

            this.clearHistoryOnLoad = clearHistoryOnLoad;
            // A new navigation is always eligible for history, even after a restore set
            // skipHistorySave.
            this.skipHistorySave = false;
            webView.loadUrl(urlOrTitle);
        }
    }

    final void openLink(String url, boolean newTab) {
        // Both tab actions go through the activity; without one the link is dropped.
        if (mainActivity != null) {
            if (newTab) {
                mainActivity.addNewBrowserTab(url, true);
            } else {
                mainActivity.showBrowserTab(url);
            }
        }
    }

    private void removeListeners() {
        WebHistoryManager.instance.removeHistoryListener(BrowserFragment.class.getName());
    }

    final void saveLink(String url) {
        // Saves the link target directly, with no confirmation step.
        new LinkProcessor(url).skipConfirmation().forceSave().process(mainActivity);
    }

    final void saveVisitedPage(String url) {
        if (!this.skipHistorySave) {
            String currentUrl = getCurrentUrl(url);
            if (currentUrl != null) {
                // After a click from a.com to b.com, saving b.com records a.com as the requested
                // origin; with no cache entry the origin is null and the log shows an empty
                // string.
                String originalUrl = (String) this.requestedUrlCache.get(currentUrl);
                Logger.i("mg", "Saving to history: " + currentUrl + ", requested: " + (originalUrl == null ? "" : originalUrl));
                // The visit is recorded with the current tab title, and the returned entry is
                // handed to the WebView for the screenshot step that ScreenShotRunner drives.
                WebHistory webHistory = WebHistoryManager.instance.updateHistoryVisitCounter(currentUrl, originalUrl, getCustomTitle());
                this.webView.readyForScreenShot(webHistory);
            }
        }
    }

    private void setCurrentView(CurrentView view) {
        // Each branch acts only when its target view is hidden; the progress bar goes with the
        // WebView, hidden along with it and shown when it returns.
        switch (view) {
            case HISTORY_THUMBNAILS:
                if (recentSitesList.getVisibility() == View.GONE) {
                    if (mainActivity != null) {
                        mainActivity.getToolbar().showProgressBar(false);
                    }
                    webView.setVisibility(View.GONE);
                    recentSitesList.setVisibility(View.VISIBLE);
                }
                break;
            case BROWSER:
                if (webView.getVisibility() == View.GONE) {
                    if (mainActivity != null) {
                        mainActivity.getToolbar().showProgressBar(true);
                    }
                    recentSitesList.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void showHistoryThumbnails() {
        setCurrentView(CurrentView.HISTORY_THUMBNAILS);
        // Clears all per-page state so getUrl returns null and canReload is false; the address bar
        // is emptied with stop and reload both off.
        this.currentPageUrl = null;
        this.loadedUrl = null;
        this.clearHistoryOnLoad = false;
        this.skipHistorySave = false;
        this.pendingUrl = null;
        updateAddressBar("", false, false);
    }

    final void stopLoading(String url) {
        // the refresh indicator stays while the reloaded page (or a redirect from it) is loading
        boolean forceStop;
        if (url == null) {
            forceStop = true;
        } else if (!url.equals(this.reloadUrl)) {
            String originalUrl = (String) this.requestedUrlCache.get(url);
            forceStop = originalUrl == null || !originalUrl.equals(this.reloadUrl);
        } else {
            forceStop = false;
        }
        if (forceStop) {
            this.swipeRefreshLayout.setRefreshing(false);
        }
    }

    final void updateAddressBar(String url, boolean stoppable, boolean reloadable) {
        // Null means the last finished page; with none, the bar shows an empty address.
        String currentUrl = getCurrentUrl(url);
        if (currentUrl == null) {
            currentUrl = "";
        }
        this.stoppable = stoppable;
        this.reloadable = reloadable;

        this.toolbar.setAddress(currentUrl);
        // The flags are stored before syncState, so the toolbar reads the new values if it queries
        // canStop and canReload.
        this.toolbar.syncState();

        Logger.i("mg", "updateAddressBar('" + currentUrl + "')");
    }

    @Override
    public void addToFavorites() {
        // Uses the WebView's own URL, which can differ from loadedUrl while a page loads.
        String url = webView.getUrl();
        if (url != null && WebUtils.isUrl(url)) {
            String title = urlHandler.getTitle(url);
            Bitmap icon = urlHandler.getFavIcon(url);

            // A false return from addFavoriteSite is reported to the user as the site already
            // being a favorite.
            if (FavoriteSitesManager.instance.addFavoriteSite(url, Utils.getDomainFromUrl(url), title,  icon)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.msg_favorite_site_added), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.msg_favorite_site_exists), Toast.LENGTH_SHORT).show();
            }
        } else {
            Logger.i("mg", "Cannot add to favorites, no url");
        }
    }

    @Override
    public boolean back() {
        // The toolbar gets Back first; WebView navigation runs only if the toolbar does not
        // consume it.
        if (this.toolbar != null && this.toolbar.back()) {
            return true;
        }
        return goBackward();
    }

    @Override
    public boolean canAddToFavorites() {
        boolean ok = false;
        if (!isCurrentViewHistoryThumbnails() && webView != null) {
            String url = webView.getUrl();
            ok = (url != null && WebUtils.isUrl(url));
        }
        return ok;
    }

    @Override
    public boolean canGoBackward() {
        // In the browser view this is true even with no WebView history, because goBackward then
        // falls back to the thumbnail view.
        return isCurrentViewBrowser() || webView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public boolean canReload() {
        // Reload needs both the flag from updateAddressBar and a finished page.
        return this.reloadable && !TextUtils.isEmpty(getCurrentUrl(null));
    }

    @Override
    public boolean canStop() {
        return this.stoppable;
    }

    @Override
    protected boolean checkPermissions() {
        // no permissions needed
        return false;
    }

    @Override
    public void clearCache() {
        if (this.webView != null) {
            this.webView.clearCache(true);
        }
    }

    @Override
    public boolean containsWebView() {
        return true;
    }

    @Override
    public Bitmap getCustomIcon() {
        Bitmap bitmap = null;
        // Only a real URL shown in the browser view yields an icon; otherwise null.
        if (!isCurrentViewHistoryThumbnails() && this.webView != null) {
            String url = this.webView.getUrl();
            if (url != null && WebUtils.isUrl(url)) {
                bitmap = this.urlHandler.getFavIcon(url);
            }
        }
        return bitmap;
    }

	@Override
	public String getCustomTag() {
        // The tab number makes the tag unique per tab.
        return getClass().getName() + getTabNumber();
	}

	@Override
	public String getCustomTitle() {
		// Returns an empty title for the thumbnail view or a non-URL page, null when there is no
		// WebView, and otherwise the page title, falling back to the URL when no title is known.
		String title = "";
        if (isCurrentViewHistoryThumbnails()) {
            title = "";
        } else if (this.webView == null) {
            title = null;
        } else {
            String url = this.webView.getUrl();
            if (url == null || !WebUtils.isUrl(url)) {
                title = "";
            } else {
                title = this.urlHandler.getTitle(url);
                if (title == null || title.isEmpty()) {
                    title = url;
                }
            }
        }
        return title;
	}

	@Override
	public int getPrimaryColor() {
		return ContextCompat.getColor(getContext(), R.color.main_browser);
	}

	@Override
	public Bitmap getScreenShot(int width, int height) {
		Bitmap bitmap = null;
        // Needs the browser view and a laid-out WebView of non-zero size; otherwise null.
        if (isCurrentViewBrowser() && this.webView != null && this.webView.getWidth() > 0 && this.webView.getHeight() > 0) {
            try {
                this.screenShotTime = System.currentTimeMillis();
                bitmap = BitmapUtils.loadBitmapFromView(this.webView, width, height);
            } catch (OutOfMemoryError e1) {
                // Running out of memory while rendering is logged and null is returned instead of
                // crashing.
                Logger.e("mg", e1.getMessage(), e1);
                e1.printStackTrace();
            }
        }
        return bitmap;

	}

	@Override
	public String getScreenShotTimestamp() {
        return Long.toString(this.screenShotTime);
	}

	@Override
	public int getTabNumber() {
        // Reads the number stored by setTabNumber; the arguments bundle comes from initialize.
        return getArguments().getInt("BrowserFragment.ARG_TAB_NUMBER");
	}

	@Override
	public SectionToolbar getToolbar() {
		return this.toolbar;
	}

	@Override
	public String getUrl() {
		return getCurrentUrl(null);
	}

	@Override
	public boolean goBackward() {
        // Back order: WebView history first, then the thumbnail view, then false so the caller
        // handles Back itself.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else if (isCurrentViewBrowser()) {
            showHistoryThumbnails();
        } else {
            return false;
        }
        return true;
	}

	@Override
	public boolean goForward() {
        if (!this.webView.canGoForward()) {
            return false;
        }
        // Going forward from the thumbnail view brings the WebView back before navigating.
        if (isCurrentViewHistoryThumbnails()) {
            setCurrentView(CurrentView.BROWSER);
        }
        this.webView.goForward();
        return true;
	}

	@Override
	public boolean hasProgressBar() {
		return true;
	}

	public void init(String urlOrTitle) {
        // Only records the text; onCreateView loads it when the view is built without saved state.
        this.pendingUrl = urlOrTitle;
	}

	public void initInstance(String urlOrTitle) {
        // The START_PAGE marker shows the thumbnail view and wipes the back stack when the browser
        // is showing, and in every case flags showSuggestions in the arguments.
        if ("BrowserFragment.START_PAGE".equals(urlOrTitle)) {
            if (isCurrentViewBrowser()) {
                showHistoryThumbnails();
                webView.clearHistory();
            }
            getArguments().putBoolean("showSuggestions", true);
        } else {
            if (urlOrTitle == null) {
                // A null request with no WebView or no finished page also asks for suggestions.
                if (this.webView == null || getUrl() == null) {
                    getArguments().putBoolean("showSuggestions", true);
                }
            } else {
                // Before the view exists the text is parked; afterwards it loads immediately.
                if (this.webView == null) {
                    init(urlOrTitle);
                } else {
                    load(urlOrTitle);
                }
            }
        }
	}

	@Override
	public void initialize(Bundle args) {
		// Marks this fragment as section 1 before the arguments are attached.
		args.putInt("BaseFragment.ARG_SECTION_NUMBER", 1);
        setArguments(args);
	}

	@Override
	public boolean isBannerEnabled() {
		return false;
	}

	public void load(WebHistory webHistory) {
		// Loading a history entry from the thumbnail view clears the back stack once the page
		// finishes, as load(String) does.
		load(webHistory.getUrl(), isCurrentViewHistoryThumbnails());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 comes from MyBrowserController.openFileChooser.
        if (requestCode == 1) {
            if (fileChooserCallback == null) {
                return;
            }
            Uri result = null;
            // A cancelled or failed pick delivers null, so the WebView's pending chooser still
            // gets an answer.
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }
            fileChooserCallback.onReceiveValue(result);
            // Cleared so a later result cannot reach a callback that was already answered.
            fileChooserCallback = null;
        }
        // Request code 2 comes from startVoiceInput; the first, best-ranked recognition result is
        // passed to the toolbar as the typed address.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && !results.isEmpty()) {
                String address = results.get(0);
                ((BrowserToolbar) getToolbar()).onAddress(address);
            }
        }
	}

	@Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The toolbar is built with the activity as its context, so a new one is made when
        // attaching to a different activity.
        if (this.toolbar == null || this.toolbar.getContext() != activity) {
            this.toolbar = new BrowserToolbar(activity, this, new BrowserToolbarAdapter(activity, this));
        }
        // Paired with removeListeners in onDetach.
        addListeners();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
            case R.id.cm_open_link:
            case R.id.cm_open_link_in_new_tab:
            case R.id.cm_copy_link:
            case R.id.cm_save_link:
                // arg1 carries the menu item id; requestFocusNodeHref fills the message data with
                // url, title and src and sends it to linkHandler.
                Message message = this.linkHandler.obtainMessage(100, item.getItemId(), 0);
                this.webView.requestFocusNodeHref(message);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v instanceof WebView) {
            WebView.HitTestResult result = this.webView.getHitTestResult();
            // Only links and linked images with a known target get the menu.
            if (result != null && result.getExtra() != null) {
                switch (result.getType()) {
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        menu.setHeaderTitle(result.getExtra());
                        menu.add(Menu.NONE, R.id.cm_open_link, 1, getString(R.string.cm_open_link));
                        MenuItem item = menu.add(Menu.NONE, R.id.cm_open_link_in_new_tab, 2, getString(R.string.cm_open_link_in_new_tab));
                        // The new-tab item is disabled when the activity reports no room for
                        // another tab.
                        item.setEnabled(mainActivity.canAddNewBrowserTab());
                        menu.add(Menu.NONE, R.id.cm_copy_link, 3, getString(R.string.cm_copy_link));
                        menu.add(Menu.NONE, R.id.cm_save_link, 4, getString(R.string.cm_save_link));
                        break;
                }
            }
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view hierarchy is built once; later calls reuse it, so the loaded page survives.
		if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_browser, container, false);

            recentSitesList = (ListView) rootView.findViewById(R.id.recent_sites_list);
            // Header and footer views make the ListView wrap the adapter in a
            // HeaderViewListAdapter, which the history listener unwraps.
            UIUtils.addHeaderAndFooterViews(recentSitesList, 4);
            recentSitesList.setAdapter(new RecentSitesAdapter(inflater.getContext(), mainActivity, this));

            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.web_view_container);

		    swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh() {
					reload();
				}
			});

		    swipeRefreshLayout
		            .setColorSchemeColors(getPrimaryColor());

            webView = (MainWebView) rootView.findViewById(R.id.webPage);

            registerForContextMenu(webView);
            // MyBrowserController ties the WebView's callbacks to this fragment.
            WebClient.initializeWebView(webView, mainActivity, new MyBrowserController(this));

            // With saved state, restoreState brings back the WebView's pages instead of loading
            // pendingUrl.
            if (savedInstanceState == null) {
                load(pendingUrl);
            }
        } else {
			// A View can have only one parent, so the reused root is detached from its old
			// container before being returned.
			ViewGroup parent = (ViewGroup) rootView.getParent();
		    if (parent != null) {
		        parent.removeView(rootView);
		    }
		}

		// One runner thread per fragment, stopped in onDetach.
		if (this.screenShotRunner == null) {
            this.screenShotRunner = new ScreenShotRunner(this.webView);
            this.screenShotRunner.setRunning(true);
            new Thread(this.screenShotRunner, "WebViewScreenShotMaker").start();
        }
		return rootView;
	}

	@Override
	public void onDetach() {
        super.onDetach();
        removeListeners();
        // setRunning(false) wakes the runner so its thread leaves the loop.
        if (this.screenShotRunner != null) {
            this.screenShotRunner.setRunning(false);
            this.screenShotRunner = null;
        }
	}

	@Override
	public void onPause() {
        super.onPause();
        // Forwarded so the WebView pauses and resumes its own work along with the fragment.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

	@Override
	public void open(String url) {
        initInstance(url);
	}

	@Override
	public void reload() {
        // Reloads the last finished page and remembers it in reloadUrl, so stopLoading keeps the
        // refresh indicator until that page, or one requested from it, finishes.
        this.reloadUrl = getCurrentUrl(null);
        webView.loadUrl(this.reloadUrl);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
        if (savedInstanceState.containsKey("CurrentView")) {
            // The saved value is an ordinal, so it indexes values() directly.
            CurrentView currentView = CurrentView.values()[savedInstanceState.getInt("CurrentView")];
            setCurrentView(currentView);
            if (currentView == CurrentView.BROWSER) {
                // Only the browser view has WebView state to restore, and the restored page must
                // not count as a new visit.
                this.webView.restoreState(savedInstanceState);
                this.skipHistorySave = true;
            }
        }
	}

	@Override
	protected void saveState(Bundle outState) {
		CurrentView currentView = getCurrentView();
        if (currentView != null) {
            // The view is stored by ordinal; the WebView saves its own back and forward list into
            // the same bundle.
            outState.putInt("CurrentView", currentView.ordinal());
        }
        if (this.webView != null) {
            this.webView.saveState(outState);
        }
	}

	@Override
	public void setTabNumber(int tabNumber) {
		getArguments().putInt("BrowserFragment.ARG_TAB_NUMBER", tabNumber);
	}

	@Override
	public void startVoiceInput() {
		Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The result returns under request code 2 in onActivityResult; with no recognizer
        // installed nothing happens.
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            startActivityForResult(voiceIntent, 2);
        } catch (ActivityNotFoundException e) {
        }
	}

	@Override
	public void stop() {
		// Stopped: the reload button comes back in place of stop.
		updateAddressBar(null, false, true);
        webView.stopLoading();
	}

    /**
     * Constants are saved by ordinal in saveState, so reordering them would change what restored
     * state means.
     */
    enum CurrentView {
        HISTORY_THUMBNAILS
        , BROWSER;
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep a destroyed fragment alive.
     */
    static class WebViewLinkHandler extends Handler {
        private WeakReference fragmentReference;

        public WebViewLinkHandler(BrowserFragment fragment) {
            this.fragmentReference = new WeakReference(fragment);
        }

        public void handleMessage(Message msg) {
            BrowserFragment fragment = (BrowserFragment) this.fragmentReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 100:
                        // Link actions run only while the fragment is visible.
                        if (fragment.isVisible()) {
                            String url = (String) msg.getData().get("url");
                            String title = (String) msg.getData().get("title");
                            String src = (String) msg.getData().get("src");
                            // The link URL wins over an image src; src alone is used when no URL
                            // came back.
                            if (!TextUtils.isEmpty(url)) {
                                src = url;
                            }
                            if (!TextUtils.isEmpty(src)) {
                                switch (msg.arg1) {
                                    case R.id.cm_copy_link:
                                        fragment.copyToCB(fragment.getContext(), title, src, true);
                                        return;
                                    case R.id.cm_open_link:
                                        fragment.openLink(src, false);
                                        return;
                                    case R.id.cm_open_link_in_new_tab:
                                        fragment.openLink(src, true);
                                        return;
                                    case R.id.cm_save_link:
                                        fragment.saveLink(src);
                                        return;
                                    default:
                                        return;
                                }
                            }
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * On its own thread, each time the WebView's ready flag is set, it clears the flag and posts a
     * screenshot of the current history entry to the UI thread, waiting on the flag's monitor in
     * between.
     */
    static class ScreenShotRunner implements Runnable {
        private boolean running = false;
        private final WeakReference viewReference;

        public ScreenShotRunner(MainWebView view) {
            this.viewReference = new WeakReference(view);
        }

        public void run() {
            Looper.prepare();
            // The WebView is read once; if it has already been collected the loop never runs.
            final MainWebView webView = (MainWebView) this.viewReference.get();
            Logger.i("mg", "ScreenShotRunner thread is starting");
            while (this.running && webView != null) {
                boolean ready;
                // Reading and clearing under one lock means each ready signal triggers at most one
                // screenshot.
                synchronized (webView.getReadyForScreenShot()) {
                    ready = webView.getReadyForScreenShot().value;
                    webView.getReadyForScreenShot().value = false;
                }
                if (ready) {
                    final WebHistory webHistory = webView.getWebHistory();
                    if (webHistory != null) {
                        // post runs the screenshot on the WebView's UI thread, where views can be
                        // drawn.
                        webView.post(new Runnable() {
                            public void run() {
                                WebViewScreenShotMaker.INSTANCE.makeScreenShots(webView, webHistory);
                            }
                        });
                    }
                } else {
                    // The flags are checked again under the wait's lock, so a signal set between the
                    // two locks is not missed.
                    synchronized (webView.getReadyForScreenShot()) {
                        try {
                            if (this.running && !webView.getReadyForScreenShot().value) {
                                webView.getReadyForScreenShot().wait();
                            }
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
            Logger.i("mg", "ScreenShotRunner thread has finished");
        }

        public void setRunning(boolean running) {
            // notifyAll wakes a runner blocked in wait so it checks running again; false ends its
            // loop.
            this.running = running;
            MainWebView webView = (MainWebView) this.viewReference.get();
            if (webView != null) {
                synchronized (webView.getReadyForScreenShot()) {
                    webView.getReadyForScreenShot().notifyAll();
                }
            }
        }
    }
}

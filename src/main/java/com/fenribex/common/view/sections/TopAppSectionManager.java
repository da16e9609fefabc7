/*
 * Shows top-level screen sections, numbered 1 to 11, as fragments inside a container whose id each
 * subclass supplies. Non-browser sections are cached in a map keyed by tag. getOrCreateSection
 * reuses a cached section, adopts a fragment the FragmentManager already holds under that tag, or
 * builds a new one reflectively. showFragment then adds or replaces it in the container. Browser
 * tabs are created and tracked by a BrowserTabManager and shown under each tab's own tag.
 * currentSection records the last section shown, is saved and restored through the
 * "currentSection" bundle key, and is what the no-argument openSection reopens.
 */
package com.fenribex.common.view.sections;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenribex.analytics.AnalyticsManager;
import com.fenribex.common.view.sections.general.GeneralSection;
import com.fenribex.common.view.sections.browser.BrowserTab;
import com.fenribex.common.view.sections.browser.BrowserTabManager;
import com.fenribex.common.view.sections.browser.BrowserTabsSection;
import com.fenribex.common.view.sections.browser.FragmentBrowserTabManager;
import com.fenribex.common.view.sections.browser.HistorySection;
import com.fenribex.common.view.sections.explorer.DownloadsExplorerSection;
import com.fenribex.common.view.sections.favorites.FavoritesListSection;
import com.fenribex.common.view.sections.filelist.FileListSection;
import com.fenribex.common.view.sections.fileselect.DirectoryChooserSection;
import com.fenribex.common.view.sections.torrents.TorrentFilesSection;
import com.fenribex.download.TorrentDownloadItem;
import com.fenribex.util.Logger;
import com.fenribex.view.fragments.ActiveDownloadsFragment;
import com.fenribex.view.fragments.BrowserFragment;
import com.fenribex.view.fragments.DirectoryChooserFragment;
import com.fenribex.view.fragments.DownloadsExplorerFragment;
import com.fenribex.view.fragments.FavoritesFragment;
import com.fenribex.view.fragments.FileListFragment;
import com.fenribex.view.fragments.HistoryFragment;
import com.fenribex.view.fragments.SettingsFragment;
import com.fenribex.view.fragments.TabsFragment;
import com.fenribex.view.fragments.TorrentFilesFragment;
import com.fenribex.view.fragments.TorrentsFragment;

import java.util.HashMap;
import java.util.Map;

public abstract class TopAppSectionManager {
    /**
     * Number of the last section shown. showFragment sets it to -1 for a class it has no number
     * for.
     */
    private int currentSection;
    private FragmentManager fragmentManager;
    /**
     * Tag to section cache. A tag may map to null after a clearCache request; get treats that the
     * same as a missing entry.
     */
    private Map sections;
    /**
     * Shares this manager's FragmentManager and owns every browser tab; no browser tab is stored
     * in the sections map.
     */
    private BrowserTabManager browserTabManager;

    public TopAppSectionManager(Context context, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.sections = new HashMap();
        browserTabManager = new FragmentBrowserTabManager(context, fragmentManager);
    }

    /**
     * Id of the view container that every section fragment is added to or replaced into.
     */
    protected abstract int getContainerId();

    /**
     * Adds the fragment for the given tag. Old fragment is not removed
     */
    private void addFragment(String tag, TopAppSection section, boolean clearCache) {
        // Every section must also be a Fragment; a failed cast here is not caught, because only
        // IllegalStateException is handled below.
        Fragment fragment = (Fragment)section;
        try {
            // pops the back stack to an existing entry with this tag, if there is one
            boolean isAdded = fragmentManager.popBackStackImmediate(tag, 0);
            Fragment f = fragmentManager.findFragmentByTag(tag);
            // If the tag was found on the back stack or among the fragments, nothing is added
            // unless clearCache is set; with clearCache, a second fragment is added under the same
            // tag.
            if (isAdded || f != null) {
                if (!clearCache) {
                    return;
                }
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(getContainerId(), fragment, tag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
        }
        catch (IllegalStateException e) {
            Logger.e("mg", "Cannot replace fragment", e);
            // A fragment that is not attached has no activity, so the exception is only logged.
            if (fragment.getActivity() != null) {
                new AnalyticsManager(fragment.getActivity()).trackException(e, false);
            }
        }
    }

    /**
     * Gets existing or creates new section with specified class.
     * Builds the section instance reflectively, so each section class needs a public no-argument
     * constructor; any reflective failure is rethrown unchecked.
     * @param clearCache if true fragment and section recreated
     */
    private TopAppSection getOrCreateSection(String tag, Class sectionClass, Bundle args, boolean clearCache) {
        // Storing null instead of removing the key makes the lookup below miss, which forces the
        // rebuild path.
        if (clearCache) {
            sections.put(tag, null);
        }
        TopAppSection section = (TopAppSection)sections.get(tag);
        if (section == null) {
            // if no such fragment in the stored sections
            Fragment f = fragmentManager.findFragmentByTag(tag);
            // A new manager starts with an empty map, so a fragment the FragmentManager already
            // holds under this tag is adopted rather than duplicated.
            if (f != null && !clearCache) {
                // if fragment is present
                section = (TopAppSection)f;
            }
            else {
                // if fragment is not present or has to be replaced
                if (clearCache && f != null) {
                    // fragment has to be removed
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // The stale fragment is removed in its own transaction; the caller then places
                    // the new instance.
                    ft.remove(f);
                    ft.commit();
                }
                // creates new fragment/section with specified class
                try {
                    section = (TopAppSection) sectionClass.getConstructor().newInstance();
                    // args reach a section only here, on creation. A cached or adopted section
                    // never sees new args, which is why callers such as showTorrentFilesSection
                    // also pass the value through a setter.
                    section.initialize(args);
                }
                catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            // The section is cached whether it was adopted or newly built, so later getters find
            // it.
            sections.put(tag, section);
        }
        return section;
    }

    /**
     * Maps a section number to its fragment class; for example, 9 gives TabsFragment. Any number
     * outside 1 to 11 gives null.
     */
    private Class getSectionClass(int sectionNumber) {
        Class sectionClass = null;
        switch (sectionNumber) {
            case 1:
                sectionClass = BrowserFragment.class;
                break;
            case 2:
                sectionClass = FavoritesFragment.class;
                break;
            case 3:
                sectionClass = DownloadsExplorerFragment.class;
                break;
            case 4:
                sectionClass = ActiveDownloadsFragment.class;
                break;
            case 5:
                sectionClass = TorrentsFragment.class;
                break;
            case 6:
                sectionClass = FileListFragment.class;
                break;
            case 7:
                sectionClass = SettingsFragment.class;
                break;
            case 8:
                sectionClass = TorrentFilesFragment.class;
                break;
            case 9:
                sectionClass = TabsFragment.class;
                break;
            case 10:
                sectionClass = DirectoryChooserFragment.class;
                break;
            case 11:
                sectionClass = HistoryFragment.class;
                break;
        }
        return sectionClass;
    }

    /**
     * Inverse of getSectionClass; the checks run in a different order, but each pair matches. Any
     * other class gives -1, and openSection(-1) matches no case and returns null.
     */
    private int getSectionNumber(Class sectionClass) {
        int sectionNumber = -1;
        if (sectionClass == BrowserFragment.class) {
            sectionNumber = 1;
        }
        else if (sectionClass == FavoritesFragment.class) {
            sectionNumber = 2;
        }
        else if (sectionClass == DownloadsExplorerFragment.class) {
            sectionNumber = 3;
        }
        else if (sectionClass == ActiveDownloadsFragment.class) {
            sectionNumber = 4;
        }
        else if (sectionClass == TorrentsFragment.class) {
            sectionNumber = 5;
        }
        else if (sectionClass == FileListFragment.class) {
            sectionNumber = 6;
        }
        else if (sectionClass == SettingsFragment.class) {
            sectionNumber = 7;
        }
        else if (sectionClass == DirectoryChooserFragment.class) {
            sectionNumber = 10;
        }
        else if (sectionClass == TorrentFilesFragment.class) {
            sectionNumber = 8;
        }
        else if (sectionClass == TabsFragment.class) {
            sectionNumber = 9;
        }
        else if (sectionClass == HistoryFragment.class) {
            sectionNumber = 11;
        }
        return sectionNumber;
    }

    /**
     * isAssignableFrom is true when fragmentClass is BrowserFragment or one of its supertypes, so
     * any such supertype gets BrowserFragment's name as its tag. Every other class is tagged with
     * its own fully qualified name.
     */
    public static String getTag(Class fragmentClass) {
        String tag = fragmentClass.getName();
        if (fragmentClass.isAssignableFrom(BrowserFragment.class)) {
            tag = BrowserFragment.class.getName();
        }
        return tag;
    }

    /**
     * When the tab limit allows, the URL opens in a new tab appended at the end (openAfterCurrent
     * false); otherwise it loads in the current tab.
     */
    public static void openUrlInNewOrCurrentTab(TopAppSectionsSupport support, String url) {
        if (support.canAddNewBrowserTab()) {
            support.addNewBrowserTab(url, false);
        }
        else {
            // opens url in the current tab
            support.showBrowserTab(url);
        }
    }

    /**
     * Replace current fragment with specified tag migt not be replace if fragment already exists
     * @param clearCache if true previous fragment will be deleted and create new one
     */
    private void replaceFragment(String tag, TopAppSection section, boolean clearCache) {
        Fragment fragment = (Fragment)section;
        try {
            // pops the back stack to an existing entry with this tag, if there is one
            boolean isAdded = fragmentManager.popBackStackImmediate(tag, 0);
            Fragment f = fragmentManager.findFragmentByTag(tag);
            // Only the same fragment counts as shown: a closed browser tab may still hold the tag
            // its successor was renumbered to.
            if (isAdded || f == fragment) {
                if (!clearCache) {
                    return;
                }
            }
            // replace removes every fragment currently in the container before adding this one,
            // and no back stack entry is recorded.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(getContainerId(), fragment, tag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
        }
        catch (IllegalStateException e) {
            Logger.e("mg", "Cannot replace fragment", e);
            if (fragment.getActivity() != null) {
                new AnalyticsManager(fragment.getActivity()).trackException(e, false);
            }
        }
    }

    private TopAppSection showBrowserTab(BrowserTab browserTab) {
        // Always section 1, so a later openSection() returns to the browser.
        currentSection = getSectionNumber(BrowserFragment.class);

        BrowserFragment fragment = (BrowserFragment)browserTab;
        fragment.setNormalMode();
        // Uses the tab's own tag rather than getTag(BrowserFragment.class), and the identity check
        // in replaceFragment tells tabs that share a tag apart.
        replaceFragment(fragment.getCustomTag(), fragment, false);
        return fragment;
    }

    /**
     * Inserts at tabPosition. When the tab limit is reached, the call does nothing.
     */
    public void addNewBrowserTab(String url, int tabPosition) {
        if (canAddNewBrowserTab()) {
            int number = browserTabManager.addNewTab(tabPosition);
            BrowserTab browserTab = browserTabManager.openTab(number, url);
            showBrowserTab(browserTab);
        }
    }

    public void addNewBrowserTab(String url, boolean openAfterCurrent) {
        if (canAddNewBrowserTab()) {
            int number = -1;
            // Inserts right after the current tab's number.
            if (openAfterCurrent) {
                number = browserTabManager.addNewTab(browserTabManager.getCurrentTabNumber());
                BrowserTab browserTab = browserTabManager.openTab(number, url);
                showBrowserTab(browserTab);
            }
            else {
                number = browserTabManager.addNewTab();
                // The appended tab is opened only when addNewTab returns a non-negative number.
                if (number >= 0) {
                    BrowserTab browserTab = browserTabManager.openTab(number, url);
                    showBrowserTab(browserTab);
                }
            }
        }
    }

    public boolean canAddNewBrowserTab() {
        return browserTabManager.canAddNewTab();
    }

    public boolean canCloseBrowserTab() {
        // At least two tabs must be open, so the last remaining tab cannot be closed this way.
        return getBrowserTabsCount() > 1;
    }

    public void clearCache() {
        browserTabManager.clearCache();
    }

    public int closeBrowserTab(int tabNumber) {
        return browserTabManager.closeTab(tabNumber);
    }

    public int closeBrowserTabs() {
        int currentTabNumber = 0;
        // Closes tabs from the highest index down to 1 and keeps tab 0. With three tabs it calls
        // closeTab(2), then closeTab(1), and keeps the number the last call returns. With a single
        // tab the loop does not run and the number stays 0.
        for (int i = browserTabManager.getOpenedTabsCount() - 1; i > 0; i--) {
            currentTabNumber = browserTabManager.closeTab(i);
        }
        String startPageUrl = "BrowserFragment.START_PAGE";
        BrowserTab browserTab = browserTabManager.openTab(currentTabNumber, startPageUrl);
        showBrowserTab(browserTab);
        return currentTabNumber;
    }

    public int getBrowserMaxOpenedTabsCount() {
        return browserTabManager.getMaxOpenedTabsCount();
    }

    public BrowserTab getBrowserTab(int number) {
        BrowserTab browserTab = null;
        // Returns null instead of asking the tab manager for a number it reports as invalid.
        if (browserTabManager.isValidTabNumber(number)) {
            browserTab = browserTabManager.getTab(number);
        }
        return browserTab;
    }

    public int getBrowserTabsCount() {
        return browserTabManager.getOpenedTabsCount();
    }

    public DownloadsExplorerSection getDownloadsExplorerSection() {
        // These getters only read the cache. They return null if the section has not been shown
        // through this manager.
        return (DownloadsExplorerSection) sections.get(getTag(DownloadsExplorerFragment.class));
    }

    public FavoritesListSection getFavoriteListSection() {
        return (FavoritesListSection) sections.get(getTag(FavoritesFragment.class));
    }

    public FileListSection getFileListSection() {
        return (FileListSection) sections.get(getTag(FileListFragment.class));
    }

    public HistorySection getHistorySection() {
        return (HistorySection) sections.get(getTag(HistoryFragment.class));
    }

    public TopAppSection openSection(int sectionNumber, boolean clearCache) {
        TopAppSection section = null;
        switch (sectionNumber) {
            case 1:
                // For section 1, clearCache is ignored. A tab in edit mode shows the tab list
                // instead of the page.
                BrowserTab browserTab = browserTabManager.openCurrentTab(null);
                if (browserTab.isEditMode()) {
                    section = showBrowserTabsSection();
                }
                else {
                    section = showBrowserTab(browserTab);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                // The empty Bundle matters only if the section is newly created. Sections opened
                // this way are never put on the back stack.
                section = showFragment(getSectionClass(sectionNumber), new Bundle(), false, clearCache);
                break;
        }
        return section;
    }

    public void openSection() {
        openSection(currentSection, false);
    }

    public void openSection(boolean clearCache) {
        openSection(currentSection, clearCache);
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        // Defaults to 1, the browser, when the saved state has no section number.
        currentSection = savedInstanceState.getInt("currentSection", 1);
        browserTabManager.restoreInstanceState(savedInstanceState);
    }

    public void saveInstanceState(Bundle outState) {
        outState.putInt("currentSection", currentSection);
        browserTabManager.saveInstanceState(outState);
    }

    public void setCurrentSection(int currentSection) {
        this.currentSection = currentSection;
    }

    public GeneralSection showActiveDownloadsSection() {
        return (GeneralSection) openSection(4, false);
    }

    public void showBrowserTab() {
        BrowserTab browserTab = browserTabManager.openCurrentTab(null);
        showBrowserTab(browserTab);
    }

    public void showBrowserTab(int tabNumber, String startPageUrl) {
        BrowserTab browserTab = browserTabManager.openTab(tabNumber, startPageUrl);
        showBrowserTab(browserTab);
    }

    public void showBrowserTab(String startPageUrl) {
        BrowserTab browserTab = browserTabManager.openCurrentTab(startPageUrl);
        showBrowserTab(browserTab);
    }

    public BrowserTabsSection showBrowserTabsSection() {
        int currentTabNumber = browserTabManager.getCurrentTabNumber();
        Bundle args = new Bundle();
        // The tab number is passed both as an argument and through the setter below, because
        // arguments reach only a newly created section.
        args.putInt("TabsFragment.ARG_CURRENT_TAB_NUMBER", currentTabNumber);
        BrowserTabsSection browserTabsSection = (BrowserTabsSection)showFragment(TabsFragment.class, args, false, false);
        browserTabsSection.setCurrentTabNumber(currentTabNumber);
        return browserTabsSection;
    }

    public DirectoryChooserSection showDirectoryChooserSection() {
        return (DirectoryChooserSection) openSection(10, false);
    }

    public HistorySection showDownloadExplorerSection() {
        return (HistorySection) openSection(3, false);
    }

    public DownloadsExplorerSection showDownloadsExplorerSection() {
        return (DownloadsExplorerSection) openSection(3, false);
    }

    public FavoritesListSection showFavoritesListSection() {
        return (FavoritesListSection) openSection(2, false);
    }

    public FileListSection showFileListSection() {
        return (FileListSection) openSection(6, false);
    }

    /**
     * currentSection is updated before the fragment is shown, so it changes even if the commit
     * fails. When addToBackStack is true, addFragment leaves the old fragment in place; otherwise
     * replaceFragment swaps it out.
     */
    public TopAppSection showFragment(Class sectionClass, Bundle args, boolean addToBackStack, boolean clearCache) {
        currentSection = getSectionNumber(sectionClass);
        String tag = getTag(sectionClass);
        TopAppSection section = getOrCreateSection(tag, sectionClass, args, clearCache);
        if (addToBackStack) {
            addFragment(tag, section, clearCache);
        }
        else {
            replaceFragment(tag, section, clearCache);
        }
        return section;
    }

    public HistorySection showHistorySection() {
        return (HistorySection) openSection(11, false);
    }

    public GeneralSection showSettingsSection() {
        return (GeneralSection) openSection(7, false);
    }

    public TorrentFilesSection showTorrentFilesSection(TorrentDownloadItem item) {
        TorrentFilesSection section = null;
        // A null item shows nothing, leaves currentSection unchanged and returns null.
        if (item != null) {
            Bundle args = new Bundle();
            args.putLong("TorrentFilesFragment.ARG_TORRENT_DOWNLOAD_ID", item.getItemId());
            section = (TorrentFilesSection) showFragment(TorrentFilesFragment.class, args, false, false);
            // Needed when a cached TorrentFilesFragment is reused, because the Bundle above would
            // not reach it.
            section.setTorrentDownloadItemId(item.getItemId());
        }
        return section;
    }

    public GeneralSection showTorrentsSection() {
        return (GeneralSection) openSection(5, false);
    }
}

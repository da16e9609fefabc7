/*
 * Manages a fixed-size array of browser tabs whose size is chosen once from a stored preference or
 * the device's total memory. Subclasses supply tab objects through getBrowserTab, which openTab
 * calls the first time a slot is opened. addNewTab, closeTab and restore treat open tabs as packed
 * into the leftmost slots, so a tab's index is its number; inserting and closing shift and
 * renumber tabs under a lock on the array. Saving keeps only the current index and the open count.
 */
package com.fenribex.common.view.sections.browser;

import android.content.Context;
import android.os.Bundle;

import com.fenribex.util.PreferencesUtils;
import com.fenribex.util.SystemUtils;

public abstract class BrowserTabManager {
    private int currentTab = 0;
    /**
     * Highest slot index ever opened, -1 before any; it only rises, and closing tabs never lowers
     * it.
     */
    private int highestOpenedTab = -1;
    private final BrowserTab[] tabs;

    public BrowserTabManager(Context context) {
        tabs = new BrowserTab[getTabsCount(context)];
    }

    /**
     * Uses the stored count; if it is missing or not positive, derives one from total memory and
     * stores it, so later launches keep the same array size. E.g. 768 MB gives 10, and an unknown
     * size (0 or less) keeps 5.
     */
    private int getTabsCount(Context context) {
        int TABS_COUNT = PreferencesUtils.getInt(context, "browser_tabs_count", 0);
        if (TABS_COUNT <= 0) {
            TABS_COUNT = 5;
            long totalMemory = SystemUtils.getTotalMemory();
            if (totalMemory > 0) {
                // Thresholds are in bytes; the last uses 2L because 2*1024*1024*1024 exceeds the
                // int range.
                if (totalMemory < (512*1024*1024)) TABS_COUNT = 5;
                else if (totalMemory < (1024*1024*1024)) TABS_COUNT = 10;
                else if (totalMemory < (1536*1024*1024)) TABS_COUNT = 20;
                else if (totalMemory < (2L*1024*1024*1024)) TABS_COUNT = 30;
                else TABS_COUNT = 50;
            }
            PreferencesUtils.putInt(context, "browser_tabs_count", TABS_COUNT);
        }
        return TABS_COUNT;
    }

    /**
     * Returns the first slot after the packed open tabs, or -1 when all slots are taken; nothing
     * is created, so the caller opens that slot with openTab.
     */
    public int addNewTab() {
        if (canAddNewTab()) {
            synchronized (tabs) {
                int tabNumber = getOpenedTabsCount();
                if (tabs[tabNumber] == null) {
                    return tabNumber;
                }
            }
        }
        return -1;
    }

    /**
     * Frees the slot right after tabNumber by shifting later tabs one slot right and renumbering
     * them, then returns it for openTab. E.g. 5 slots and tabNumber 1: slots 2 and 3 move to 3 and
     * 4, and 2 is returned. Throws on an out-of-range number or a full array.
     */
    public int addNewTab(int tabNumber) {
        if (!isValidTabNumber(tabNumber)) {
            throw new IllegalArgumentException("Invalid tab number");
        }
        if (!canAddNewTab()) {
            throw new IllegalArgumentException("Cannot add a new tab");
        }
        int position = tabNumber + 1;
        synchronized (tabs) {
            if (position < (tabs.length - 1)) {
                System.arraycopy(tabs, position, tabs, position +1, tabs.length - position - 1);
                tabs[position] = null;
                for (int tab = position + 1; tab < tabs.length; tab++) {
                    if (tabs[tab] != null) {
                        tabs[tab].setTabNumber(tab);
                    }
                }
            }
            return position;
        }
    }


    public boolean canAddNewTab() {
        return getOpenedTabsCount() < tabs.length;
    }

    public void clearCache() {
        for (BrowserTab tab : tabs) {
            if (tab != null) {
                tab.clearCache();
            }
        }
    }

    /**
     * Removes the tab, packs the rest left, renumbers them and returns the tab to show next: the
     * left neighbour, or 0 for the first tab. E.g. closing 2 of 4 while 3 is current returns 1 and
     * makes 2 current. Throws when only one tab is open.
     */
    public int closeTab(int tabNumber) {
        if (!isValidTabNumber(tabNumber)) {
            throw new IllegalArgumentException("Invalid tab number");
        }
        if (getOpenedTabsCount() <= 1) {
            throw new IllegalArgumentException("Cannot close the single tab");
        }
        int nextTabNumber;
        synchronized (tabs) {
            tabs[tabNumber] = null;
            if (tabNumber < tabs.length - 1) {
                System.arraycopy(tabs, tabNumber + 1, tabs, tabNumber, tabs.length - tabNumber - 1);
                tabs[tabs.length - 1] = null;
                for (int tab = tabNumber; tab < tabs.length; tab++) {
                    if (tabs[tab] != null) {
                        tabs[tab].setTabNumber(tab);
                    }
                }
            }
            nextTabNumber = tabNumber != 0 ? tabNumber - 1 : tabNumber;
            // The current tab keeps its page: it moves left with the packing, and when it was the
            // closed one, the returned tab becomes current.
            if (currentTab >= tabNumber && currentTab > 0) {
                currentTab--;
            }
        }
        return nextTabNumber;
    }

    protected abstract BrowserTab getBrowserTab(int number);

    public int getCurrentTabNumber() {
        return currentTab;
    }

    public int getMaxOpenedTabsCount() {
        return (highestOpenedTab + 1);
    }

    public int getOpenedTabsCount() {
        int openedCount = 0;
        synchronized (tabs) {
            for (BrowserTab tab : tabs) {
                if (tab != null) {
                    openedCount++;
                }
            }
        }
        return openedCount;
    }

    public BrowserTab getTab(int number) {
        return isValidTabNumber(number) ? tabs[number] : null;
    }

    public boolean isValidTabNumber(int tabNumber) {
        return (tabNumber >= 0) && (tabNumber < tabs.length);
    }

    public BrowserTab openCurrentTab(String url) {
        return openTab(currentTab, url);
    }

    /**
     * An out-of-range number falls back to the current tab. The slot gets its tab object only on
     * first use; it then loads url, becomes current and may raise the high-water mark.
     */
    public BrowserTab openTab(int tabNumber, String url) {
        if (!isValidTabNumber(tabNumber)) {
            tabNumber = currentTab;
        }
        if (tabs[tabNumber] == null) {
            tabs[tabNumber] = getBrowserTab(tabNumber);
        }
        tabs[tabNumber].open(url);
        currentTab = tabNumber;
        if (currentTab > highestOpenedTab) {
            highestOpenedTab = currentTab;
        }
        return tabs[tabNumber];
    }

    /**
     * Recreates tabs 0 to openedCount minus 1 through getBrowserTab, matching the packed layout
     * that was saved.
     */
    public void restoreInstanceState(Bundle savedInstanceState) {
        currentTab = savedInstanceState.getInt("currentTabNumber");
        int openedCount = savedInstanceState.getInt("openedTabsCount");
        for (int tab = 0; tab < openedCount; tab++) {
            tabs[tab] = getBrowserTab(tab);
        }
        highestOpenedTab = Math.max(highestOpenedTab, openedCount - 1);
    }

    public void saveInstanceState(Bundle outState) {
        outState.putInt("currentTabNumber", getCurrentTabNumber());
        outState.putInt("openedTabsCount", getOpenedTabsCount());
    }
}

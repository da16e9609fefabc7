package com.fenribex.view.toolbar;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;

import com.devandro.free.downloadmanager.R;
import com.fenribex.view.AddressBar;
import com.fenribex.view.MainToolbar;
import com.fenribex.view.fragments.BrowserFragment;
import com.fenribex.view.sections.TopAppSectionManager;
import com.fenribex.view.toolbar.adapter.BrowserToolbarAdapter;
import com.fenribex.view.widget.BrowserOverflowMenu;
import com.fenribex.view.widget.adapter.BrowserAddressBarSuggestionsAdapter;

/**
 * Toolbar of a browser tab: the address bar with its suggestions from the browsing history, the
 * voice input button, and the menu items for the tab list and the overflow popup.
 */
public class BrowserToolbar extends com.fenribex.common.view.toolbar.BrowserToolbar {

    private BrowserFragment browserTab;

    /**
     * Set in attach, so it is null until the tab was shown once.
     */
    private MainToolbar mainToolbar;

    private AddressBar addressBar;

    /**
     * Set only in createOptionsMenu, so menu selection relies on the menu having been built first.
     */
    private TopAppSectionManager sectionManager;

    /**
     * The page address, kept for when the address bar is not attached yet.
     */
    private String address = "";

    public BrowserToolbar(Context context, BrowserFragment browserTab, BrowserToolbarAdapter toolbarAdapter) {
        super(context, browserTab, toolbarAdapter);
        this.browserTab = browserTab;
    }

    /**
     * Wires the address bar the adapter inflated as the toolbar's custom view; the same bar is
     * wired only once. A pending "showSuggestions" argument focuses it and lists suggestions.
     */
    @Override
    public void attach(MainToolbar mainToolbar) {
        this.mainToolbar = mainToolbar;
        View customView = getAdapter().getCustomView(mainToolbar.getToolbar());
        AddressBar bar = (AddressBar) customView.findViewById(R.id.address_bar);
        if (bar != addressBar) {
            addressBar = bar;
            addressBar.setAdapter(new BrowserAddressBarSuggestionsAdapter(getContext()));
            addressBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen suggestion has already replaced the text with its full URL.
                    onAddress(addressBar.getAddress());
                }
            });
            addressBar.setOnAddressListener(new AddressBar.OnAddressListener() {
                @Override
                public void onAddress(String url) {
                    BrowserToolbar.this.onAddress(url);
                }
            });
            addressBar.setOnReloadListener(new AddressBar.OnReloadListener() {
                @Override
                public void onReload() {
                    browserTab.reload();
                }
            });
            addressBar.setOnStopListener(new AddressBar.OnStopListener() {
                @Override
                public void onStop() {
                    browserTab.stop();
                }
            });
            customView.findViewById(R.id.btnVoiceInput).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    browserTab.startVoiceInput();
                }
            });
        }
        addressBar.setAddress(address);
        syncState();

        Bundle args = browserTab.getArguments();
        if (args != null && args.getBoolean("showSuggestions")) {
            args.remove("showSuggestions");
            showSuggestions();
        }
    }

    /**
     * Focuses the address bar and lists the suggestions for its text, even an empty one.
     */
    private void showSuggestions() {
        addressBar.requestFocus();
        // Posted, so the list opens once the bar is in a window.
        addressBar.post(new Runnable() {
            @Override
            public void run() {
                ((BrowserAddressBarSuggestionsAdapter) addressBar.getAdapter()).getFilter().filter(addressBar.getText(), new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        if (count > 0 && addressBar.hasFocus() && addressBar.getWindowToken() != null) {
                            addressBar.showDropDown();
                        }
                    }
                });
            }
        });
    }

    /**
     * Leaves address editing: closes the suggestions and takes the focus from the address bar.
     * False when the bar was not being edited.
     */
    public boolean back() {
        if (addressBar != null && addressBar.hasFocus()) {
            addressBar.dismissDropDown();
            addressBar.clearFocus();
            return true;
        }
        return false;
    }

    @Override
    public void createOptionsMenu(Menu menu, TopAppSectionManager sectionManager) {
        // Kept so the later item selection can show the tab list and the popup through it.
        this.sectionManager = sectionManager;
        menu.add(Menu.NONE, R.id.ab_browser_tabs, 10, R.string.ab_browser_tabs).setIcon(R.drawable.ic_ab_browser_tabs).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, R.id.ab_browser_more, 11, R.string.ab_browser_more).setIcon(R.drawable.ic_ab_browser_more).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public String getAddress() {
        return addressBar != null ? addressBar.getAddress() : address;
    }

    /**
     * An address typed and submitted, picked from the suggestions or spoken: it is opened in this
     * tab. An empty submit does nothing.
     */
    public void onAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        if (addressBar != null) {
            addressBar.dismissDropDown();
            addressBar.clearFocus();
        }
        browserTab.open(address);
    }

    @Override
    public void onOptionsMenuItemSelected(int itemId) {
        switch (itemId) {
            case R.id.ab_browser_tabs:
                // The tab list is shown while the tab is in edit mode; showing the tab again sets
                // it back to normal.
                browserTab.setEditMode();
                sectionManager.showBrowserTabsSection();
                break;
            case R.id.ab_browser_more:
                BrowserOverflowMenu overflowMenu = new BrowserOverflowMenu(this, mainToolbar.getToolbar(), browserTab, sectionManager);
                overflowMenu.updateComponents();
                overflowMenu.show();
                break;
        }
    }

    public void setAddress(String address) {
        this.address = address;
        if (addressBar != null) {
            addressBar.setAddress(address);
        }
    }

    /**
     * Shows the stop button while the page loads, else the reload button when the page can be
     * reloaded, else none; the up arrow follows whether the tab can go back.
     */
    @Override
    public void syncState() {
        if (addressBar != null) {
            if (browserTab.canStop()) {
                addressBar.showStopButton();
            } else if (browserTab.canReload()) {
                addressBar.showReloadButton();
            } else {
                addressBar.hideButton();
            }
        }
        if (mainToolbar != null && browserTab.isAdded()) {
            mainToolbar.setUpIndicator();
        }
    }
}

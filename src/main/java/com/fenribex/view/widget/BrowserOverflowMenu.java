/*
 * A popup menu for the browser toolbar: a row of tab buttons (forward, add or remove favorite,
 * reload or stop) above a three-item list (new tab, history, close tab). The constructor stores
 * the toolbar, tab and section manager, sets the window options, inflates the layout and wires
 * every control. show places the popup over the right end of the parent toolbar. updateComponents
 * refreshes enabled state, swaps each pair of buttons and redraws the list; it relies on the
 * controls the constructor looked up.
 */
package com.fenribex.view.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.TopAppSectionManager;
import com.fenribex.common.view.sections.browser.BrowserTab;
import com.fenribex.favorites.FavoriteSitesManager;
import com.fenribex.util.UIUtils;
import com.fenribex.view.toolbar.BrowserToolbar;

public class BrowserOverflowMenu extends PopupWindow {

    private ImageButton goForwardButton;
    private ImageButton addToFavoritesButton;
    private ImageButton removeFromFavoritesButton;
    private ImageButton reloadButton;
    private ImageButton stopButton;
    private ListView menuItemsList;

    /**
     * Package-private because the inner adapter takes its context from it and the remove-favorite
     * button reads the current address from it.
     */
    BrowserToolbar toolbar;
    private Toolbar parentToolbar;

    BrowserTab browserTab;
    /**
     * Decides which list items are enabled and carries out the list actions.
     */
    TopAppSectionManager tabsSectionManager;

    /**
     * Adapter for the three list items; positions 0, 1 and 2 follow the order of the strings
     * passed in initializeComponents and match the cases in onItemClick.
     */
    class MyListAdapter extends ArrayAdapter {
        private BrowserOverflowMenu menu;

        MyListAdapter(BrowserOverflowMenu menu, String[] items) {
            super(menu.toolbar.getContext(), R.layout.menu_item, items);
            this.menu = menu;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new row only otherwise.
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(menu.toolbar.getContext());
                convertView = layoutInflater.inflate(R.layout.menu_item, parent, false);
            }

            TextView menuItemText = (TextView) convertView.findViewById(R.id.menu_item_text);
            menuItemText.setText((CharSequence) getItem(position));
            // Shown disabled when isEnabled says the action is unavailable, so each row's look
            // matches what a tap does.
            menuItemText.setEnabled(isEnabled(position));

            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            boolean result;

            // New tab (0) and close tab (2) are allowed only when the manager agrees, history (1)
            // is always available, and any other position is disabled.
            switch (position) {
                case 0:
                    result = menu.tabsSectionManager.canAddNewBrowserTab();
                    break;
                case 1:
                    result = true;
                    break;
                case 2:
                    result = menu.tabsSectionManager.canCloseBrowserTab();
                    break;
                default:
                    result = false;
            }

            return result;
        }
    }

    public BrowserOverflowMenu(BrowserToolbar toolbar, Toolbar parentToolbar, BrowserTab browserTab, TopAppSectionManager tabsSectionManager) {
        super(toolbar.getContext());

        // The fields are assigned before initializeComponents, which reads browserTab, and before
        // the adapter is built, which reads toolbar.
        this.toolbar = toolbar;
        this.parentToolbar = parentToolbar;
        this.browserTab = browserTab;
        this.tabsSectionManager = tabsSectionManager;

        initializeWindow(toolbar.getContext());

        LayoutInflater layoutInflater = LayoutInflater.from(toolbar.getContext());
        // Inflated with parentToolbar only for its layout parameters and not attached, since the
        // popup window hosts this view.
        View menuContent = layoutInflater.inflate(R.layout.browser_toolbar_menu_more, parentToolbar, false);

        setContentView(menuContent);

        initializeComponents(menuContent);
    }

    private void initializeComponents(View menuContent) {
        goForwardButton = (ImageButton) menuContent.findViewById(R.id.btnGoForward);
        // This enabled state reflects the tab at construction time; updateComponents refreshes it
        // later.
        goForwardButton.setEnabled(browserTab.canGoForward());
        goForwardButton.setOnClickListener(new View.OnClickListener() {
            final BrowserOverflowMenu menu = BrowserOverflowMenu.this;
            @Override
            public void onClick(View v) {
                // Rechecked on click because the tab may have changed since the menu was built;
                // the popup stays open when nothing happened.
                if (menu.browserTab != null) {
                    if (menu.browserTab.canGoForward()) {
                        menu.browserTab.goForward();
                        menu.dismiss();
                    }
                }
            }
        });

        addToFavoritesButton = (ImageButton) menuContent.findViewById(R.id.btnAddToFavorites);
        addToFavoritesButton.setEnabled(browserTab.canAddToFavorites());
        addToFavoritesButton.setOnClickListener(new View.OnClickListener() {
            final BrowserOverflowMenu menu = BrowserOverflowMenu.this;
            @Override
            public void onClick(View v) {
                if (menu.browserTab != null) {
                    if (menu.browserTab.canAddToFavorites()) {
                        menu.browserTab.addToFavorites();
                        menu.dismiss();
                    }
                }
            }
        });

        removeFromFavoritesButton = (ImageButton) menuContent.findViewById(R.id.btnRemoveFromFavorites);
        // Always enabled; updateComponents decides whether this button or the add button is
        // visible.
        removeFromFavoritesButton.setEnabled(true);
        removeFromFavoritesButton.setOnClickListener(new View.OnClickListener() {
            final BrowserOverflowMenu menu = BrowserOverflowMenu.this;
            @Override
            public void onClick(View v) {
                // Deletes the favorite by the toolbar's current address rather than asking the
                // tab.
                FavoriteSitesManager.instance.delete(menu.toolbar.getAddress());
                menu.dismiss();
            }
        });

        reloadButton = (ImageButton) menuContent.findViewById(R.id.btnReload);
        reloadButton.setEnabled(browserTab.canReload());
        reloadButton.setOnClickListener(new View.OnClickListener() {
            final BrowserOverflowMenu menu = BrowserOverflowMenu.this;
            @Override
            public void onClick(View v) {
                if (menu.browserTab != null) {
                    if (menu.browserTab.canReload()) {
                        menu.browserTab.reload();
                        menu.dismiss();
                    }
                }
            }
        });

        stopButton = (ImageButton) menuContent.findViewById(R.id.btnStop);
        // Always enabled; updateComponents decides whether this button or the reload button is
        // visible.
        stopButton.setEnabled(true);
        stopButton.setOnClickListener(new View.OnClickListener() {
            final BrowserOverflowMenu menu = BrowserOverflowMenu.this;
            @Override
            public void onClick(View v) {
                menu.browserTab.stop();
                menu.dismiss();
            }
        });

        menuItemsList = (ListView) menuContent.findViewById(R.id.menu_items);
        menuItemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            final BrowserOverflowMenu menu = BrowserOverflowMenu.this;
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // The popup is dismissed only when a tab was actually added.
                        if (menu.tabsSectionManager.canAddNewBrowserTab()) {
                            menu.tabsSectionManager.addNewBrowserTab("BrowserFragment.START_PAGE", false);
                            menu.dismiss();
                        }
                        break;
                    case 1:
                        menu.tabsSectionManager.showHistorySection();
                        menu.dismiss();
                        break;
                    case 2:
                        if (menu.tabsSectionManager.canCloseBrowserTab()) {
                            // closeBrowserTab returns the number of the tab to show next, which is
                            // shown right away with null as the second argument.
                            int newTab = menu.tabsSectionManager.closeBrowserTab(menu.browserTab.getTabNumber());
                            menu.tabsSectionManager.showBrowserTab(newTab, null);
                            menu.dismiss();
                        }
                        break;
                }
            }

        });

        Context context = toolbar.getContext();
        // The order of these strings fixes the positions used by isEnabled and onItemClick: add
        // tab, history, close tab.
        MyListAdapter adapter = new MyListAdapter(this, new String[] {
            context.getString(R.string.ic_btn_add_new_tab),
            context.getString(R.string.ic_btn_history),
            context.getString(R.string.ic_btn_close_tab)
        });
        menuItemsList.setAdapter(adapter);
    }

    private void initializeWindow(Context context) {
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.menu_bg));
        // WRAP_CONTENT in both directions sizes the popup to its content.
        setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An outside-touchable, focusable popup with a background is dismissed by outside touches
        // and receives key events such as back.
        setOutsideTouchable(true);
        setFocusable(true);
        // With clipping off, the window may extend beyond the screen edges instead of being pushed
        // inside them.
        setClippingEnabled(false);
    }

    public void show() {
        // Puts the popup's left edge 196 dp in from the toolbar's right end; for example, a 1080
        // px toolbar at 3 px per dp gives 1080 - 588 = 492.
        int xoff = parentToolbar.getWidth() - (int) UIUtils.convertDpToPixel(196, toolbar.getContext());
        // showAsDropDown places the popup below its anchor, so shifting it up by the toolbar's
        // height aligns its top with the toolbar's top.
        int yoff = -parentToolbar.getHeight();
        showAsDropDown(parentToolbar, xoff, yoff);
    }

    public void updateComponents() {
        goForwardButton.setEnabled(browserTab.canGoForward());

        addToFavoritesButton.setEnabled(browserTab.canAddToFavorites());
        // Only one of the add and remove buttons shows, depending on whether the current address
        // is already a favorite.
        if (FavoriteSitesManager.instance.isFavoriteSite(toolbar.getAddress())) {
            addToFavoritesButton.setVisibility(View.GONE);
            removeFromFavoritesButton.setVisibility(View.VISIBLE);
        }
        else {
            removeFromFavoritesButton.setVisibility(View.GONE);
            addToFavoritesButton.setVisibility(View.VISIBLE);
        }

        reloadButton.setEnabled(browserTab.canReload());
        // Stop takes the place of reload while the tab can stop; the list adapter is then told to
        // redraw so its rows re-run isEnabled.
        if (browserTab.canStop()) {
            reloadButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
        }
        else {
            stopButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);
        }

        ((MyListAdapter) menuItemsList.getAdapter()).notifyDataSetChanged();
    }
}

/*
 * Shows the favorite sites held by FavoritesManager in a list, or a placeholder when there are
 * none. A tap on an item's delete view opens a removal dialog for that site, and any other tap on
 * the item opens its URL in a tab. A listener registered on attach under the class name and
 * removed on detach calls refresh when a site is added or removed. Each refresh reads the
 * favorites again and sets a new adapter. The root view is inflated once and reused across
 * onCreateView calls.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.TopAppSectionManager;
import com.fenribex.common.view.sections.favorites.FavoritesListSection;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.download.core.FavoriteSite;
import com.fenribex.favorites.FavoriteSitesListener;
import com.fenribex.favorites.FavoriteSitesManager;
import com.fenribex.view.adapters.FavoritesAdapter;
import com.fenribex.view.dialogs.RemoveFavoriteSiteDialog;
import com.fenribex.view.toolbar.FavoritesListToolbar;
import com.fenribex.view.widget.DividerItemDecoration;
import com.fenribex.view.widget.ItemClickSupport;

import java.util.List;

/**
 * Favorites fragment
 */
public class FavoritesFragment extends BaseFragment
                               implements FavoritesListSection {

    /**
     * Rebuilt in onAttach when it is missing or was built for a different activity.
     */
    private FavoritesListToolbar toolbar;

    /**
     * Kept for the fragment's lifetime and not cleared on detach, so a later onCreateView returns
     * the same view.
     */
    private View rootView;

    public void initialize(Bundle args) {
        // Section number 2 is stored in the caller's bundle before it becomes the arguments.
        args.putInt("BaseFragment.ARG_SECTION_NUMBER", 2);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (this.toolbar == null || this.toolbar.getContext() != activity) {
            this.toolbar = new FavoritesListToolbar(activity, this);
        }

        // Does nothing on the first attach, when rootView is still null. On a reattach it reloads
        // the list.
        refresh();
        addListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater
                    .inflate(R.layout.fragment_favorites, container, false);
            RecyclerView favoritesList = (RecyclerView) rootView
                    .findViewById(R.id.favorites_list);
            favoritesList
                    .setLayoutManager(new LinearLayoutManager(rootView.getContext()));
            favoritesList.addItemDecoration(new DividerItemDecoration(
                    getActivity(), LinearLayoutManager.VERTICAL));

            // The layout manager is set first, so the new adapter has a layout to draw into.
            refresh();

            // The click listener is added only when the view is first built. It reads the adapter
            // at click time, so it follows each adapter that refresh swaps in.
            ItemClickSupport.addTo(favoritesList).setOnItemClickListener(
                    new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView,
                                int position, View v) {
                            FavoritesAdapter adapter = (FavoritesAdapter) recyclerView
                                    .getAdapter();
                            // The position indexes the list held by the adapter in place at the
                            // time of the click.
                            FavoriteSite site = adapter.getItem(position);
                            // When the clicked view has the f_delete id, a dialog is opened for
                            // removing the site; any other click opens the site.
                            if (v.getId() == R.id.f_delete) {
                                // The dialog gets the site's id and title to identify what to
                                // remove.
                                RemoveFavoriteSiteDialog
                                        .newInstance(site.getId(),
                                                site.getTitle()).showDialog(mainActivity);
                            } else {
                                TopAppSectionManager.openUrlInNewOrCurrentTab(
                                        mainActivity, site.getUrl());
                            }
                        }
                    });
        } else { // support fragment's root view reuse
            // The reused view may still belong to the previous container, and Android throws when
            // a view that already has a parent is added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removed under the same class-name id that the listener's getId returns.
        removeListeners();
    }

    public void refresh() {
        if (rootView != null) {
            View placeholder = rootView
                    .findViewById(R.id.favorites_placeholder);
            RecyclerView favoritesList = (RecyclerView) rootView
                    .findViewById(R.id.favorites_list);

            // The list is read afresh from the manager on every refresh.
            List<FavoriteSite> favoriteSites = FavoriteSitesManager.instance
                    .getFavorites();

            if (favoriteSites.isEmpty()) {
                favoritesList.setVisibility(View.GONE);
                placeholder.setVisibility(View.VISIBLE);
            } else {
                placeholder.setVisibility(View.GONE);
                favoritesList.setVisibility(View.VISIBLE);
                // A new adapter wraps the current list each time rather than the old one being
                // updated.
                favoritesList.setAdapter(new FavoritesAdapter(favoriteSites));
            }
        }
    }

    @Override
    public int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), R.color.main_favorites);
    }

    @Override
    public SectionToolbar getToolbar() {
        return toolbar;
    }

    private void addListeners() {
        FavoriteSitesManager.instance
                .addFavoriteSitesListener(new FavoriteSitesListener() {

                    @Override
                    public String getId() {
                        return FavoritesFragment.class.getName();
                    }

                    @Override
                    public void onFavoriteSiteRemoved() {
                        // A removal, for example one confirmed in the dialog, reloads the list or
                        // shows the placeholder when it is now empty.
                        refresh();
                    }

                    @Override
                    public void onFavoriteSiteAdded() {
                        refresh();
                    }
                });
    }

    private void removeListeners() {
        FavoriteSitesManager.instance
                .removeFavoriteSitesListener(FavoritesFragment.class.getName());
    }

    @Override
    protected boolean checkPermissions() {
        return false;
    }
}

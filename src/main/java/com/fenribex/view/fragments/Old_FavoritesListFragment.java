/*
 * Shows the saved favorite sites in a list and keeps that list in step with FavoriteSitesManager.
 * The root view is built once and reused on later onCreateView calls, where it is taken off any
 * old parent and its data reloaded. A listener registered on attach calls refresh whenever a site
 * is added or removed, and onDetach takes it off again by the same id. Tapping a row opens the
 * site's URL in a browser tab, while deleting shows RemoveFavoriteSiteDialog for that site's id
 * and title rather than removing it here.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.favorites.FavoritesListSection;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.download.core.FavoriteSite;
import com.fenribex.favorites.FavoriteSitesListener;
import com.fenribex.favorites.FavoriteSitesManager;
import com.fenribex.view.adapters.Old_FavoritesAdapter;
import com.fenribex.view.dialogs.RemoveFavoriteSiteDialog;
import com.fenribex.view.toolbar.FavoritesListToolbar;

public class Old_FavoritesListFragment extends BaseFragment implements FavoritesListSection {

    /**
     * Kept across view recreation so the list and its adapter survive; refresh and redrawRootView
     * find the list through it.
     */
    private View rootView;
    private FavoritesListToolbar toolbar;

    @Override
    protected boolean checkPermissions() {
        return false;
    }

    @Override
    public int getPrimaryColor() {
        return Color.rgb(233, 30, 99);
    }

    @Override
    public SectionToolbar getToolbar() {
        return toolbar;
    }


    @Override
    public void initialize(Bundle arguments) {
        // Section 2 is written into the given bundle in place before it becomes the fragment's
        // arguments, so the bundle must not be null.
        arguments.putInt("BaseFragment.ARG_SECTION_NUMBER", 2);
        setArguments(arguments);
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The toolbar is built on first attach, or again when attached to a different activity,
        // because it is created with that context.
        if (toolbar == null || toolbar.getContext() != context) {
            toolbar = new FavoritesListToolbar(context, this);
        }
        // Registered on each attach and paired with removeListeners in onDetach.
        addListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_favorites, container, false);

            ListView listView = (ListView) rootView.findViewById(R.id.favorites_list);
            // The adapter starts with the manager's current favorites; its open and delete actions
            // go to the hosting activity.
            listView.setAdapter(new Old_FavoritesAdapter(getActivity(), FavoriteSitesManager.instance.getFavorites()) {
                @Override
                protected void openSite(FavoriteSite favoriteSite) {
                    mainActivity.showBrowserTab(favoriteSite.getUrl());
                }

                @Override
                protected void deleteSite(FavoriteSite favoriteSite) {
                    RemoveFavoriteSiteDialog.newInstance(favoriteSite.getId(), favoriteSite.getTitle()).showDialog(mainActivity);
                }
            });

            // The tag keeps a direct reference to the list view inside the cached root.
            rootView.setTag(listView);
        } else {
            // On later calls the cached view may still belong to the previous container, and a
            // view can have only one parent, so it is removed before being returned.
            ViewGroup vg = (ViewGroup) rootView.getParent();
            if (vg != null) vg.removeView(rootView);
            // Reloads the favorites so the reused list shows the current set.
            refresh();
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        removeListeners();
    }

    @Override
    public void redrawRootView() {
        if (rootView != null) {
            ListView listView = (ListView) rootView.findViewById(R.id.favorites_list);
            if (listView != null) {
                Old_FavoritesAdapter adapter = (Old_FavoritesAdapter) listView.getAdapter();
                // Delete buttons appear only in edit mode; setting the same adapter again makes
                // the list rebuild its rows with the new flag.
                adapter.setShowDeleteButton(isEditMode());
                listView.setAdapter(adapter);
            }
        }
    }

    private void addListeners() {
        FavoriteSitesManager.instance.addFavoriteSitesListener(new FavoriteSitesListener() {

            @Override
            public String getId() {
                // The class name is the id that removeListeners passes to unregister this
                // listener.
                return Old_FavoritesListFragment.class.getName();
            }

            @Override
            public void onFavoriteSiteAdded() {
                refresh();
            }

            @Override
            public void onFavoriteSiteRemoved() {
                refresh();
            }
        });
    }

    private void removeListeners() {
        FavoriteSitesManager.instance.removeFavoriteSitesListener(Old_FavoritesListFragment.class.getName());
    }

    @Override
    public void refresh() {
        // Needs onCreateView to have run first, since rootView is used without a check.
        ListView lv = (ListView) rootView.findViewById(R.id.favorites_list);
        Old_FavoritesAdapter adapter = (Old_FavoritesAdapter) lv.getAdapter();
        // The adapter's data is replaced with a fresh list from the manager before notifying, so
        // added and removed sites both show.
        adapter.setValues(FavoriteSitesManager.instance.getFavorites());
        adapter.notifyDataSetChanged();
    }

}

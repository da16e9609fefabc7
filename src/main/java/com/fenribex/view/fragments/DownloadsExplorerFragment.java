/*
 * Hosts the downloads explorer: a ViewPager with one tab per download category, whose pages are
 * content fragments created by reflection from a fixed class list. On each attach it registers a
 * download listener keyed by its class name. Each item-state or list change posts a refresh that
 * flags the adapter and notifies it, so the pages are rebuilt and reload their lists. On detach
 * the listener is removed and the root view and pager are dropped, so the next attach builds them
 * again.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.explorer.DownloadsExplorerSection;
import com.fenribex.common.view.toolbar.DownloadsExplorerToolbar;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadFacade.DownloadListenerImpl;
import com.fenribex.download.DownloadItem;
import com.fenribex.download.DownloadType;
import com.fenribex.util.Logger;

public class DownloadsExplorerFragment extends BaseFragment implements DownloadsExplorerSection {

    /**
     * Rebuilt in onAttach whenever it is missing or was built for a different activity.
     */
    private DownloadsExplorerToolbar toolbar;
    private View rootView;
    /**
     * Null until onCreateView builds the pager and again after onDetach; the posted refresh checks
     * this.
     */
    ViewPager viewPager;

    /**
     * A Handler made with no looper argument uses the looper of the thread that built the
     * fragment. refresh runs there later rather than inside the listener call.
     */
    private final Handler handler = new Handler();

    public void initialize(Bundle args) {
        // Section number 3 is stored in the caller's bundle before it becomes the arguments.
        args.putInt("BaseFragment.ARG_SECTION_NUMBER", 3);
        setArguments(args);
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (this.toolbar == null || this.toolbar.getContext() != activity) {
            this.toolbar = new DownloadsExplorerToolbar(activity, this);
        }

        // Registered on each attach and removed on detach under the same class-name key.
        addListeners();
        // Before any pager exists, the posted task finds viewPager null and does nothing.
        refresh();
    }

    public void refresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (viewPager != null) {
                    ((ViewPagerAdapter) viewPager.getAdapter()).forceRefresh = true;
                    viewPager.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_downloads_explorer, root, false);

            viewPager = (ViewPager) rootView.findViewById(R.id.download_explorer_pager);
            setupViewPager(viewPager);

            TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            // Tab labels come from the adapter's getPageTitle.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        } else {  // support fragment's root view reuse
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return this.rootView;
    }

    public void onDetach() {
        super.onDetach();
        removeListeners();
        // The pages live in this fragment's own fragment manager, which goes with it; a refresh
        // still posted finds no pager, and the next attach builds a new one.
        rootView = null;
        viewPager = null;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The class and title arrays must be of equal length and in the same order: getCount uses
        // the titles length, and getItem indexes the classes by the same position. Pages live in
        // the child fragment manager.
        viewPager.setAdapter(new ViewPagerAdapter(this, getChildFragmentManager(),
                                                  new Class[]{DownloadsExplorerAllContentFragment.class,
                                                              DownloadsExplorerAppsGamesContentFragment.class,
                                                              DownloadsExplorerMusicContentFragment.class,
                                                              DownloadsExplorerMoviesContentFragment.class,
                                                              DownloadsExplorerOtherContentFragment.class},
                                                  new String[]{getString(R.string.download_explorer_content_all),
                                                               getString(R.string.download_explorer_content_apps_and_games),
                                                               getString(R.string.download_explorer_content_music),
                                                               getString(R.string.download_explorer_content_movies),
                                                               getString(R.string.download_explorer_content_other)}) );
    }

    /**
     * Pager adapter of the {@link ViewPager}
     */
    static class ViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Kept so restoreState can see whether the manager holds any fragments.
         */
        private final FragmentManager manager;
        private final Class[] fragmentClasses;
        private final String[] titles;

        /**
         * Makes getItemPosition report every page as gone.
         */
        boolean forceRefresh;

        public ViewPagerAdapter(DownloadsExplorerFragment explorer, FragmentManager manager, Class[] fragmentClasses, String[] titles) {
            super(manager);
            this.manager = manager;
            this.fragmentClasses = fragmentClasses;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // Five titles give five pages.
            return titles.length;
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment result = null;
            try {
                // newInstance needs a public no-argument constructor. On any failure, the error is
                // logged and a null page is returned.
                result = (Fragment) fragmentClasses[pos].newInstance();
            } catch (Exception e) {
                Logger.e("mg", e.getMessage(), e);
            }
            return result;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * A view state saved before the explorer was last removed names pages of the fragment
         * manager that went with it; the new one holds none, so the pages are made anew.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            if (!manager.getFragments().isEmpty()) {
                super.restoreState(state, loader);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the adapter destroy and recreate each page on
            // notifyDataSetChanged. Each new content fragment then fills its list when its view is
            // built.
            return forceRefresh ? POSITION_NONE : POSITION_UNCHANGED;
        }
    }

    private void addListeners() {
        // The listener's id is the class name, the key removeListeners passes to the facade.
        DownloadFacade.addDownloadListener(new DownloadListenerImpl(DownloadsExplorerFragment.class.getName()) {
            @Override
            public void onItemStateChanged(DownloadType type, DownloadItem item) {
                refresh();
            }

            @Override
            public void onListChanged(DownloadType type) {
                refresh();
            }
        });
    }

    private void removeListeners() {
        DownloadFacade.removeDownloadListener(DownloadsExplorerFragment.class.getName());
    }

    @Override
    public int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), R.color.main_downloads_explorer);
    }

    @Override
    public SectionToolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected boolean checkPermissions() {
        return false;
    }
}

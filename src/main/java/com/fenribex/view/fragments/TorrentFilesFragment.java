/*
 * Shows the files inside one torrent download, with their progress kept live. The torrent id is
 * kept in the fragment arguments; onViewCreated, or restoreState after recreation, looks it up in
 * DownloadFacade's torrent array to set the name header and a TorrentFilesAdapter. A download
 * listener registered on attach under the class name passes state changes and this torrent's
 * progress events, at most once every 777 ms, to updateListRow. That method redraws only visible
 * rows whose file reports changed progress, and does nothing while the list is flinging. Back goes
 * to the torrents section when the base class does not handle it.
 */
package com.fenribex.view.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.torrents.TorrentFilesSection;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.common.view.toolbar.TorrentFilesToolbar;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadItem;
import com.fenribex.download.DownloadType;
import com.fenribex.download.ProgressReadLevel;
import com.fenribex.download.TorrentDownloadItem;
import com.fenribex.download.core.TorrentFileDownload;
import com.fenribex.util.Logger;
import com.fenribex.view.adapters.TorrentFilesAdapter;

public class TorrentFilesFragment extends BaseFragment implements TorrentFilesSection {

    private TorrentFilesToolbar toolbar;
    private View rootView;

    /**
     * False while the list is flinging; updateListRow skips all updates then.
     */
    boolean notFlinging;


    @Override
    public void initialize(Bundle arguments) {
        arguments.putInt("BaseFragment.ARG_SECTION_NUMBER", 8);
        setArguments(arguments);
    }

    @Override
    public boolean back()  {
        // When the base class does not consume back, the torrents section is shown; true is always
        // returned.
        if (!super.back()) {
            mainActivity.showTorrentsSection();
        }
        return true;
    }

    @Override
    protected boolean checkPermissions() {
        return true;
    }

    @Override
    public int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), R.color.main_torrent_files);
    }

    @Override
    public SectionToolbar getToolbar() {
        return toolbar;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Rebuilt only on first attach or when attached to a different activity.
        if (toolbar == null || toolbar.getContext() != activity) {
            toolbar = new TorrentFilesToolbar(activity, this);
        }

        // Registered on each attach and removed in onDetach by the same class name id.
        addListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_torrent_files, container, false);

            ListView listView = (ListView) rootView.findViewById(R.id.torrent_files_list);

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                    // Idle and touch scrolling both allow updates; only a fling stops them.
                    notFlinging = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING;
                }

                @Override
                public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

                }
            });
            // Starts true because no fling has happened on a new list.
            notFlinging = true;

            // The tag gives updateListRow the list without a lookup.
            rootView.setTag(listView);
        } else {
            // A reused view may still be attached to its old container and must be removed before
            // being returned.
            ViewGroup vg = (ViewGroup) rootView.getParent();
            if (vg != null) vg.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        removeListeners();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Data is loaded here only on a fresh start; a saved bundle is left to restoreState.
        if (savedInstanceState == null) {
            long torrentDownloadId = getTorrentDownloadItemId();
            TorrentDownloadItem torrentDownloadItem = (TorrentDownloadItem) DownloadFacade.getTorrentsArray().get(torrentDownloadId);
            // An id of 0 is what getLong gives when no id was set, and a torrent removed since is
            // not found, so nothing is loaded then, as in restoreState.
            if (torrentDownloadId > 0 && torrentDownloadItem != null) {
                TextView torrentName = (TextView) rootView.findViewById(R.id.torrent_name);
                torrentName.setText(torrentDownloadItem.getFileName());
                // Selecting the name lets it run as a marquee if the layout styles it that way.
                torrentName.setSelected(true);

                ListView listView = (ListView) rootView.findViewById(R.id.torrent_files_list);
                listView.setAdapter(new TorrentFilesAdapter(mainActivity, torrentDownloadItem));
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void restoreState(final Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Nothing is loaded when the bundle has no id.
        if (savedInstanceState.containsKey("TorrentFilesFragment.ARG_TORRENT_DOWNLOAD_ID")) {
            long torrentDownloadId = savedInstanceState.getLong("TorrentFilesFragment.ARG_TORRENT_DOWNLOAD_ID");
            // The id is written back to the arguments so later reads and saves see it.
            setTorrentDownloadItemId(torrentDownloadId);

            TorrentDownloadItem torrentDownloadItem = (TorrentDownloadItem) DownloadFacade.getTorrentsArray().get(torrentDownloadId);
            if (torrentDownloadItem != null) {
                // The root view must already exist when this runs.
                TextView torrentName = (TextView) rootView.findViewById(R.id.torrent_name);
                torrentName.setText(torrentDownloadItem.getFileName());
                torrentName.setSelected(true);

                ListView listView = (ListView) rootView.findViewById(R.id.torrent_files_list);
                listView.setAdapter(new TorrentFilesAdapter(mainActivity, torrentDownloadItem));
            }
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // Writes 0 when no id was set, the same value the lookup treats as absent.
        outState.putLong("TorrentFilesFragment.ARG_TORRENT_DOWNLOAD_ID", getTorrentDownloadItemId());
    }

    @Override
    public void setTorrentDownloadItemId(long torrentDownloadItemId) {
        getArguments().putLong("TorrentFilesFragment.ARG_TORRENT_DOWNLOAD_ID", torrentDownloadItemId);
    }

    public long getTorrentDownloadItemId() {
        // Gives 0 when no id has been set.
        return getArguments().getLong("TorrentFilesFragment.ARG_TORRENT_DOWNLOAD_ID");
    }


    private void addListeners() {
        // logCounter and lastUpdateTime belong to this one listener object, so they start at zero
        // again with the listener made on the next attach.
        DownloadFacade.addDownloadListener(new DownloadFacade.DownloadListenerImpl(TorrentFilesFragment.class.getName(), new ProgressReadLevel[]{ProgressReadLevel.TASK_FILES_PROGRESS}) {

            private long logCounter;
            private long lastUpdateTime;

            @Override
            public void onListChanged(final DownloadType downloadType) {

            }

            @Override
            public void onItemStateChanged(final DownloadType type, final DownloadItem item) {
                // State changes are not filtered by type or id; updateListRow always reads this
                // fragment's own torrent, not the item passed in.
                updateListRow(item);
            }

            @Override
            public void onItemProgressUpdated(final DownloadType type, DownloadItem item) {
                if (type == DownloadType.TORRENT && item.getItemId() == getTorrentDownloadItemId()) {
                    // Logs on the 1st, 1001st, 2001st event and so on, since the counter is tested
                    // before it is incremented.
                    if (logCounter++ % 1000 == 0) {
                        Logger.i("mg", TorrentFilesFragment.class.getName() + ".onItemProgressUpdated()");
                    }

                    // Rows are refreshed at most once every 777 ms
                    if (lastUpdateTime == 0 || SystemClock.uptimeMillis() - lastUpdateTime > 777) {
                        // For example, after an update at 1000 ms an event at 1500 ms is dropped
                        // (500 ms gap) and one at 1800 ms passes (800 ms).
                        lastUpdateTime = SystemClock.uptimeMillis();
                        updateListRow(item);
                    }
                }
            }
        });
    }

    private void removeListeners() {
        DownloadFacade.removeDownloadListener(TorrentFilesFragment.class.getName());
    }


    public void updateListRow(DownloadItem item) {
        // Checked on the calling thread; while a fling is under way the event is dropped, not
        // queued.
        if (notFlinging && rootView != null) {
            final ListView listView = (ListView) rootView.getTag();
            if (listView != null) {
                // Events come on download threads; the rows are looked up on the list's thread,
                // since rows read while the list lays out may be missing and their last update lost.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                // The visible range is read inside the posted task, when the list is laid out.
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int lastVisiblePosition = listView.getLastVisiblePosition();

                TorrentFilesAdapter adapter = (TorrentFilesAdapter) listView.getAdapter();

                TorrentDownloadItem torrentDownloadItem = (TorrentDownloadItem) DownloadFacade.getTorrentsArray().get(getTorrentDownloadItemId());
                // If the torrent is gone or has no file array, no row is touched.
                TorrentFileDownload[] torrentFiles = torrentDownloadItem == null ? null : torrentDownloadItem.getTorrentFiles();
                if (torrentFiles != null) {
                    for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                        if (torrentFiles[i].isProgressChanged()) {
                            // The child index is the position minus the first visible one: first
                            // visible 5 and i = 7 give child 2.
                            View view = listView.getChildAt(i - listView.getFirstVisiblePosition());
                            // The loop stops at the first missing child, so later rows wait for
                            // the next event.
                            if (view == null) break;
                            // Only files whose progress changed are redrawn.
                            postUpdateToList(listView, adapter, view, torrentFiles[i]);
                        }
                    }
                }
                    }
                });
            }
        }
    }

    /**
     * Each row update is queued as its own task on the list's thread, after the lookup loop has
     * finished.
     */
    private synchronized void postUpdateToList(final ListView listView, final TorrentFilesAdapter adapter, final View view, final TorrentFileDownload torrentFile){
        listView.post(new Runnable() {
            @Override
            public void run() {
                adapter.updateView(view, torrentFile);
            }
        });
    }

}

/*
 * Shows torrent downloads in a ListView and keeps its rows current from download events. onAttach
 * registers a listener under the class name, and onDetach removes it. Progress events update one
 * row at most every 777 ms, state changes update a row every time, and list changes refresh the
 * whole list. Every view change is posted to the list's thread. Updates are dropped while the list
 * flings, and one full refresh follows when the fling ends. The root view is inflated once and
 * reused, and its tag holds the ListView that updateList and updateListRow read.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenribex.common.view.sections.general.GeneralSection;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadItem;
import com.fenribex.download.DownloadType;
import com.fenribex.download.ProgressReadLevel;
import com.fenribex.ratings.RateAppEventListener;
import com.fenribex.util.Logger;
import com.fenribex.view.adapters.DownloadItemsHolder;
import com.fenribex.view.adapters.TorrentsAdapter;
import com.fenribex.view.toolbar.TorrentsToolbar;

public class TorrentsFragment extends BaseFragment implements GeneralSection {
   
    /**
     * Rebuilt in onAttach only when it is missing or bound to a different activity.
     */
    private TorrentsToolbar toolbar;
    /**
     * Kept across onCreateView calls; its tag is the ListView, so a null rootView means no list
     * exists yet.
     */
    private View rootView;
    // false while the list is flinging, so row updates are skipped
    boolean listUpdatesEnabled;
    
    private void addListeners() {
        final ProgressReadLevel[] readLevels = { ProgressReadLevel.TASK_PROGRESS, ProgressReadLevel.TASK_INFO };
        
        // The listener's key is the class name, which removeListeners passes to unregister it.
        DownloadFacade.addDownloadListener(new DownloadFacade.DownloadListenerImpl(TorrentsFragment.class.getName(), readLevels) {
            
            // Counts onListChanged calls on its own, while eventCount is shared by progress and
            // state events; each logs on counts 0, 1000, 2000 and so on.
            long listChangeCount;
            long eventCount;
            // Zero means no throttled row update has happened yet, so the first progress event
            // always goes through.
            long lastUpdateMillis;
            
            @Override
            public void onItemProgressUpdated(DownloadType type, DownloadItem item) {
                if (type != DownloadType.TORRENT) {
                    return;
                }
                
                if (eventCount++ % 1000 == 0) {
                    Logger.i("mg", TorrentsFragment.class.getName() + ".onItemProgressUpdated()");
                }
                
                // A single timestamp serves all items. For example, after an update at 10,000 ms,
                // an event for any torrent at 10,500 ms is skipped and one at 10,778 ms updates
                // its row.
                if (lastUpdateMillis == 0 ||
                    (SystemClock.uptimeMillis() - lastUpdateMillis > 777)) {
                    lastUpdateMillis = SystemClock.uptimeMillis();                    
                    updateListRow(item);
                }
            }
            
            @Override
            public void onItemStateChanged(DownloadType type, DownloadItem item) {
                if (type != DownloadType.TORRENT) {
                    return;
                }
                
                if (eventCount++ % 1000 == 0) {
                    Logger.i("mg", TorrentsFragment.class.getName() + ".onItemStateChanged()");
                }
                
                // State changes skip the 777 ms throttle, so a state change always reaches its row
                // unless updates are disabled.
                updateListRow(item);
            }
            
            @Override
            public void onListChanged(DownloadType type) {
                if (type != DownloadType.TORRENT) {
                    return;
                }
                
                if (listChangeCount++ % 1000 == 0) {
                    Logger.i("mg", TorrentsFragment.class.getName() + ".onListChanged()");
                }
                
                updateList();
            }
        });
    }
    
    /**
     * Synchronized on the fragment; it only queues work on the list's thread. For a full update,
     * itemView and position are ignored.
     */
    private synchronized void postUpdateToList(final ListView listView,
                                               final TorrentsAdapter adapter,
                                               boolean fullUpdate,
                                               final View itemView,
                                               final int position) {
        if (fullUpdate) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // itemView and position were captured when posted; a row recycled before this
                    // runs shows another position and is left alone.
                    if (listView.getPositionForView(itemView) == position) {
                        adapter.updateView(itemView, position);
                    }
                }
            });
        }
    }

    private void removeListeners() {
        // Must use the same key as addListeners. onAttach adds a listener each time, and this
        // removes it on detach.
        DownloadFacade.removeDownloadListener(TorrentsFragment.class.getName());
    }    
    
    @Override
    protected boolean checkPermissions() {
        // Always true; this section asks for no permissions.
        return true;
    }

    @Override
    public int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), com.devandro.free.downloadmanager.R.color.main_torrents);
    }
    
    @Override
    public SectionToolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void initialize(Bundle bundle) {
        // Writes the section number into the given bundle, which becomes the arguments; a null
        // bundle throws NullPointerException.
        bundle.putInt("BaseFragment.ARG_SECTION_NUMBER", 5);
        setArguments(bundle);
    }    
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // Keeps the toolbar when it already belongs to this activity; otherwise a new one is made,
        // for example after the fragment moves to another activity.
        if (toolbar == null ||
            toolbar.getContext() != activity) {
            toolbar = new TorrentsToolbar(activity, this);
        }

        // Paired with removeListeners in onDetach, so each attach/detach cycle registers one
        // listener and removes it again.
        addListeners();
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates. Later calls return the same view after taking it out of
        // its old parent, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(com.devandro.free.downloadmanager.R.layout.fragment_torrents, container, false);
            ListView torrentList = (ListView) rootView.findViewById(com.devandro.free.downloadmanager.R.id.torrents_list);
            
            // The adapter wraps the array from DownloadFacade.getTorrentsArray(); mainActivity
            // comes from BaseFragment.
            TorrentsAdapter adapter = new TorrentsAdapter(mainActivity,
                    new DownloadItemsHolder(DownloadFacade.getTorrentsArray()));
            torrentList.setAdapter(adapter);

            torrentList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                }
    
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Reads the flag before it is overwritten, so a change out of the fling state
                    // can be detected.
                    boolean wasFlinging = !listUpdatesEnabled;
                    listUpdatesEnabled = (scrollState != SCROLL_STATE_FLING);
                    // Updates dropped during the fling are made up by one full refresh as it ends.
                    if (wasFlinging && listUpdatesEnabled) {
                        updateList();
                    }
                }
            });
            
            // Updates are enabled only once the list, adapter and scroll listener exist.
            listUpdatesEnabled = true;
            // The ListView is stored as the tag so that update calls from other threads can reach
            // it without a view lookup.
            rootView.setTag(torrentList);
        } else {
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
        removeListeners();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        if (mainActivity != null) {
            // Runs on every resume while an activity is attached; checkAndShow decides what
            // happens.
            RateAppEventListener.INSTANCE.checkAndShow(mainActivity, DownloadType.TORRENT);
        }
    }    
    
    public void updateList() {
        // Called from download event threads and from the scroll listener when a fling ends.
        if (!listUpdatesEnabled) {
            return;
        }
        
        if (rootView == null) {
            return;
        }
        
        ListView torrentList = (ListView) rootView.getTag();
        if (torrentList == null) {
            return;
        }
        
        TorrentsAdapter adapter = (TorrentsAdapter) torrentList.getAdapter();
        // A null view and position -1 are placeholders; a full update does not use them.
        postUpdateToList(torrentList, adapter, true, null, -1);
    }
    
    public void updateListRow(final DownloadItem item) {
        if (!listUpdatesEnabled) {
            return;
        }
        
        if (rootView == null) {
            return;
        }
        
        final ListView torrentList = (ListView) rootView.getTag();
        if (torrentList == null) {
            return;
        }
        
        // Events come on download threads; the row is looked up on the list's thread, since a row
        // read while the list lays out may be missing and its last update lost.
        torrentList.post(new Runnable() {
            @Override
            public void run() {
        // Only visible rows have views. An index outside this range, including -1, means there is
        // no row to update.
        final int firstListItemPosition = torrentList.getFirstVisiblePosition();
        final int lastListItemPosition = torrentList.getLastVisiblePosition();
        
        TorrentsAdapter adapter = (TorrentsAdapter) torrentList.getAdapter();
        
        int index = adapter.getItemIndex(item); 
        if (index < firstListItemPosition || index > lastListItemPosition) {
            return;
        }
        
        // Child views are numbered from the first visible row. For example, first visible 10 and
        // index 12 give child 2.
        final View view = torrentList.getChildAt(index - torrentList.getFirstVisiblePosition());
        if (view == null) {
            return;
        }
    
        // Queued once more, so the row refresh runs in a later message and checks its position
        // again before drawing.
        postUpdateToList(torrentList, adapter, false, view, index);
            }
        });
    }
}

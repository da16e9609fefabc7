/*
 * Shows file downloads in a ListView and keeps it current from download events. onAttach registers
 * a listener under the class name; its callbacks, which may arrive on download threads, call
 * updateList or updateListRow, and these post work to the ListView so adapter changes run on its
 * thread. The root view is inflated once and reused, with the ListView kept as its tag, and
 * updates are dropped while the list is flinging.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.general.GeneralSection;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadItem;
import com.fenribex.download.DownloadType;
import com.fenribex.download.ProgressReadLevel;
import com.fenribex.ratings.RateAppEventListener;
import com.fenribex.util.Logger;
import com.fenribex.util.UIUtils;
import com.fenribex.view.adapters.ActiveDownloadsAdapter;
import com.fenribex.view.adapters.DownloadItemsHolder;
import com.fenribex.view.dialogs.AddDownloadLinkDialog;
import com.fenribex.view.toolbar.ActiveDownloadsToolbar;

/**
 * Displays a list of active downloads
 *
 */
public class ActiveDownloadsFragment extends BaseFragment implements GeneralSection {

    /**
     * Inflated once in onCreateView and kept across view recreations; its tag holds the ListView
     * that the update methods look up.
     */
    private View rootView;
    private ActiveDownloadsToolbar toolbar;

    /**
     * False while the list is flinging, so list and row updates are dropped until scrolling slows;
     * set true once the view is built.
     */
    boolean allowListUpdates;

    public ActiveDownloadsFragment() {
    }

    public void updateList() {
        if (allowListUpdates && (rootView != null)) {
		    ListView listView = (ListView) rootView.getTag();
		    if (listView != null) {
		    	ActiveDownloadsAdapter adapter = (ActiveDownloadsAdapter) listView.getAdapter();
		        postUpdateToList(listView, adapter, true, null, -1);
		    }
	    }
    }
    
    /**
     * Queues either a full refresh (update true) or a redraw of one row on the list's message
     * queue; rowView and position are ignored when update is true, which is why updateList passes
     * null and -1.
     */
    private synchronized void postUpdateToList(final ListView listView, final ActiveDownloadsAdapter adapter, final boolean update, final View rowView, final int position) {
    	if (update) {
    		listView.post(new Runnable() {
				@Override
				public void run() {
	            	adapter.notifyDataSetChanged();
				}
            });
    	}
    	else {
    		listView.post(new Runnable() {
				@Override
				public void run() {
	            	adapter.updateValues(rowView, position);
				}
        	});
    	}
    	
    }
    
    public void updateListRow(final DownloadItem task) {
        if (allowListUpdates && (rootView != null)) {
		    final ListView listView = (ListView) rootView.getTag();
		    if (listView != null) {
		        // Events come on download threads; the row is looked up on the list's thread, since
		        // a row read while the list lays out may be missing and its last update lost.
		        listView.post(new Runnable() {
		            @Override
		            public void run() {
                int firstPosition = listView.getFirstVisiblePosition();
                int lastPosition = listView.getLastVisiblePosition();
                
                ActiveDownloadsAdapter adapter = (ActiveDownloadsAdapter) listView.getAdapter();
                int index = adapter.getItemIndex(task);
                // Only visible rows have a child view, so any index outside the range, negative
                // included, is skipped. With positions 10 to 15 visible, item 12 maps to child 2.
                if ((index >= firstPosition) && (index <= lastPosition)) {
                    View rowView = listView.getChildAt(index - firstPosition);
                    if (rowView != null) {
                    	// This posts again, so the redraw runs in a later message after this
                    	// lookup.
                    	postUpdateToList(listView, adapter, false, rowView, index);
                    }
                }
		            }
		        });
		    }
	    }
    }

    @Override
    public SectionToolbar getToolbar() {
        return toolbar;
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
        	rootView = inflater.inflate(R.layout.fragment_active_downloads, container, false);
            
            ListView list = (ListView) rootView.findViewById(R.id.active_downloads_list);
            list.setAdapter(new ActiveDownloadsAdapter(mainActivity, new DownloadItemsHolder(DownloadFacade.getFilesArray())));
            list.setOnScrollListener(new AbsListView.OnScrollListener() {
    			@Override
    			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
    			
    			@Override
    			public void onScrollStateChanged(AbsListView view, int scrollState) {
    				ActiveDownloadsFragment.this.allowListUpdates = (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING);
    			}
    		});
    		allowListUpdates = true;
    		FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
    		UIUtils.fixFabMargins(mainActivity, fab);
            fab.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				AddDownloadLinkDialog.newInstance().showDialog(mainActivity);
    			}
    		});
        	rootView.setTag(list);
        }
        else {
        	// A reused view may still belong to the previous container, and adding a view that
        	// already has a parent throws, so it is detached first.
        	ViewGroup parent = (ViewGroup)rootView.getParent();
        	if (parent != null) {
        		parent.removeView(rootView);
        	}
        }
        return rootView;
    }
    
    @Override
	public void onResume() {
		super.onResume();
		if(mainActivity != null) {
			// On every resume, lets the rating helper decide whether to show its prompt for file
			// downloads.
			RateAppEventListener.INSTANCE.checkAndShow(mainActivity, DownloadType.FILE);
		}
	}

    @Override
    public int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), R.color.main_active_downloads);
    }
    
    @Override
    public void initialize(Bundle args) {
        // BaseFragment.getSectionNumber reads this key, so arguments must be set here before that
        // method is called.
        args.putInt("BaseFragment.ARG_SECTION_NUMBER", 4);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The toolbar is tied to an activity context, so it is rebuilt when attaching to a
        // different activity.
        if ((toolbar == null) || (toolbar.getContext() != activity)) {
            toolbar = new ActiveDownloadsToolbar(activity, this);
        }
    	addListeners();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    	removeListeners();
    }
    
    @Override
    protected boolean checkPermissions() {
        // Returning true makes BaseFragment.onViewCreated dim the view while storage is
        // uninitialized and permission is missing.
        return true;
    }

	private void addListeners() {
		DownloadFacade.addDownloadListener(new DownloadFacade.DownloadListenerImpl(ActiveDownloadsFragment.class.getName(), new ProgressReadLevel[]{ProgressReadLevel.TASK_PROGRESS}) {
			private long listChangeCount;
			private long eventCount;
			private long lastProgressUpdateTime;

			@Override
		    public void onItemProgressUpdated(DownloadType type, DownloadItem task) {
                if (type == DownloadType.FILE) {
    				// Post-increment logs the first event and then every 1000th; eventCount is
    				// shared with state changes.
    				if (eventCount++ % 1000 == 0) {
    					Logger.i("mg", ActiveDownloadsFragment.class.getName() + ".onItemProgressUpdated()");
    				}
                	// throttle row redraws while progress is streaming in
                	if ((lastProgressUpdateTime == 0) || ((SystemClock.uptimeMillis() - lastProgressUpdateTime) > 777)) {
                		// With events at 1000, 1500 and 1800 ms uptime, the first passes because
                		// no update came before, 1500 is dropped (500 ms) and 1800 passes (800 ms
                		// > 777); a dropped update is not replayed.
                		lastProgressUpdateTime = SystemClock.uptimeMillis();
                    	updateListRow(task);
                	}
                }
    		}

			@Override
		    public void onItemStateChanged(DownloadType type, DownloadItem task) {
                if (type == DownloadType.FILE) {
                	if (eventCount++ % 1000 == 0) {
    					Logger.i("mg", ActiveDownloadsFragment.class.getName() + ".onItemStateChanged()");
                	}
                	// State changes skip the time throttle, so each one reaches updateListRow even
                	// if the last progress tick was dropped.
                	updateListRow(task);
                }
    		}
			
			@Override
			public void onListChanged(DownloadType type) {
                if (type == DownloadType.FILE) {
    				if (listChangeCount++ % 1000 == 0) {
    					Logger.i("mg", ActiveDownloadsFragment.class.getName() + ".onListChanged()");
    				}
                    updateList();
                }
			}
    	});
	}
	
	private void removeListeners() {
		DownloadFacade.removeDownloadListener(ActiveDownloadsFragment.class.getName());
    }
}

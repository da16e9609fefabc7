/*
 * Lists the finished downloads of one category, or a placeholder when none match. onCreateView
 * inflates the view once and keeps it, so later calls detach it from its old parent and return it
 * again. refresh takes every finished download from DownloadFacade, keeps those the subclass's
 * downloadMatchesCategory accepts, sorts them by the "de_sort_mode" preference and sets a new
 * adapter. refresh does nothing until the view exists, so the call in onAttach only matters on a
 * reattach after the view was built.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.devandro.free.downloadmanager.R;
import com.fenribex.MainActivity;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.core.FileDownload;
import com.fenribex.download.core.TorrentDownload;
import com.fenribex.misc.FileCategories;
import com.fenribex.util.FileUtils;
import com.fenribex.util.PreferencesUtils;
import com.fenribex.view.adapters.DownloadsExplorerContentAdapter;
import com.fenribex.view.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base fragment listing the finished downloads of one category
 */
abstract public class DownloadsExplorerContentFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; refresh passes it twice to the adapter.
     */
    private MainActivity mainActivity;
    /**
     * Built once and kept across onCreateView calls, so the list and placeholder survive view
     * recreation.
     */
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_downloads_explorer_content, container, false);

            RecyclerView downloadList = (RecyclerView) contentView.findViewById(R.id.download_explorer_content_list);
            downloadList.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
            downloadList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

            // The layout manager is set before this first fill, so the adapter has a layout to
            // draw into.
            refresh();

        } else {  // support fragment's root view reuse
            // The kept view may still hang in the previous container, and Android throws when a
            // view that already has a parent is added again.
            ViewGroup parent = (ViewGroup)contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }

        return contentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is a MainActivity.
        this.mainActivity = (MainActivity) activity;
        // This acts only if the view survives from an earlier attach; on the first attach,
        // contentView is still null.
        refresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mainActivity = null;
    }

    public void refresh() {
        // Before onCreateView there are no views to fill, so the call is skipped.
        if (contentView != null) {
            View placeholder = contentView.findViewById(R.id.download_explorer_content_placeholder);
            RecyclerView downloadList = (RecyclerView) contentView.findViewById(R.id.download_explorer_content_list);

            // filterDownloads returns a new list, so the in-place sort below never reorders the
            // list the facade returned.
            List finishedDownloads = filterDownloads(DownloadFacade.getAllFinishedDownloads());

            if (finishedDownloads.isEmpty()) {
                downloadList.setVisibility(View.GONE);
                placeholder.setVisibility(View.VISIBLE);
            } else {
                placeholder.setVisibility(View.GONE);
                downloadList.setVisibility(View.VISIBLE);
                // A fresh adapter is made on every refresh rather than the old one being updated.
                downloadList.setAdapter(new DownloadsExplorerContentAdapter(mainActivity, mainActivity, sort(finishedDownloads)));
            }
        }
    }

    private List filterDownloads(List downloads) {
        // Matching items keep the order the facade gave them.
        List result = new ArrayList();
        for (Object item : downloads) {
            if (downloadMatchesCategory(item)) {
                result.add(item);
            }
        }
        return result;
    }

    private List sort(List downloads) {
        // Collections.sort is stable and sorts in place, so the returned list is the same list
        // passed in.
        Collections.sort(downloads, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                // Result stays 1 when o1 is not a FileDownload and o2 is one, which puts the file
                // download first.
                int result = 1;
                // The preference is read on every comparison. When it is unset, 0 (newest first)
                // applies.
                switch (PreferencesUtils.getInt(getActivity(), "de_sort_mode", 0)) {
                    case 0: { // by date, newest first
                        // In every mode, FileDownloads sort ahead of all other items. Items that
                        // are not FileDownloads are cast to TorrentDownload, so they must be of
                        // that type.
                        if (o1 instanceof FileDownload && o2 instanceof FileDownload) {
                            FileDownload d1 = (FileDownload)o1;
                            FileDownload d2 = (FileDownload)o2;
                            // A download with no finished time keeps result 1 and sinks below the
                            // others; two with none compare equal.
                            if (d1.getFinished() != null) {
                                // Negating the comparison puts the later time first. For example,
                                // if d1 finished after d2, compareTo is positive, the result is
                                // negative, and d1 leads.
                                result = d2.getFinished() != null ? -d1.getFinished().compareTo(d2.getFinished()) : -1;
                            } else if (d2.getFinished() == null) {
                                result = 0;
                            }
                        } else if (o1 instanceof FileDownload) {
                            result = -1;
                        } else if (! (o2 instanceof FileDownload)) {
                            TorrentDownload d1 = (TorrentDownload)o1;
                            TorrentDownload d2 = (TorrentDownload)o2;
                            if (d1.getFinished() != null) {
                                result = d2.getFinished() != null ? -d1.getFinished().compareTo(d2.getFinished()) : -1;
                            } else if (d2.getFinished() == null) {
                                result = 0;
                            }
                        }
                        break;
                    }
                    case 1: { // by date, oldest first
                        if (o1 instanceof FileDownload && o2 instanceof FileDownload) {
                            FileDownload d1 = (FileDownload)o1;
                            FileDownload d2 = (FileDownload)o2;
                            // Null finished times sort first in this mode; two nulls compare equal.
                            result = d1.getFinished() != null ? (d2.getFinished() != null ? d1.getFinished().compareTo(d2.getFinished()) : 1) : (d2.getFinished() != null ? -1 : 0);
                        } else if (o1 instanceof FileDownload) {
                            result = -1;
                        } else if (! (o2 instanceof FileDownload)) {
                            TorrentDownload d1 = (TorrentDownload)o1;
                            TorrentDownload d2 = (TorrentDownload)o2;
                            // For torrents, null finish times also sort first, and two nulls
                            // compare equal.
                            result = d1.getFinished() != null ? (d2.getFinished() != null ? d1.getFinished().compareTo(d2.getFinished()) : 1) : (d2.getFinished() != null ? -1 : 0);
                        }
                        break;
                    }
                    case 2: { // by name, ascending
                        if (o1 instanceof FileDownload && o2 instanceof FileDownload) {
                            FileDownload d1 = (FileDownload)o1;
                            FileDownload d2 = (FileDownload)o2;
                            // Names are compared lowercased, so "Beta" and "alpha" become "beta"
                            // and "alpha", and alpha comes first. A null name on d1 gives -1
                            // whatever d2 holds.
                            result = d1.getFileName() == null ? -1 : d2.getFileName() != null ? d1.getFileName().toLowerCase().compareTo(d2.getFileName().toLowerCase()) : 1;
                        } else if (o1 instanceof FileDownload) {
                            result = -1;
                        } else if (! (o2 instanceof FileDownload)) {
                            TorrentDownload d1 = (TorrentDownload)o1;
                            TorrentDownload d2 = (TorrentDownload)o2;
                            result = d1.getTorrentFileName() == null ? -1 : d2.getTorrentFileName() != null ? d1.getTorrentFileName().toLowerCase().compareTo(d2.getTorrentFileName().toLowerCase()) : 1;
                        }
                        break;
                    }
                    case 3: { // by name, descending
                        if (o1 instanceof FileDownload && o2 instanceof FileDownload) {
                            FileDownload d1 = (FileDownload)o1;
                            FileDownload d2 = (FileDownload)o2;
                            // Only the name comparison is negated. A null d1 name still yields -1,
                            // so unnamed downloads come first in both name orders.
                            result = d1.getFileName() == null ? -1 : d2.getFileName() != null ? -d1.getFileName().toLowerCase().compareTo(d2.getFileName().toLowerCase()) : 1;
                        } else if (o1 instanceof FileDownload) {
                            result = -1;
                        } else if (! (o2 instanceof FileDownload)) {
                            TorrentDownload d1 = (TorrentDownload)o1;
                            TorrentDownload d2 = (TorrentDownload)o2;
                            result = d1.getTorrentFileName() == null ? -1 : d2.getTorrentFileName() != null ? -d1.getTorrentFileName().toLowerCase().compareTo(d2.getTorrentFileName().toLowerCase()) : 1;
                        }
                        break;
                    }
                    // An unknown mode makes every pair equal. The stable sort then keeps the
                    // filtered order.
                    default:
                        result = 0;
                        break;
                }
                return result;
            }
        });

        return downloads;
    }

    /**
     * Template method for the subclasses
     * @param download finished download to check against the category
     */
    abstract protected boolean downloadMatchesCategory(Object download);

    /**
     * Only FileDownloads can match: their file name's extension is mapped to a category number and
     * compared with the one given.
     */
    protected boolean fileDownloadMatchesCategory(Object download, int category) {
        return (download instanceof FileDownload) && FileCategories.getCategory(FileUtils.getExtension(((FileDownload)download).getFileName())) == category;
    }
}

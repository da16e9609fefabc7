/*
 * Shows browsing history in a RecyclerView, loaded one calendar month at a time from newest to
 * oldest. cursorMonth marks the next month to fetch and moves back one month per load. latestMonth
 * stays at the month in effect when the dates were last set. firstVisitDate bounds how far back
 * loading goes, and lastVisitDate detects new visits. loadHistoryList resets all of this and fills
 * the first page. The endless-scroll listener then calls loadMoreHistoryItems for older months.
 * refreshHistoryList, run on reattach, reloads only the latest months when a newer visit exists.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.TopAppSectionManager;
import com.fenribex.common.view.sections.browser.HistorySection;
import com.fenribex.common.view.toolbar.HistoryToolbar;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.dao.BrowsingHistoryEntity;
import com.fenribex.history.BrowsingHistoryManager;
import com.fenribex.view.adapters.HistoryAdapter;
import com.fenribex.view.dialogs.RemoveHistoryDialog;
import com.fenribex.view.recyclerview.EndlessRecyclerViewScrollListener;
import com.fenribex.view.widget.DividerItemDecoration;
import com.fenribex.view.widget.ItemClickSupport;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class HistoryFragment extends BaseFragment implements HistorySection {

    private Date firstVisitDate;
    private Date lastVisitDate;
    private MonthStartTime latestMonth;
    private MonthStartTime cursorMonth;
    private View rootView;
    private HistoryToolbar toolbar;

    /**
     * Full reload. setDates must run first, because it rebuilds both month cursors at the current
     * month before the first page is fetched.
     */
    private void loadHistoryList() {
        setDates();
        long numOfHistoryItems = BrowsingHistoryManager.instance.getBrowsingHistoryCount();
        showPlaceholderOrHistoryList(numOfHistoryItems == 0);
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.history_list);
        listView.setAdapter(new HistoryAdapter(getContext(), loadLastBrowsingHistory()));
        // An empty current month would leave the list blank (the endless scroll only asks for more
        // once rows exist), so older months are loaded until one has entries.
        if (numOfHistoryItems > 0 && listView.getAdapter().getItemCount() == 0) {
            loadMoreHistoryItems(listView);
        }
    }

    /**
     * Fetches one month, from the start of cursorMonth up to the start of the month after it, and
     * then moves the cursor back. A cursor at month 5 loads from the start of month 5 to the start
     * of month 6 and leaves the cursor at month 4. copy() keeps nextMonth from moving the cursor
     * itself.
     */
    private List loadLastBrowsingHistory() {
        Date startDate = cursorMonth.getDate();
        Date endDate = cursorMonth.copy().nextMonth().getDate();
        cursorMonth.previousMonth();
        return BrowsingHistoryManager.instance.getLastBrowsingHistory(startDate, endDate);
    }

    final void loadMoreHistoryItems(RecyclerView recyclerView) {
        HistoryAdapter historyAdapter = (HistoryAdapter) recyclerView.getAdapter();
        List values = loadLastBrowsingHistory();

        // Skips empty months until one has entries or the cursor's month ends before the oldest
        // visit. Because firstVisitDate falls back to the epoch when no history exists, the loop
        // always ends. For example, with the first visit in March, a cursor at March is still
        // loaded and one at February stops the loop.
        while (values.isEmpty() && cursorMonth.copy().nextMonth().getDate().compareTo(firstVisitDate) > 0) {
            values = loadLastBrowsingHistory();
        }

        historyAdapter.add(values);
    }

    /**
     * Clicks on the row's delete view open a confirmation dialog carrying the id and position.
     * Clicks anywhere else open the URL. Rows that are not history entities are ignored.
     */
    final void onHistoryItemClicked(RecyclerView recyclerView, int position, View v) {
        Object model = ((HistoryAdapter) recyclerView.getAdapter()).getItem(position);

        if (model instanceof BrowsingHistoryEntity) {
            BrowsingHistoryEntity browsingHistory = (BrowsingHistoryEntity) model;

            if (v.getId() == R.id.h_delete) {
                RemoveHistoryDialog.newInstance(browsingHistory.getId(), browsingHistory.getTitle(), position).showDialog(mainActivity);
            } else {
                TopAppSectionManager.openUrlInNewOrCurrentTab(mainActivity, browsingHistory.getUrl());
            }
        }
    }

    /**
     * Only acts when the newest stored visit is later than lastVisitDate. The range spans
     * latestMonth and the month after it, so visits made after the calendar moved past latestMonth
     * are still caught. These rows are passed to the adapter at position 0, and lastVisitDate is
     * advanced so the same visits do not trigger again.
     */
    private void refreshHistoryList() {
        long numOfHistoryItems = BrowsingHistoryManager.instance.getBrowsingHistoryCount();
        showPlaceholderOrHistoryList(numOfHistoryItems == 0);

        if (numOfHistoryItems > 0) {
            BrowsingHistoryEntity browsingHistory = BrowsingHistoryManager.instance.getLastBrowsingHistory();

            if (browsingHistory != null && browsingHistory.getVisitDate() != null) {
                if (lastVisitDate.compareTo(browsingHistory.getVisitDate()) < 0) {
                    Date startDate = latestMonth.getDate();
                    Date endDate = latestMonth.copy().nextMonth().nextMonth().getDate();
                    List values = BrowsingHistoryManager.instance.getLastBrowsingHistory(startDate, endDate);
                    RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.history_list);
                    HistoryAdapter adapter = (HistoryAdapter) listView.getAdapter();
                    adapter.set(0, values);
                    lastVisitDate = browsingHistory.getVisitDate();
                }
            }
        }
    }

    /**
     * Deletes only when the row at position still has the given id. If the list changed while the
     * dialog was open and the position went stale, nothing is deleted.
     */
    private void removeHistoryItem(RecyclerView recyclerView, Long id, int position) {
        HistoryAdapter adapter = (HistoryAdapter) recyclerView.getAdapter();
        Object mdl = adapter.getItem(position);
        if (mdl instanceof BrowsingHistoryEntity) {
            BrowsingHistoryEntity bh = (BrowsingHistoryEntity) mdl;

            if (bh.getId().equals(id)) {
                BrowsingHistoryManager.instance.delete(bh);
                adapter.remove(bh, position);
            }
        }
    }

    /**
     * When no first visit is found, the previous firstVisitDate is kept, or the epoch if there is
     * none. lastVisitDate falls back to now in the same way. Both months restart at the current
     * month.
     */
    private void setDates() {
        latestMonth = new MonthStartTime();
        cursorMonth = new MonthStartTime();

        BrowsingHistoryEntity browsingHistory = BrowsingHistoryManager.instance.getFirstBrowsingHistory();
        if (browsingHistory != null) {
            this.firstVisitDate = browsingHistory.getVisitDate();
        }

        if (this.firstVisitDate == null) {
            this.firstVisitDate = new Date(0);
        }

        browsingHistory = BrowsingHistoryManager.instance.getLastBrowsingHistory();
        if (browsingHistory != null) {
            this.lastVisitDate = browsingHistory.getVisitDate();
        }

        if (this.lastVisitDate == null) {
            this.lastVisitDate = new Date();
        }
    }

    private void showPlaceholderOrHistoryList(boolean showPlaceholder) {
        View historyPlaceholder = rootView.findViewById(R.id.history_placeholder);
        RecyclerView historyList = (RecyclerView) rootView.findViewById(R.id.history_list);

        if (showPlaceholder) {
            historyList.setVisibility(View.GONE);
            historyPlaceholder.setVisibility(View.VISIBLE);
        } else {
            historyPlaceholder.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean checkPermissions() {
        return false;
    }

    @Override
    public int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), R.color.main_history);
    }

    @Override
    public SectionToolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void initialize(Bundle args) {
        args.putInt("BaseFragment.ARG_SECTION_NUMBER", 11);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The toolbar is bound to an activity, so it is rebuilt when the fragment attaches to a
        // different one.
        if (toolbar == null || toolbar.getContext() != activity) {
            toolbar = new HistoryToolbar(activity, this);
        }

        // A retained view means the fragment is coming back, so only newer visits are merged
        // instead of reloading everything.
        if (rootView != null) {
            refreshHistoryList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history, container, false);
            final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.history_list);
            LinearLayoutManager layoutManager = new PADisabledLinearLayoutManager(rootView.getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            // Each load-more request pulls at least one older month through loadMoreHistoryItems;
            // the page counts it receives are not used.
            recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
                @Override
                public void onLoadMore(final int page, final int totalItemsCount) {
                    loadMoreHistoryItems(recyclerView);
                }
            });

            ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    onHistoryItemClicked(recyclerView, position, v);
                }
            });

            // Runs only when the view is first built. A reused view keeps its loaded months and
            // cursor.
            loadHistoryList();
        } else {
            // A reused root is detached from its old container, since an Android view can have
            // only one parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();

            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void refresh() {
        if (rootView != null) {
            loadHistoryList();
        }
    }

    @Override
    public void removeHistoryItem(Long id, int position) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.history_list);
        removeHistoryItem(recyclerView, id, position);
    }

    /**
     * Year plus zero-based month, as Calendar.MONTH returns it. nextMonth and previousMonth change
     * the object in place and return it for chaining, so callers use copy() when the original must
     * stay put.
     */
    static class MonthStartTime {

        private int year;
        private int month;

        public MonthStartTime() {
            Calendar cal = GregorianCalendar.getInstance();
            this.year = cal.get(Calendar.YEAR);
            this.month = cal.get(Calendar.MONTH);
        }

        public MonthStartTime copy() {
            // The constructor first reads the current month, and those values are then overwritten
            // with this object's own.
            MonthStartTime that = new MonthStartTime();
            that.year = this.year;
            that.month = this.month;
            return that;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MonthStartTime that = (MonthStartTime) o;

            return this.year == that.year && this.month == that.month;
        }

        /**
         * Local midnight on day 1 of the month in the default time zone, used as an inclusive
         * start and exclusive end of query ranges.
         */
        public Date getDate() {
            return new GregorianCalendar(year, month, 1).getTime();
        }

        @Override
        public int hashCode() {
            return year * 31 + month;
        }

        /**
         * Wraps December to January of the next year: month 11 becomes month 0 and the year
         * increases by 1.
         */
        public MonthStartTime nextMonth() {
            int next = month + 1;

            if (next > 11) {
                ++year;
                next = 0;
            }

            month = next;
            return this;
        }

        /**
         * Wraps January to December of the previous year: month 0 becomes month 11 and the year
         * decreases by 1.
         */
        public MonthStartTime previousMonth() {
            int prev = month - 1;

            if (prev < 0) {
                --year;
                prev = 11;
            }

            month = prev;
            return this;
        }

    }

    /**
     * Linear layout that turns off predictive item animations, so adapter changes run only simple
     * animations.
     */
    static class PADisabledLinearLayoutManager extends LinearLayoutManager {

        public PADisabledLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

    }
}

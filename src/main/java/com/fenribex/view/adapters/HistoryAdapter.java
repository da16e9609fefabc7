/*
 * Shows browsing-history entries in a RecyclerView as one flat list of day headers, each followed
 * by that day's entries. ElementsHolder keeps each appended batch as a section, which is a TreeMap
 * keyed by the negated yyyyMMdd number of the visit day. It mirrors all sections into one flat
 * items list of header strings and entity objects, and the adapter's count, view types and
 * bindings all read that list. View type 0 is a header string and type 1 an entity.
 * ElementSearcher walks the sections to map a flat position back to its section, day key and place
 * in the day, which removal uses to keep sections and items in step.
 */
package com.fenribex.view.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.image.ImageFacade;
import com.fenribex.dao.BrowsingHistoryEntity;
import com.fenribex.util.Logger;
import com.fenribex.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class HistoryAdapter extends RecyclerView.Adapter {

    /**
     * Read by ElementsHolder to look up the today and yesterday header strings.
     */
    Context context;

    private ElementsHolder elementsHolder;

    /**
     * Formats a day as an eight-digit yyyyMMdd number. Year, month and day run from most to least
     * significant, so comparing these numbers orders days chronologically. One instance is shared
     * by all adapters.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /**
     * Holds the row views for one history entry, view type 1.
     */
    static class HistoryElementViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public TextView description;

        public ImageView icon;

        public HistoryElementViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.h_icon);
            title = (TextView) view.findViewById(R.id.h_title);
            description = (TextView) view.findViewById(R.id.h_description);
            view.findViewById(R.id.h_delete);
        }

    }

    /**
     * Holds the header text view for a day label, view type 0.
     */
    static class DateViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;

        public DateViewHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(R.id.h_date);
        }

    }

    /**
     * The first append finds items still null, builds it empty through getItemCount while sections
     * is still empty, then fills it from the new section.
     */
    public HistoryAdapter(Context context, List elements) {
        this.context = context;
        elementsHolder = new ElementsHolder(this);
        elementsHolder.append(elements);
    }

    private void configureDateViewHolder(String item, DateViewHolder viewHolder) {
        viewHolder.dateText.setText(item);
    }

    /**
     * Falls back to the URL path when the entry has no title, and shows the URL's domain as the
     * description.
     */
    private void configureHistoryViewHolder(BrowsingHistoryEntity item,
                                            HistoryElementViewHolder viewHolder) {

        String title = TextUtils.isEmpty(item.getTitle()) ? Utils.getPathFromUrl(item.getUrl()) : item.getTitle();
        String domain = Utils.getDomainFromUrl(item.getUrl());
        String icon = item.getFavIcon();

        viewHolder.title.setText(title);
        viewHolder.description.setText(domain);
        // Padding is set in both branches because holders are recycled. A real favicon fills the
        // view, while the placeholder gets 8 pixels of inset. Without the reset, a row reused from
        // the other case would keep the wrong padding.
        if (!TextUtils.isEmpty(icon)) {
            viewHolder.icon.setPadding(0, 0, 0, 0);
            ImageFacade.load(viewHolder.icon, icon);
        } else {
            viewHolder.icon.setPadding(8, 8, 8, 8);
            viewHolder.icon.setImageDrawable(ContextCompat.getDrawable(viewHolder.icon.getContext(), R.drawable.ic_favicon_placeholder));
        }
    }

    /**
     * Adds a further batch as a new section below the existing rows. Its days get their own
     * headers even if an earlier batch already has a header for the same day.
     */
    public void add(List elements) {
        elementsHolder.append(elements);
    }

    /**
     * Returns either a header String or a BrowsingHistoryEntity, depending on what sits at that
     * position.
     */
    public Object getItem(int i) {
        return elementsHolder.getElement(i);
    }

    @Override
    public int getItemCount() {
        return elementsHolder.getSize();
    }

    @Override
    public int getItemViewType(int position) {
        return elementsHolder.getElementType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The holder's own view type decides the cast, so it matches what onCreateViewHolder built
        // for this position.
        Object item = elementsHolder.getElement(i);
        switch (viewHolder.getItemViewType()) {
            case 0:
                configureDateViewHolder((String) item, (DateViewHolder) viewHolder);
                break;
            case 1:
                configureHistoryViewHolder((BrowsingHistoryEntity) item, (HistoryElementViewHolder) viewHolder);
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        // Types match getElementType: 0 inflates a day header, 1 an entry row.
        switch (viewType) {
            case 0:
                viewHolder = new DateViewHolder(inflater.inflate(R.layout.history_sub_header, viewGroup, false));
                break;
            case 1:
                viewHolder = new HistoryElementViewHolder(inflater.inflate(R.layout.history_item, viewGroup, false));
                break;
        }

        return viewHolder;
    }

    /**
     * Removes only when the row at i is this exact object, compared by identity. Headers are
     * strings, so this also guarantees that i points at an entry and not at a label, which
     * ElementsHolder.remove relies on.
     */
    public void remove(BrowsingHistoryEntity item, int i) {
        Object content = getItem(i);
        if (content == item) {
            elementsHolder.remove(item, i);
        }
    }

    /**
     * Stores a freshly grouped batch as section i; see ElementsHolder.replace for which rows of
     * the list change.
     */
    public void set(int i, List elements) {
        elementsHolder.replace(i, elements);
    }

    /**
     * Owns the data behind the adapter. sections holds one sorted day map per appended batch, in
     * append order. items is the flattened view, built lazily and afterwards edited in place,
     * listing for each section and each day in key order the header string and then that day's
     * entries.
     */
    static class ElementsHolder {

        private final List sections;

        private HistoryAdapter adapter;

        private List items;

        ElementsHolder(HistoryAdapter adapter) {
            this.adapter = adapter;
            this.sections = new ArrayList();
        }

        /**
         * Flattens one section onto the end of items: for each day, in ascending key order and so
         * newest day first, a header string then the entries. The key is negated back to the
         * yyyyMMdd number before formatting. If formatting throws, the error is logged and neither
         * that day's header nor its entries are added.
         */
        private void addElements(Map groupedElements) {
            for (Map.Entry<Integer, List<BrowsingHistoryEntity>> entry : (Set<Map.Entry<Integer, List<BrowsingHistoryEntity>>>)
                    groupedElements.entrySet()) {
                try {
                    items.add(daysToString(-entry.getKey()));
                    for (BrowsingHistoryEntity site : entry.getValue()) {
                        items.add(site);
                    }
                } catch (ParseException e) {
                    Logger.e("mg", e.getMessage(), e);
                }
            }
        }

        private int calculateSize() {
            for (int i = 0; i < sections.size(); i++) {
                calculateSize(i);
            }
            return 0;
        }

        private int calculateSize(int index) {
            return calculateSize((Map) sections.get(index));
        }

        /**
         * Counts the rows a section occupies: one header per day plus its entries, so days with 3
         * and 1 entries give 4 + 2 = 6.
         */
        private int calculateSize(Map elements) {

            int totalSize = 0;
            for (Map.Entry<Integer, List<BrowsingHistoryEntity>> entry : (Set<Map.Entry<Integer, List<BrowsingHistoryEntity>>>)
                    elements.entrySet()) {
                totalSize += 1 + entry.getValue().size();
            }

            return totalSize;
        }

        /**
         * Takes a positive yyyyMMdd number. It returns the today or yesterday string when the
         * number matches, and otherwise parses it back to a Date and formats it in the default
         * medium date style.
         */
        private String daysToString(int days) throws ParseException {

            int today = toDays(new Date());
            String dateString;

            // Yesterday is taken from the calendar, so on the 1st of a month it is the last day of
            // the month before.
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            if(today == days) {
                dateString = adapter.context.getString(R.string.browsing_history_msg_today);
            } else if(toDays(yesterday.getTime()) == days) {
                dateString = adapter.context.getString(R.string.browsing_history_msg_yesterday);
            } else {
                Date visitDate = dateFormat.parse(Integer.toString(days));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(visitDate);
                dateString = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM).format(visitDate);
            }

            return dateString;
        }

        /**
         * Runs only while items is null, building the flat list once from every stored section.
         * Afterwards append, remove and replace edit items directly.
         */
        private void initializeElements() {
            if (items == null) {
                int totalSize = calculateSize();
                items = new ArrayList(totalSize);
                for (Map sortedElements : (List<Map>) sections) {
                    addElements(sortedElements);
                }
            }
        }

        /**
         * subList is a live view of the first replaceSize rows. clear removes them from items, and
         * each add inserts into items at the end of the view, so the new rows land at the front
         * ahead of the untouched later rows. Parse failures skip a day as in addElements.
         */
        private void replaceElements(int replaceSize, Map groupedElements) {
            List<Object> elements = items.subList(0, replaceSize);
            elements.clear();

            for (Map.Entry<Integer, List<BrowsingHistoryEntity>> entry : (Set<Map.Entry<Integer, List<BrowsingHistoryEntity>>>)
                    groupedElements.entrySet()) {
                try {
                    elements.add(daysToString(-entry.getKey()));
                    for (BrowsingHistoryEntity element : entry.getValue()) {
                        elements.add(element);
                    }
                } catch (ParseException e) {
                    Logger.e("mg", e.getMessage(), e);
                }
            }
        }

        /**
         * Groups entries by visit day under the key minus yyyyMMdd. TreeMap sorts keys ascending,
         * so the most recent day, which has the largest number, gets the smallest key and comes
         * first. Entries within a day keep their input order.
         */
        private Map sortElements(List elements) {

            SortedMap<Integer, List> sortedElements = new TreeMap<Integer, List>();

            for (BrowsingHistoryEntity histoyEntity :
                    (List<BrowsingHistoryEntity>) elements) {
                int key = -toDays(histoyEntity.getVisitDate());
                if(sortedElements.get(key) == null) {
                    sortedElements.put(key, new ArrayList());
                }
                sortedElements.get(key).add(histoyEntity);
            }

            return sortedElements;
        }

        /**
         * Converts a date to its yyyyMMdd number in the default time zone.
         */
        private int toDays(Date date) {
            return Integer.parseInt(dateFormat.format(date));
        }

        /**
         * oldSize is read before the section is added, because that call also builds items if it
         * is still null, which addElements needs. A build after sections.add would already contain
         * the new rows and then receive them a second time. The inserted range is the growth in
         * size after flattening.
         */
        public void append(List elements) {
            int oldSize = adapter.getItemCount();
            Map groupedElements = sortElements(elements);
            sections.add(groupedElements);
            addElements(groupedElements);

            adapter.notifyItemRangeInserted(oldSize, items.size() - oldSize);
        }

        public Object getElement(int i) {
            if (items == null) {
                initializeElements();
            }

            return items.get(i);
        }

        /**
         * Classifies the row for the adapter: 0 for a header string, 1 for an entity and -1 for
         * anything else.
         */
        public int getElementType(int i) {
            if (items == null) {
                initializeElements();
            }
            Object element = items.get(i);
            return element instanceof String ? 0 : (element instanceof BrowsingHistoryEntity ? 1 : -1);
        }

        public int getSize() {
            if (items == null) {
                initializeElements();
            }

            return items.size();
        }

        /**
         * Locates the row's day through ElementSearcher. The entry is removed from both the
         * section map and items only if the object found there is the same instance. When this
         * empties the day, the day key and its header go too.
         */
        public void remove(BrowsingHistoryEntity item, int i) {
            ElementSearcher searcher = new ElementSearcher(sections, i);
            searcher.find();

            if(searcher.getDataIndex() >= 0) {
                Map currentSection = (Map) sections.get(searcher.getDataIndex());
                List currentLabelSection = (List) currentSection.get(searcher.getEntryKey());
                BrowsingHistoryEntity currentItem = (BrowsingHistoryEntity) currentLabelSection.get(searcher.getLocalElementIndex());

                if(currentItem == item) {
                    currentLabelSection.remove(searcher.getLocalElementIndex());
                    // The entry at i is removed before its header, which sits at a lower index, so
                    // the header index stays valid for the second removal.
                    items.remove(i);

                    if(currentLabelSection.isEmpty()) {
                        currentSection.remove(searcher.getEntryKey());
                        items.remove(searcher.getGlobalLabelIndex());
                        // The label and the entry after it both went.
                        adapter.notifyItemRangeRemoved(searcher.getGlobalLabelIndex(), 2);
                        // Rows after the removed pair shift up by two and are marked changed so
                        // they rebind. The count is read after both removals, so it is already the
                        // new size.
                        adapter.notifyItemRangeChanged(searcher.getGlobalLabelIndex() + 1,
                                adapter.getItemCount() - searcher.getGlobalLabelIndex() - 1);
                    } else {
                        adapter.notifyItemRemoved(i);
                        // Rebinds every row after i, since each one moved up by one.
                        adapter.notifyItemRangeChanged(i + 1, adapter.getItemCount() - i - 1);
                    }
                }
            }
        }

        /**
         * With no sections yet this is just an append. Otherwise the number of rows replaced is
         * the size of the first section, taken from the front of items, while the new grouped map
         * is stored at index i. The adapter is then told that many rows were removed from position
         * 0 and newSize rows inserted there.
         */
        public void replace(int i, List elements) {
            if(sections.isEmpty()) {
                append(elements);
            } else {
                int replaceSize = calculateSize((Map) sections.get(0));
                Map groupedElements = sortElements(elements);
                int newSize = calculateSize(groupedElements);

                sections.set(i, groupedElements);
                replaceElements(replaceSize, groupedElements);

                adapter.notifyItemRangeRemoved(0, replaceSize);
                adapter.notifyItemRangeInserted(0, newSize);
            }
        }
    }

    /**
     * Maps a flat position in items back to the data: the section, the day key, where that day's
     * header sits in the flat list and the entry's index within the day. The fields stay at -1 or
     * null when nothing is found.
     */
    static class ElementSearcher {

        private final List sections;

        private final int targetPosition;

        private int dataIndex;

        private Integer entryKey;

        private int globalLabelIndex;

        private int localElementIndex;

        public ElementSearcher(List sections, int targetPosition) {
            dataIndex = -1;
            entryKey = null;
            globalLabelIndex = -1;
            localElementIndex = -1;
            this.sections = sections;
            this.targetPosition =targetPosition;
        }

        /**
         * Walks days in the same order items was built, counting one slot for each header and one
         * for each entry; the first day whose last entry position reaches the target holds it. For
         * days of 2 and 3 entries and target 5, the first header is at 0 and 0 + 2 < 5, so the
         * count moves to 2. The second header is at 3 and 3 + 3 >= 5, giving local index 5 - 3 - 1
         * = 1.
         */
        public void find() {

            int globalLabelIndx = -1;
            for (int i = 0; i < sections.size(); i++) {

                Map<Integer, List<BrowsingHistoryEntity>> elements =
                        (Map<Integer, List<BrowsingHistoryEntity>>) sections.get(i);

                for (Map.Entry<Integer, List<BrowsingHistoryEntity>> entry : elements.entrySet()) {

                    List elementsList = entry.getValue();
                    globalLabelIndx++;

                    if(globalLabelIndx + elementsList.size() >= targetPosition) {
                        dataIndex = i;
                        entryKey = entry.getKey();
                        globalLabelIndex = globalLabelIndx;
                        localElementIndex = targetPosition - globalLabelIndx - 1;
                        return;
                    }

                    globalLabelIndx += elementsList.size();
                }

            }

        }

        public int getDataIndex() {
            return dataIndex;
        }

        public Integer getEntryKey() {
            return entryKey;
        }

        public int getGlobalLabelIndex() {
            return globalLabelIndex;
        }

        public int getLocalElementIndex() {
            return localElementIndex;
        }

    }
}

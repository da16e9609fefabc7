package com.fenribex.view.widget.adapter;

import android.widget.Filter;

import com.fenribex.dao.BrowsingHistoryEntity;
import com.fenribex.history.BrowsingHistoryManager;
import com.fenribex.view.widget.model.BrowserAddressBarSuggestion;

import java.util.Collection;
import java.util.List;

/**
 * Looks up browsing history for the typed text and turns the hits into suggestions.
 */
class BrowserAddressBarSuggestionsAdapter$1 extends Filter {

    private BrowserAddressBarSuggestionsAdapter adapter;

    BrowserAddressBarSuggestionsAdapter$1(BrowserAddressBarSuggestionsAdapter adapter) {
        super();
        this.adapter = adapter;

    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // Picking a suggestion fills in the full URL, not the displayed domain.
        return ((BrowserAddressBarSuggestion) resultValue).getFullUrl();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        String query = null;

        if (constraint != null) {
            query = constraint.toString();
        }

        List<BrowsingHistoryEntity> browsingHistoryHits =
                BrowsingHistoryManager.instance.find(query);

        results.count = browsingHistoryHits.size();
        results.values = adapter.toSuggestions(
                browsingHistoryHits, (constraint != null ? constraint.toString() : null));

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Old suggestions are always cleared. With no hits the list is invalidated, so the
        // dropdown empties.
        adapter.clear();
        if (results.count > 0 && results.values != null) {
            adapter.addAll((Collection) results.values);
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}

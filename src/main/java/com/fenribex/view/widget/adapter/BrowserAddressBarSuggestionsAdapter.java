/*
 * Offers browsing-history matches as address-bar suggestions. HistoryFilter asks
 * BrowsingHistoryManager for hits on the Filter's worker thread and turns each into a suggestion
 * holding title, domain and full URL, plus the ranges where the query occurs. It then publishes
 * them into the adapter on the UI thread. getView draws those ranges as grey background spans, and
 * picking a suggestion puts its full URL in the field through convertResultToString.
 */
package com.fenribex.view.widget.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.dao.BrowsingHistoryEntity;
import com.fenribex.history.BrowsingHistoryManager;
import com.fenribex.util.Utils;
import com.fenribex.view.widget.model.BrowserAddressBarSuggestion;
import com.fenribex.view.widget.model.Range;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BrowserAddressBarSuggestionsAdapter extends ArrayAdapter {

	private Context context;
	
	private Filter filter = new HistoryFilter(this);

	public BrowserAddressBarSuggestionsAdapter(final Context context) {
		super(context, R.layout.browser_address_bar_suggestion);
		this.context = context;
	}

	/**
	 * Matching is case-insensitive because both sides are lowercased, and each non-overlapping hit
	 * is stored as a start and end index; for example, title "Go go gone" with query "go" gives
	 * (0,2), (3,5) and (6,8), since each search resumes at the end of the last match.
	 */
	private BrowserAddressBarSuggestion toSuggestion(
			final BrowsingHistoryEntity browsingHistoryEntry, final String query) {
		final BrowserAddressBarSuggestion suggestion = new BrowserAddressBarSuggestion();
		int tempIndex = 0;

		suggestion.setTitle(browsingHistoryEntry.getTitle());
		// The displayed url is just the domain, so URL highlights are positions inside the domain
		// string; the full URL is kept separately for completion.
		suggestion.setUrl(Utils.getDomainFromUrl(browsingHistoryEntry.getUrl()));
		suggestion.setFullUrl(browsingHistoryEntry.getUrl());

		// Conjunctions
		if (!(TextUtils.isEmpty(query))) {
			if (suggestion.getTitle() != null) {
				tempIndex =
						suggestion.getTitle().toLowerCase().indexOf(query.toLowerCase());

				while (tempIndex >= 0) {
					suggestion.addTitleConjunction(tempIndex, query.length() + tempIndex);

					tempIndex =
							suggestion.getTitle().toLowerCase().indexOf(
									query.toLowerCase(), tempIndex + query.length());
				}
			}

			if (suggestion.getUrl() != null) {
				tempIndex =
						suggestion.getUrl().toLowerCase().indexOf(query.toLowerCase());

				while (tempIndex >= 0) {
					suggestion.addUrlConjunction(tempIndex, query.length() + tempIndex);

					tempIndex =
							suggestion.getUrl().toLowerCase().indexOf(
									query.toLowerCase(), tempIndex + query.length());
				}
			}
		}

		return suggestion;
	}

	/**
	 * Builds one suggestion per history hit, keeping the order find returned.
	 */
	final List<BrowserAddressBarSuggestion> toSuggestions(
			final List<BrowsingHistoryEntity> browsingHistoryEntries, final String query) {
		final List<BrowserAddressBarSuggestion> suggestions =
				new ArrayList<>();

		for (BrowsingHistoryEntity hit : browsingHistoryEntries) {
			suggestions.add(toSuggestion(hit, query));
		}

		return suggestions;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;

		// A new row is inflated only when there is no view to reuse, and its ViewHolder tag spares
		// the findViewById calls on later reuse.
		if (convertView == null) {
			convertView =
					LayoutInflater.from(context).inflate(
							R.layout.browser_address_bar_suggestion, parent, false);

			holder = new ViewHolder();

			convertView.setTag(holder);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.urlView = (TextView) convertView.findViewById(R.id.url);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		BrowserAddressBarSuggestion hit = (BrowserAddressBarSuggestion) getItem(position);

		// The SPANNABLE buffer type makes getText return a Spannable, which the casts below rely
		// on.
		holder.titleView.setText(hit.getTitle(), TextView.BufferType.SPANNABLE);
		holder.urlView.setText(hit.getUrl(), TextView.BufferType.SPANNABLE);

		if (hit.getTitleConjunctions() != null) {
			Spannable textToSpan = (Spannable) holder.titleView.getText();

			for (Range conjunction : hit.getTitleConjunctions()) {
				BackgroundColorSpan spanRef =
						new BackgroundColorSpan(0xFFDBDBDB);

				textToSpan.setSpan(
						spanRef,
						(Integer) conjunction.getStart(),
						(Integer) conjunction.getEnd(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// Setting the spanned text again keeps the highlight spans on the view.
			holder.titleView.setText(textToSpan);
		}

		if (hit.getUrlConjunctions() != null) {
			Spannable textToSpan = (Spannable) holder.urlView.getText();

			for (Range conjunction : hit.getUrlConjunctions()) {
				BackgroundColorSpan spanRef =
						new BackgroundColorSpan(0xFFDBDBDB);

				textToSpan.setSpan(
						spanRef,
						(Integer) conjunction.getStart(),
						(Integer) conjunction.getEnd(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			holder.urlView.setText(textToSpan);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView titleView;
		TextView urlView;
	}

	static class HistoryFilter extends Filter {

		private BrowserAddressBarSuggestionsAdapter adapter;

		HistoryFilter(BrowserAddressBarSuggestionsAdapter adapter) {
			super();
			this.adapter = adapter;

		}

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			return ((BrowserAddressBarSuggestion) resultValue).getFullUrl();
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			String query = null;

			if (constraint != null) {
				query = constraint.toString();
			}

			// A null constraint is passed on to find as a null query.
			List<BrowsingHistoryEntity> browsingHistoryHits =
					BrowsingHistoryManager.instance.find(query);

			// The count equals the number of suggestions, since toSuggestions makes exactly one
			// per hit.
			results.count = browsingHistoryHits.size();
			results.values = adapter.toSuggestions(
					browsingHistoryHits, (constraint != null ? constraint.toString() : null));

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The old suggestions are cleared before the new ones are added, so results from an
			// earlier query never mix with the current ones.
			adapter.clear();
			if (results.count > 0 && results.values != null) {
				adapter.addAll((Collection) results.values);
			} else {
				// With no hits the adapter stays empty and is marked invalid rather than just
				// changed.
				adapter.notifyDataSetInvalidated();
			}
		}
	}
}

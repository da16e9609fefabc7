/*
 * Feeds an AdapterView with recent-site cards built from the latest web history held by
 * WebHistoryManager. Each card shows a page title, its domain and a thumbnail. The list is fetched
 * when the adapter is built and fetched again whenever notifyDataSetChanged is called, before the
 * views are told to refresh. Tapping a card loads that history entry in the browser tab given to
 * the constructor.
 */
package com.fenribex.view.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.MainActivity;
import com.fenribex.common.image.ImageFacade;
import com.fenribex.common.view.sections.browser.BrowserTab;
import com.fenribex.download.core.WebHistory;
import com.fenribex.history.WebHistoryManager;
import com.fenribex.util.Dimension;
import com.fenribex.util.UIUtils;
import com.fenribex.util.Utils;
import com.fenribex.view.fragments.BrowserFragment;

import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class RecentSitesAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView title;
		TextView url;
		ImageView thumb;
	}

	private List history;
	BrowserTab browserTab;
	private Context context;

	// Thumbnail size from UIUtils, computed once and passed to every image load.
	private Dimension thumbDimension;

	public RecentSitesAdapter(Context context, MainActivity host, BrowserTab browserTab) {
		this.context = context;
		this.browserTab = browserTab;
		this.thumbDimension = UIUtils.getThumbScreenShotDimension(context);
        // Read here and again on each notifyDataSetChanged, so later history changes appear.
        this.history = WebHistoryManager.instance.getLastHistory();
	}

	@Override
	public void notifyDataSetChanged() {
		// Fetches the list before calling super, so views that rebind in response read the new
		// list.
		this.history = WebHistoryManager.instance.getLastHistory();
		super.notifyDataSetChanged();
	}


	public int getCount() {
		return this.history.size();
	}

	public WebHistory getItem(int position) {
		return (WebHistory) this.history.get(position);
	}

	// Uses the history entry's own id rather than its position.
	public long getItemId(int position) {
        return ((WebHistory) this.history.get(position)).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.browser_card, parent, false);

			// Save the ViewHolder as tag for the performance purpose
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.url = (TextView) convertView.findViewById(R.id.url);
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
		} else 
			holder = (ViewHolder) convertView.getTag();

		// item is final because the click listener below captures it.
		final WebHistory item = getItem(position);
		if(item != null) {
			holder.title.setText(item.getTitle());
			holder.url.setText(Utils.getDomainFromUrl(item.getUrl(), true));
			// card background behind the thumbnail
			UIUtils.setBackground(holder.thumb, 
					ContextCompat.getDrawable(context, R.drawable.browser_card_thumb_bg));
			// Load thumb image
			if(item.isPredefinedSite()) {
				// Predefined sites get dp-based padding and centered scaling, and their load also
				// receives the thumbnail button URL. Other entries use 1-pixel padding and stretch
				// the wide thumbnail to fill. Both branches set padding and scale type because a
				// recycled card may come from the other kind.
				int padding = (int) UIUtils.convertDpToPixel(
						item.getThumbnailButtonPadding(), context);
				holder.thumb.setPadding(padding, padding, padding, padding);
				holder.thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageFacade.loadAndCropFitBottomAndSetAsBg(holder.thumb, 
						item.getThumbWide(), 
						item.getThumbnailButtonUrl(), 
						thumbDimension.getWidth(), 
						thumbDimension.getHeight());
			}
			else {
				holder.thumb.setPadding(1, 1, 1, 1);
				holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageFacade.load(holder.thumb,
						item.getThumbWide(),
						thumbDimension.getWidth(),
						thumbDimension.getHeight());
			}	
		}
		else {
			holder.title.setText("");
		}
		
		// The listener is set on every bind, not only when the view is created, because it
		// captures this position's entry. browserTab must be a BrowserFragment for the cast inside
		// to succeed.
		convertView.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				((BrowserFragment) browserTab).load(item);
			}
		});

		return convertView;
	}
}

/*
 * Feeds a list view with one card per browser tab, reading the tab count and each tab on demand
 * from the shared sections object, so the list follows its current state without keeping a copy.
 * Each card shows the tab's custom title or a default message, the domain of its URL, and a
 * screenshot thumbnail sized to a dimension computed once in the constructor. Tapping a card asks
 * the sections object to show that tab. The close button asks it to close the tab, then refreshes
 * the list and calls the overridable refreshViewControls hook.
 */
package com.fenribex.view.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.image.ImageFacade;
import com.fenribex.common.view.sections.TopAppSectionsSupport;
import com.fenribex.common.view.sections.browser.BrowserTab;
import com.fenribex.util.Dimension;
import com.fenribex.util.UIUtils;
import com.fenribex.util.Utils;

public class TabsAdapter extends BaseAdapter {
	private Context context;
	private Dimension thumbDimension;
	TopAppSectionsSupport sections;
		
	
	public TabsAdapter(Context context, TopAppSectionsSupport sections) {
		this.context = context;
		this.sections = sections;
		// Computed once for the adapter; every thumbnail request reuses this width and height.
		thumbDimension = UIUtils.getThumbScreenShotDimension(context);
	}

	@Override
	public int getCount() {
		return sections.getBrowserTabsCount();
	}

	@Override
	public BrowserTab getItem(int position) {
		return sections.getBrowserTab(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names whichever tab currently sits at that
		// index, not a fixed tab.
		return position;
	}
	
	/**
	 * Empty hook run after a tab is closed; a subclass can override it to update controls outside
	 * the list.
	 */
	protected void refreshViewControls(){};

	static class ViewHolder {
		TextView title;
		TextView url;
		ImageView thumb;
		ImageButton closeButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A recycled row already holds its ViewHolder in the tag, so child views are looked up
		// only when a row is first inflated.
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater
					.inflate(R.layout.tab_card, parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.url = (TextView) convertView.findViewById(R.id.url);
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			holder.closeButton = (ImageButton) convertView.findViewById(R.id.btnClose);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BrowserTab tab = getItem(position);

		if(tab != null) {
			String title = tab.getCustomTitle();
			if(TextUtils.isEmpty(title)) {
				title = context.getString(R.string.msg_current_tab_default_text);
			}
			holder.title.setText(title);
			
			holder.url.setText(Utils.getDomainFromUrl(tab.getUrl()));
			ImageFacade.generateScreenShotAndLoad(holder.thumb, tab, thumbDimension.getWidth(), thumbDimension.getHeight());
			
		} else {
			holder.title.setText(context.getString(R.string.msg_current_tab_default_text));
		}
		
		int valueVisibility = getCount() > 1 ? View.VISIBLE : View.INVISIBLE; //No permitir cerrar todos los tabs
		holder.closeButton.setVisibility(valueVisibility);
		// Listeners are set again on every bind because the position they capture changes when a
		// row is reused.
		holder.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sections.getBrowserTabsCount() > 1) { //No permitir cerrar besdes de 1
					sections.closeBrowserTab(position);
					// Makes the list re-query getCount and rebind its rows, so the remaining cards
					// move to their new positions.
					notifyDataSetChanged();
					refreshViewControls();
				}				
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				sections.showBrowserTab(position);
			}
		});
		return convertView;
	}
	
}

/*
 * Lists favorite sites in an AdapterView, one row each with an icon, title, description and an
 * optional delete button. getView inflates a row only when no recycled view is supplied, keeps its
 * child views in a ViewHolder stored as the row's tag, and wires the click listeners once. Every
 * call then rebinds the holder to the site at that position. The click handlers read the site back
 * from the holder tag and hand it to the abstract deleteSite or openSite, which subclasses
 * implement.
 */
package com.fenribex.view.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.image.ImageFacade;
import com.fenribex.download.core.FavoriteSite;

import java.util.List;

public abstract class Old_FavoritesAdapter extends BaseAdapter {

	private List sites;

	private boolean showDeleteButton;

	private final Context context;

	public Old_FavoritesAdapter(Context context, List sites) {
		super();
		this.context = context;
		this.sites = sites;
	}

	protected abstract void deleteSite(FavoriteSite site);

	/**
	 * Expects the delete button to be a direct child of the row root, since the holder is read
	 * from the button's parent tag. Clicks from any other view are ignored.
	 */
	final void deleteFromFavorites(View view) {
		ViewHolder holder = null;
		if(view.getId() == R.id.f_delete) {
			holder = (ViewHolder) ((LinearLayout) view.getParent()).getTag();
		}
		if (holder != null && holder.site != null) {
			deleteSite(holder.site);
		}
	}

	/**
	 * Null descriptions show as empty text; getTitle does the same for titles.
	 */
	private CharSequence getDescription(FavoriteSite data) {
		return (data.getDescription() != null) ? data.getDescription() : "";
	}

	public int getCount() {
		return this.sites.size();
	}

	public FavoriteSite getItem(int position) {
		return (FavoriteSite) this.sites.get(position);
	}

	/**
	 * Ids are the positions themselves, so they do not stay with a site when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	private CharSequence getTitle(FavoriteSite data) {
		return (data.getTitle() != null) ? data.getTitle() : "";
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.favorite_sites_item, parent, false);

			// Save the ViewHolder as tag for the perfomance-purpose
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.icon = (ImageView) convertView.findViewById(R.id.f_icon);
			holder.title = (TextView) convertView.findViewById(R.id.f_title);
			holder.description = (TextView) convertView.findViewById(R.id.f_description);
			holder.deleteButton = (ImageView)convertView.findViewById(R.id.f_delete);
			// The delete button is optional in the layout, so its listener is attached only when
			// the view exists.
			if (holder.deleteButton != null) {
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						deleteFromFavorites(v);
					}
				});
			}
			// A click on the row opens the site
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openSite(v);
				}
			});
			convertView.setBackgroundResource(R.drawable.list_bg_color);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FavoriteSite site = getItem(position);
		this.updateValues(holder, site);

		return convertView;
	}

	protected abstract void openSite(FavoriteSite site);

	/**
	 * For icon, title and description, the two-level climb reaches the tagged row only if those
	 * views sit in a RelativeLayout directly inside the LinearLayout root. The listener set in
	 * getView passes the row itself.
	 */
	private void openSite(View view) {
		ViewHolder tag = null;

		if (view.getId() == R.id.f_icon 
				|| view.getId() == R.id.f_title 
				|| view.getId() == R.id.f_description) {
			// one of the subviews is affected -> retrieve the tag from parent
			tag = (ViewHolder) ((LinearLayout) ((RelativeLayout) view.getParent()).getParent()).getTag();
		} else {
			// the view itself is affected
			tag = (ViewHolder) view.getTag();
		}
		if (tag != null && tag.site != null) {
			openSite(tag.site);
		}
	}

	/**
	 * Takes effect for each row the next time it is bound in updateValues.
	 */
	public void setShowDeleteButton(boolean showDeleteButton) {
		this.showDeleteButton = showDeleteButton;
	}

	/**
	 * Swaps the backing list without notifying, so the list shows the new sites only after
	 * notifyDataSetChanged.
	 */
	public void setValues(List sites) {
		this.sites = sites;
	}

	/**
	 * Records the site in the holder so the click handlers can find it. Clearing the image when a
	 * site has neither icon keeps a recycled row from showing the previous site's picture.
	 */
	private void updateValues(ViewHolder holder, FavoriteSite s) {
		holder.site = s;
		// show favicon or thumb, if available, otherwise set null
		String iconUrl = null;
		if (!TextUtils.isEmpty(s.getFavIcon())) {
			iconUrl = s.getFavIcon();
		} else if (!TextUtils.isEmpty(s.getThumb())) {
			iconUrl = s.getThumb();
		}
		if (iconUrl != null) {
			ImageFacade.circleAndLoad(holder.icon, iconUrl);
		} else {
			holder.icon.setImageDrawable(null);
		}
		holder.title.setText(getTitle(s));
		holder.description.setText(getDescription(s));
		holder.deleteButton.setVisibility(showDeleteButton ? View.VISIBLE : View.GONE);
	}

	static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView description;
		ImageView deleteButton;
		FavoriteSite site;
	}
}

/*
 * Supplies a fixed seven-entry navigation menu to a list view, pairing each entry's icon with a
 * localized title and an optional numeric badge. getView inflates a row only when no view is
 * passed in to reuse. It keeps the row's child views in a ViewHolder stored as the row's tag, so
 * recycled rows skip the lookups. The active downloads and torrents entries refresh their badge
 * count from the download facade each time their row is drawn. The other entries keep a negative
 * counter and show no badge.
 */
package com.fenribex;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.download.DownloadFacade;

public class NavigationMenuListAdapter extends BaseAdapter {

    private Context context;
    private Item[] items;

    public NavigationMenuListAdapter(Context context) {
        this.context = context;
        items = new Item[] {
                new Item(R.drawable.ic_nav_browser, context.getString(R.string.title_section_start_page)),
                new Item(R.drawable.ic_nav_favorites, context.getString(R.string.title_section_favorites_list)),
                new Item(R.drawable.ic_nav_downloads_explorer, context.getString(R.string.title_section_downloads_explorer)),
                new Item(R.drawable.ic_nav_downloads, context.getString(R.string.title_section_active_downloads)),
                new Item(R.drawable.ic_nav_torrents, context.getString(R.string.title_section_torrents)),
                new Item(R.drawable.ic_nav_files, context.getString(R.string.title_section_files_list)),
                new Item(R.drawable.ic_nav_settings, context.getString(R.string.title_section_settings))};
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Item getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, since the item array is built once in the constructor
        // and never reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Item item = getItem(i);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.navigation_item, viewGroup, false);
            holder.iconView = (ImageView) view.findViewById(R.id.icon);
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.counterView = (TextView) view.findViewById(R.id.counter);
            view.setBackgroundResource(R.drawable.list_bg_color);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Each child view is null-checked, so a layout lacking one of these ids still fills in the
        // rest.
        if (holder.iconView != null) {
            // Visibility is set in both branches because a recycled row may still carry the state
            // of another entry.
            if (item.iconRes != 0) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(item.iconRes);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        }
        if (holder.titleView != null) {
            // Only the downloads explorer title gets a trailing white space appended through HTML;
            // every other title is set as plain text.
            if (item.iconRes == R.drawable.ic_nav_downloads_explorer) {
                String html = item.title + "<font color='#FFFFFF'> </font>";
                holder.titleView.setText(Html.fromHtml(html));
            } else {
                holder.titleView.setText(item.title);
            }
        }
        if (holder.counterView != null) {
            if (item.iconRes == R.drawable.ic_nav_downloads) {
                holder.counterView.setBackgroundResource(R.drawable.badge_downloads);
                // The count is read when the row is bound, so the badge shows the list size at
                // that moment; for example, three entries in the files array show 3.
                item.counter=DownloadFacade.getFilesArray().size();
            }
            if (item.iconRes == R.drawable.ic_nav_torrents) {
                holder.counterView.setBackgroundResource(R.drawable.badge_torrents);
                item.counter=DownloadFacade.getTorrentsArray().size();
            }
            // Zero still shows a badge; only the initial -1 kept by entries without a counter
            // hides it.
            if (item.counter >= 0) {
                holder.counterView.setVisibility(View.VISIBLE);
                holder.counterView.setText(String.valueOf(item.counter));
            } else {
                holder.counterView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    class ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView counterView;
    }

    class Item {
        int iconRes;
        String title;
        // Negative means no badge is shown
        int counter;

        public Item(int iconRes, String title) {
            this.iconRes = iconRes;
            this.title = title;
            counter= -1;
        }
    }
}

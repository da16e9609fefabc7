/*
 * Shows favourite sites in a RecyclerView using a single row layout that holds a title, a
 * description and a favicon. Binding falls back to the path of the site's URL when the description
 * is empty, and it shows a padded placeholder drawable when the site has no favicon. The sites
 * list is kept by reference and read by position, and both onBindViewHolder and getItem cast its
 * elements to FavoriteSite.
 */
package com.fenribex.view.adapters;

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
import com.fenribex.download.core.FavoriteSite;
import com.fenribex.util.Utils;

import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter {

    private List sites;

    public FavoritesAdapter(List sites) {
        this.sites = sites;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        itemView = inflater.inflate(R.layout.favorite_sites_item, viewGroup, false);
        return new FavoritesViewHolder(itemView);
    }

    private void configureFavoritesViewHolder(final FavoriteSite site, final FavoritesViewHolder viewHolder) {
        // An empty or null description is replaced by the value Utils.getPathFromUrl derives from
        // the site's URL.
        String description = TextUtils.isEmpty(site.getDescription()) ?
                Utils.getPathFromUrl(site.getUrl()) : site.getDescription();
        String title = site.getTitle();
        String icon = site.getFavIcon();

        viewHolder.description.setText(description);
        viewHolder.title.setText(title);
        // Padding is set in both branches because holders are recycled: a row that showed the
        // 8-pixel-padded placeholder must lose that padding when it is rebound to a site that has
        // a favicon.
        if (!TextUtils.isEmpty(icon)) {
            viewHolder.icon.setPadding(0, 0, 0, 0);
            ImageFacade.load(viewHolder.icon, icon);
        } else {
            viewHolder.icon.setPadding(8, 8, 8, 8);
            viewHolder.icon.setImageDrawable(ContextCompat.getDrawable(viewHolder.icon.getContext(), R.drawable.ic_favicon_placeholder));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FavoritesViewHolder vh = (FavoritesViewHolder) viewHolder;
        configureFavoritesViewHolder((FavoriteSite) sites.get(i), vh);
    }

    @Override
    public int getItemCount() {
        return sites.size();
    }

    public static class FavoritesViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView description;

        /**
         * The three views are looked up once here, so each later bind reuses them without
         * searching the layout again.
         */
        public FavoritesViewHolder(View item) {
            super(item);
            icon = (ImageView) item.findViewById(R.id.f_icon);
            title = (TextView) item.findViewById(R.id.f_title);
            description = (TextView) item.findViewById(R.id.f_description);
            item.findViewById(R.id.f_delete);
        }
    }

    public FavoriteSite getItem(int position) {
        return (FavoriteSite) sites.get(position);
    }

}

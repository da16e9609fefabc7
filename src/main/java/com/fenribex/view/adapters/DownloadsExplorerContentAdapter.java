/*
 * Shows a list of file and torrent downloads in a RecyclerView, with one row layout for items
 * whose file still exists and a greyed layout for items whose file is gone. getItemViewType picks
 * the type, onCreateViewHolder inflates the matching layout, and configureViewHolder fills and
 * colours the row. Each holder turns taps into adapter positions and passes them to the adapter's
 * four listener objects, which look the item up through getItem and act on it via DownloadFacade
 * or Utils. The items list is kept by reference, so removals by the delete listener also change
 * the caller's list.
 */
package com.fenribex.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.TopAppSectionsSupport;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.core.FileDownload;
import com.fenribex.download.core.TorrentDownload;
import com.fenribex.misc.FileIcons;
import com.fenribex.util.FileUtils;
import com.fenribex.util.Utils;

import java.util.List;

public class DownloadsExplorerContentAdapter extends RecyclerView.Adapter {

    Context context;
    List items;
    TopAppSectionsSupport sections;

    public DownloadsExplorerContentAdapter(Context ctx, TopAppSectionsSupport sections, List items) {
        this.context = ctx;
        this.sections = sections;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View card = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Type 0 is a row whose file exists and type 1 a row whose file is missing, as decided by
        // getItemViewType.
        switch (viewType) {
            case 0:
                card = inflater.inflate(R.layout.downloads_explorer_list_item, viewGroup, false);
                break;
            case 1:
                card = inflater.inflate(R.layout.downloads_explorer_deleted_list_item, viewGroup, false);
                break;
        }
        // All holders share the same four listener objects; field initializers run before the
        // constructor body, so these fields are already set by the time any holder is created.
        return new DownloadsExplorerViewHolder(card, popupMenuListener, deleteListener, downloadListener, openListener);
    }

    /**
     * File rows get an icon chosen from the file name's extension, while torrent rows always use
     * the torrent icon; the title and description come from the name and source URL of either
     * kind.
     */
    private void configureViewHolder(final Object item, final DownloadsExplorerViewHolder viewHolder) {
        int icon = -1;
        String title = null;
        String description = null;
        if (item instanceof FileDownload) {
            FileDownload download = (FileDownload) item;
            icon = FileIcons.getSmallIconIdForFileExt(FileUtils.getExtension(download.getFileName()));
            title = download.getFileName();
            description = download.getFileUrl();
        }
        if (item instanceof TorrentDownload) {
            TorrentDownload download = (TorrentDownload) item;
            icon = R.drawable.ic_filelist_file_torrent;
            title = download.getTorrentFileName();
            description = download.getTorrentUrl();
        }
        viewHolder.icon.setImageDrawable(ContextCompat.getDrawable(viewHolder.icon.getContext(), icon));
        viewHolder.title.setText(title);
        viewHolder.description.setText(description);
        // LightingColorFilter multiplies each channel by 0x77/0xFF and then adds 0x88, so a white
        // channel (255) stays 0x77+0x88 = 255 and a black one (0) becomes 0x88 = 136; this
        // squeezes the icon into light grey.
        if (viewHolder.getItemViewType() == 1) {
            viewHolder.icon.setColorFilter(new LightingColorFilter(0x777777, 0xFF888888));
            viewHolder.title.setTextColor(Color.parseColor("#959595"));
            viewHolder.description.setTextColor(Color.parseColor("#B6B6B6"));
            if (viewHolder.menuButton != null)
                viewHolder.menuButton.setColorFilter(Color.parseColor("#C2C2C2"));
            if (viewHolder.deleteButton != null)
                viewHolder.deleteButton.setColorFilter(Color.parseColor("#C2C2C2"));
            viewHolder.rootView.setBackgroundColor(Color.parseColor("#F3F3F3"));
        } else {
            viewHolder.icon.setColorFilter(null);
            viewHolder.title.setTextColor(Color.parseColor("#444445"));
            viewHolder.description.setTextColor(Color.parseColor("#999999"));
            if (viewHolder.menuButton != null)
                viewHolder.menuButton.setColorFilter(null);
            if (viewHolder.deleteButton != null)
                viewHolder.deleteButton.setColorFilter(null);
            viewHolder.rootView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because every holder comes from onCreateViewHolder.
        DownloadsExplorerViewHolder vh = (DownloadsExplorerViewHolder) viewHolder;
        this.configureViewHolder(items.get(i), vh);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Listens both for clicks on the row and its buttons and for popup menu choices, and only ever
     * passes the current adapter position to the adapter's listeners.
     */
    public static class DownloadsExplorerViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

        public ImageView icon;
        public TextView title;
        public TextView description;
        public ImageView menuButton;
        public ImageView deleteButton;
        private Button downloadButton;
        public View rootView;

        private PopupMenuListener popupMenuListener;
        private DeleteListener deleteListener;
        private OpenListener openListener;
        private DownloadListener downloadListener;

        public DownloadsExplorerViewHolder(View item, PopupMenuListener popupMenuListener,
                                           DeleteListener deleteListener,
                                           DownloadListener downloadListener,
                                           OpenListener openListener) {
            super(item);
            rootView = item;
            this.popupMenuListener = popupMenuListener;
            this.downloadListener = downloadListener;
            this.deleteListener = deleteListener;
            this.openListener = openListener;
            icon = (ImageView) item.findViewById(R.id.de_icon);
            title = (TextView) item.findViewById(R.id.de_title);
            description = (TextView) item.findViewById(R.id.de_description);
            // findViewById returns null when the inflated layout has no view with that id, so each
            // button may be null and gets a click listener only if found.
            menuButton = (ImageView) item.findViewById(R.id.de_menu);
            downloadButton = (Button) item.findViewById(R.id.de_download);
            deleteButton = (ImageView) item.findViewById(R.id.de_delete);
            item.setOnClickListener(this);
            if (menuButton != null)
                menuButton.setOnClickListener(this);
            if (downloadButton != null)
                downloadButton.setOnClickListener(this);
            if (deleteButton != null)
                deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row whose removal is still pending has no position; a second tap on it does
            // nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Views are compared by identity; a null button field never equals the clicked view,
            // so a missing button is never matched here.
            if (v == menuButton) {
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                popup.getMenuInflater().inflate(R.menu.de_overflow_menu_file, popup.getMenu());
                popup.setOnMenuItemClickListener(this);
                popup.show();
            } else if (v == deleteButton) {
                deleteListener.delete(getAdapterPosition());
            } else if (v == downloadButton) {
                downloadListener.download(getAdapterPosition());
            } else {
                // A tap elsewhere on the row opens the file only for type 0 rows; taps on greyed
                // rows are ignored.
                if (this.getItemViewType() == 0) {
                    openListener.open(getAdapterPosition());
                }
            }
        }

        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            boolean result = false;
            // Only the two open actions are handled and reported as consumed; any other id returns
            // false. The position is read when the menu item is chosen, not when the popup was
            // shown.
            switch (item.getItemId()) {
                case R.id.de_open:
                case R.id.de_open_location:
                    popupMenuListener.onPopupMenuClicked(item, getAdapterPosition());
                    result = true;
                    break;
            }
            return result;

        }
    }

    /**
     * Maps the position back to its item and then calls Utils.openFileLocation or Utils.openFile,
     * depending on the menu id.
     */
    private PopupMenuListener popupMenuListener = new PopupMenuListener() {
        @Override
        public void onPopupMenuClicked(MenuItem item, int position) {
            Object downloadItem = getItem(position);
            switch (item.getItemId()) {
                case R.id.de_open_location:
                    Utils.openFileLocation(context, sections, downloadItem);
                    break;
                case R.id.de_open:
                    Utils.openFile(context, sections, downloadItem);
                    break;
            }
        }
    };

    private DeleteListener deleteListener = new DeleteListener() {
        @Override
        public void delete(int position) {
            Object item = getItem(position);
            // The row is removed only when DownloadFacade.delete reports success; on failure the
            // list and the display stay as they were.
            if (DownloadFacade.delete(item)) {
                items.remove(position);
                // notifyItemRemoved shifts the positions of later rows, which is why holders read
                // getAdapterPosition at click time instead of storing a position.
                notifyItemRemoved(position);
            }
        }
    };

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void download(int position) {
            Object item = getItem(position);
            // The item is requeued first, and then a short toast is shown whose text depends on
            // whether the item is a torrent or a plain file.
            DownloadFacade.requeueDownload(item);
            int msgId = item instanceof TorrentDownload ?
                    R.string.msg_torrent_added_to_queue : R.string.msg_file_added_to_queue;
            Toast.makeText(context,
                    context.getResources().getString(msgId),
                    Toast.LENGTH_SHORT).show();
        }
    };

    private OpenListener openListener = new OpenListener() {
        @Override
        public void open(int position) {
            Object item = getItem(position);
            Utils.openFile(context, sections, item);
        }
    };

    public Object getItem(int position) {
        return items.get(position);
    }

    public int getItemViewType(int position) {
        // Recomputed each time RecyclerView asks, so an item whose file disappears is shown greyed
        // the next time its row is bound.
        return Utils.fileExists(getItem(position)) ? 0 : 1;
    }

    /**
     * Callbacks are keyed by adapter position; each implementation looks the item up through
     * getItem.
     */
    interface DeleteListener {
        void delete(int position);
    }

    interface PopupMenuListener {
       void onPopupMenuClicked(MenuItem item, int position);
    }

    interface OpenListener {
        void open(int position);
    }

    interface DownloadListener {
        void download(int position);
    }

}

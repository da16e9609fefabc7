/*
 * Binds each FileDownloadItem from a shared DownloadItemsHolder to a recycled
 * active_downloads_item row. getView inflates a row once, caches its views in a ViewHolder, and
 * wires the six buttons to handlers. On every bind it tags each button with the item id. Each
 * handler reads that tag, looks the item up again and passes it to DownloadFacade or Utils.
 * updateValues switches a row between a completed layout (path and file controls) and an
 * in-progress layout (progress bar, speed, threads, pause or resume). Progress goes through
 * showCompletedAndSize into the base class's animateProgress.
 */
package com.fenribex.view.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.MainActivity;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadItem;
import com.fenribex.download.FileDownloadItem;
import com.fenribex.download.core.FileDownload;
import com.fenribex.misc.FileIcons;
import com.fenribex.util.FileUtils;
import com.fenribex.util.UIUtils;
import com.fenribex.util.Utils;

public class ActiveDownloadsAdapter extends BaseDownloadListAdapter {
    private MainActivity activity;
    /**
     * Stored as passed, not copied. Every position, count and id in this adapter is read from it,
     * so changes to its array show up on the next bind.
     */
    private DownloadItemsHolder downloadItems;

    public ActiveDownloadsAdapter(MainActivity activity, DownloadItemsHolder downloadItems) {
        this.activity = activity;
        this.downloadItems = downloadItems;
    }

    /**
     * Views of one inflated row, stored as the row's tag so a recycled row skips findViewById;
     * itemView is kept so the card background can be swapped per state.
     */
    static class ViewHolder {
        View downloadControls;
        View fileControls;
        ImageView icon;
        TextView title;
        TextView description;
        TextView path;
        TextView downloadedSize;
        TextView fileSize;
        ProgressBar progressBar;
        TextView threads;
        TextView speed;
        View pauseButton;
        View resumeButton;
        View cancelButton;
        View openButton;
        View openLocationButton;
        View clearButton;
        View itemView;
    }

    /**
     * The tag is the Long id set in getView, so a click acts on whichever item the row was last
     * bound to, not on a position; LongSparseArray.get yields null for an id no longer in the
     * array.
     */
    final void openFile(View view) {
        Long itemId = (Long) view.getTag();
        Utils.openFile(activity, activity, downloadItems.get(itemId));
    }

    final void openFileLocation(View view) {
        Long itemId = (Long) view.getTag();
        Utils.openFileLocation(activity, activity, downloadItems.get(itemId));
    }

    /**
     * Reached from the file controls, which are shown only for completed rows.
     */
    final void clearFile(View view) {
        Long itemId = (Long) view.getTag();
        DownloadFacade.remove(activity, downloadItems.get(itemId));
    }

    final void pauseDownload(View view) {
        Long itemId = (Long) view.getTag();
        DownloadFacade.pause(downloadItems.get(itemId));
    }

    final void resumeDownload(View view) {
        Long itemId = (Long) view.getTag();
        DownloadFacade.resume(downloadItems.get(itemId));
    }

    /**
     * Reached from the download controls, which are shown only while a row is not completed.
     */
    final void cancelDownload(View view) {
        Long itemId = (Long) view.getTag();
        DownloadFacade.cancelAndRemove(activity, downloadItems.get(itemId));
    }

    /**
     * Rewrites every view whose content or visibility differs between states, since a recycled row
     * may still show another item's state.
     */
    private void updateValues(int pos, ViewHolder holder, FileDownloadItem item) {
        holder.icon.setImageResource(FileIcons.getBigIconIdForFileExt(FileUtils.getExtension(item.getFileName())));
        holder.title.setText(item.getFileName());
        holder.description.setText(item.getDownloadSite());

        String absPath = Utils.getFileLocation(item);
        holder.path.setText(activity.getString(R.string.msg_path, absPath));

        FileDownload fileDownload = item.getFileDownload();
        // A download also counts as complete when its known positive total equals the bytes
        // downloaded, e.g. 5000 of 5000, even if the item is not flagged completed; equals
        // compares the Long values, where == would compare boxes.
        boolean isCompleted = item.isCompleted() || (fileDownload.getTotalSize() != null && fileDownload.getTotalSize() > 0
                && fileDownload.getTotalSize().equals(fileDownload.getBytesDownloaded()));

        if (isCompleted) {
            // Passing true makes a download of unknown size (-1) show 100% instead of 0%.
            showCompletedAndSize(pos, holder, item.getFileDownload(), true);
            holder.downloadedSize.setVisibility(View.GONE);
            holder.path.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadControls.setVisibility(View.GONE);
            holder.fileControls.setVisibility(View.VISIBLE);
            // The background is set in both branches because a recycled row may carry the disabled
            // card of a paused item.
            UIUtils.setBackground(holder.itemView, ContextCompat.getDrawable(activity, R.drawable.browser_card));
        } else {
            holder.downloadedSize.setVisibility(View.VISIBLE);
            holder.path.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.downloadControls.setVisibility(View.VISIBLE);
            holder.fileControls.setVisibility(View.GONE);
            // Both buttons are enabled on every bind; paused and running rows differ only in which
            // one is visible.
            holder.pauseButton.setEnabled(true);
            holder.resumeButton.setEnabled(true);

            if (item.isPaused()) {
                holder.pauseButton.setVisibility(View.GONE);
                holder.resumeButton.setVisibility(View.VISIBLE);
                // Paused rows get the inactive progress drawable and the disabled card; the
                // running branch restores both.
                holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.inactive_download_progress_bg));
                UIUtils.setBackground(holder.itemView, ContextCompat.getDrawable(activity, R.drawable.browser_card_disabled));
            } else {
                holder.resumeButton.setVisibility(View.GONE);
                holder.pauseButton.setVisibility(View.VISIBLE);
                holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.active_downloads_progress_bg));
                UIUtils.setBackground(holder.itemView, ContextCompat.getDrawable(activity, R.drawable.browser_card));
            }

            showCompletedAndSize(pos, holder, fileDownload, false);

            boolean isInactive = item.isCancelled() || item.isFailed() || item.isPaused();
            // Cancelled, failed and paused downloads always show speed 0, as do negative speeds or
            // speeds of Integer.MAX_VALUE or more.
            if (isInactive || fileDownload.getSpeed() < 0 || fileDownload.getSpeed() >= Integer.MAX_VALUE) {
                holder.speed.setText(Utils.formatSpeed(0));
            } else {
                holder.speed.setText(Utils.formatSpeed(fileDownload.getSpeed()));
            }

            // Same rule as speed: inactive downloads or a negative count show "0".
            if (isInactive || fileDownload.getThreads() < 0) {
                holder.threads.setText("0");
            } else {
                holder.threads.setText(String.valueOf(fileDownload.getThreads()));
            }
        }
    }

    /**
     * The case is picked by total size, with null read as 0. If the size is positive, progress
     * comes from the download. If it is -1 (unknown), progress is 100 when completed and 0
     * otherwise. Any other size sets nothing, so fileSize and downloadedSize keep their earlier
     * text.
     */
    private void showCompletedAndSize(int pos, ViewHolder holder, FileDownload fd, boolean isCompleted) {
        Long totalSize = fd.getTotalSize() == null ? 0L : fd.getTotalSize();
        Long bytesDownloaded = fd.getBytesDownloaded() == null ? 0L : fd.getBytesDownloaded();

        String sizeString = null;
        String downloadedString = null;
        int progress = -1;
        if (totalSize > 0) {
            // This text is shown only when getProgress is negative; otherwise animateProgress
            // overwrites downloadedSize with the percentage.
            downloadedString = Utils.formatProgress(activity, bytesDownloaded, fd.getProgress(), false);
            sizeString = Utils.formatSize(activity, totalSize);
            progress = fd.getProgress();
        } else if (totalSize == -1) {
            if (isCompleted) {
                progress = 100;
                downloadedString = Utils.formatProgress(activity, bytesDownloaded, progress, true);
                sizeString = "";
            } else {
                progress = 0;
                // Passing -1 as the progress here formats only the byte count, which grows while
                // the total stays unknown.
                downloadedString = Utils.formatProgress(activity, bytesDownloaded, -1, true);
                // The empty string clears a size left on the row by a previous item.
                sizeString = "";
            }
        }

        if (sizeString != null) {
            holder.fileSize.setText(sizeString);
        }

        if (progress >= 0) {
            // Animates only when the download is running, progress is between 1 and 99, and the
            // bar is lower. For example, a bar at 40 with progress 55 runs 40 to 55 over 777 ms;
            // otherwise it jumps straight to the value.
            animateProgress(pos, holder.downloadedSize, holder.progressBar, progress, fd.isRunning());
        } else if (downloadedString != null) {
            if (fd.isPaused()) {
                // The paused suffix appears only on the text path, never alongside an animated
                // percentage.
                downloadedString += " - " + activity.getString(R.string.msg_paused);
            }
            holder.downloadedSize.setText(downloadedString);
        }
    }

    @Override
    public int getCount() {
        return downloadItems.size();
    }

    @Override
    public FileDownloadItem getItem(int i) {
        // Every entry in the holder must be a FileDownloadItem, or this cast throws
        // ClassCastException.
        return (FileDownloadItem) downloadItems.getItem(i);
    }

    @Override
    public long getItemId(int i) {
        // The id comes from the item, not the position, so it still matches after entries are
        // added ahead of it.
        return getItem(i).getItemId();
    }

    /**
     * Gives a caller the row position of an item, e.g. to find its visible row and call
     * updateValues(View, int).
     */
    public int getItemIndex(DownloadItem downloadInfoItem) {
        return downloadItems.getItemIndex(downloadInfoItem);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (itemView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attachToRoot false applies its layout params while leaving
            // it to the ListView to add the row.
            itemView = inflater.inflate(R.layout.active_downloads_item, viewGroup, false);
            holder = new ViewHolder();
            itemView.setTag(holder);

            holder.downloadControls = itemView.findViewById(R.id.adi_download_controls);
            holder.fileControls = itemView.findViewById(R.id.adi_file_controls);

            holder.icon = (ImageView) itemView.findViewById(R.id.adi_icon);
            holder.title = (TextView) itemView.findViewById(R.id.adi_title);
            holder.description = (TextView) itemView.findViewById(R.id.adi_description);
            holder.path = (TextView) itemView.findViewById(R.id.adi_path);
            holder.downloadedSize = (TextView) itemView.findViewById(R.id.adi_downloaded_size);
            holder.fileSize = (TextView) itemView.findViewById(R.id.adi_file_size);
            holder.progressBar = (ProgressBar) itemView.findViewById(R.id.adi_progressbar);
            holder.threads = (TextView) itemView.findViewById(R.id.adi_threads);
            holder.speed = (TextView) itemView.findViewById(R.id.adi_speed);

            holder.pauseButton = itemView.findViewById(R.id.button_dl_pause);
            holder.resumeButton = itemView.findViewById(R.id.button_dl_resume);
            holder.cancelButton = itemView.findViewById(R.id.button_dl_cancel);
            holder.openButton = itemView.findViewById(R.id.button_dl_open);
            holder.openLocationButton = itemView.findViewById(R.id.button_dl_open_location);
            holder.clearButton = itemView.findViewById(R.id.button_dl_clear);

            // Listeners are created once per inflated row; they read the item id from the button's
            // tag at click time, so a recycled row needs no new listeners.
            holder.pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pauseDownload(view);
                }
            });
            holder.resumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resumeDownload(view);
                }
            });
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelDownload(view);
                }
            });
            holder.openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFile(view);
                }
            });
            holder.openLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFileLocation(view);
                }
            });
            holder.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearFile(view);
                }
            });

            holder.itemView = itemView;
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        long itemId = getItemId(position);
        FileDownloadItem fdi = getItem(position);

        // The tags are refreshed on every bind so a recycled row's buttons act on its new item;
        // the long is boxed to the Long the handlers cast back.
        holder.pauseButton.setTag(itemId);
        holder.resumeButton.setTag(itemId);
        holder.cancelButton.setTag(itemId);
        holder.openButton.setTag(itemId);
        holder.openLocationButton.setTag(itemId);
        holder.clearButton.setTag(itemId);

        updateValues(position, holder, fdi);

        return itemView;
    }

    /**
     * Refreshes one visible row without going through getView. The view must come from this
     * adapter, since its tag is cast to ViewHolder. A null view or a position outside 0 to
     * getCount()-1 is ignored.
     */
    public void updateValues(View view, int position) {
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (position >= 0 && position < getCount()) {
                updateValues(position, holder, getItem(position));
            }
        }
    }
}

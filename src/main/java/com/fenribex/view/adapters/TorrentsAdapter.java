/*
 * Binds each torrent download in a DownloadItemsHolder to a card row that shows its name, source
 * site, save path, progress, speed, seed count, and buttons that act on it. getView inflates or
 * recycles a row, tags every button with the item's id, and runs updateView, which refreshes
 * title, progress, file count and controls in that order; the public updateView overload redraws
 * one visible row by position. A click reads the id back from the clicked view's tag and looks the
 * item up in the holder, so a recycled row acts on the item it currently shows. A download counts
 * as completed when the item says so or when a known positive total size equals the bytes
 * downloaded; completed rows swap download controls for file controls.
 */
package com.fenribex.view.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.MainActivity;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadItem;
import com.fenribex.download.TorrentDownloadItem;
import com.fenribex.download.core.TorrentDownload;
import com.fenribex.util.UIUtils;
import com.fenribex.util.Utils;

public class TorrentsAdapter extends BaseDownloadListAdapter {

	
	static class ViewHolder {
		/**
		 * Putting the holder in the row's tag is what lets getView and updateView(View, int)
		 * recover it from a recycled or visible row.
		 */
		public ViewHolder(View torrentsListItemView) {
			initilizeHolder(torrentsListItemView);
			torrentsListItemView.setTag(this);
		}

		public void initilizeHolder(View torrentsListItemView) {
			this.title = (TextView) torrentsListItemView.findViewById(R.id.ti_title);
			this.description = (TextView) torrentsListItemView.findViewById(R.id.ti_description);
			this.path = (TextView) torrentsListItemView.findViewById(R.id.ti_path);
			this.downloadedSize = (TextView) torrentsListItemView.findViewById(R.id.ti_downloaded_size);
			this.fileSize = (TextView) torrentsListItemView.findViewById(R.id.ti_file_size);
			this.progressBar = (ProgressBar) torrentsListItemView.findViewById(R.id.ti_progressbar);
			this.showFilesButton = (TextView) torrentsListItemView.findViewById(R.id.button_show_files);
			this.downloadControls = torrentsListItemView.findViewById(R.id.ti_download_controls);
			this.fileControls = torrentsListItemView.findViewById(R.id.ti_file_controls);
			this.pauseButton = torrentsListItemView.findViewById(R.id.button_dl_pause);
			this.resumeButton = torrentsListItemView.findViewById(R.id.button_dl_resume);
			this.cancelButton = torrentsListItemView.findViewById(R.id.button_dl_cancel);
			this.speed = (TextView) torrentsListItemView.findViewById(R.id.ti_speed);
			this.threads = (TextView) torrentsListItemView.findViewById(R.id.ti_threads);
			this.openButton = torrentsListItemView.findViewById(R.id.button_dl_open);
			this.openLocationButton = torrentsListItemView.findViewById(R.id.button_dl_open_location);
			this.clearButton = torrentsListItemView.findViewById(R.id.button_dl_clear);
			this.rootView = torrentsListItemView;
		}

		/**
		 * Must run on every bind: a recycled row's buttons still carry the previous item's id, and
		 * the click handlers use only this tag to choose the item.
		 */
		public void setItemId(Object itemId) {
			this.showFilesButton.setTag(itemId);
			this.pauseButton.setTag(itemId);
			this.resumeButton.setTag(itemId);
			this.cancelButton.setTag(itemId);
			this.openButton.setTag(itemId);
			this.openLocationButton.setTag(itemId);
			this.clearButton.setTag(itemId);
		}

		public void setTitleAndDescription(String title, String description) {
			this.title.setText(title);
			this.description.setText(description);
		}

		/**
		 * The two control groups never show together; each method hides the other group first.
		 */
		public void showDownloadControls() {
			this.fileControls.setVisibility(View.GONE);
			this.downloadControls.setVisibility(View.VISIBLE);
		}

		public void showFileControls() {
			this.downloadControls.setVisibility(View.GONE);
			this.fileControls.setVisibility(View.VISIBLE);
		}

		/**
		 * Exactly one of pause or resume is visible; a paused download offers resume.
		 */
		public void showPauseResumeButtons(boolean paused) {
			if (paused) {
				this.pauseButton.setVisibility(View.GONE);
				this.resumeButton.setVisibility(View.VISIBLE);
			} else {
				this.resumeButton.setVisibility(View.GONE);
				this.pauseButton.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * For a completed download the byte count and bar give way to the save path; the total
		 * size stays visible in both cases.
		 */
		public void showTotalProgress(boolean isCompletedDownload) {
			if (isCompletedDownload) {
				this.downloadedSize.setVisibility(View.GONE);
				this.path.setVisibility(View.VISIBLE);
				this.progressBar.setVisibility(View.GONE);
			} else {
				this.downloadedSize.setVisibility(View.VISIBLE);
				this.path.setVisibility(View.GONE);
				this.progressBar.setVisibility(View.VISIBLE);
			}
			this.fileSize.setVisibility(View.VISIBLE);
		}

		/**
		 * Used when no progress can be worked out: sizes and bar are hidden, and the path shows
		 * only for a completed download.
		 */
		public void hideTotalProgress(boolean isCompletedDownload) {
			if (isCompletedDownload) {
				this.path.setVisibility(View.VISIBLE);
			} else {
				this.path.setVisibility(View.GONE);
			}
			this.downloadedSize.setVisibility(View.GONE);
			this.fileSize.setVisibility(View.GONE);
			this.progressBar.setVisibility(View.GONE);
		}
		View rootView;
		private TextView title;
		private TextView description;
		TextView path;
		TextView downloadedSize;
		TextView fileSize;
		TextView showFilesButton;
		ProgressBar progressBar;
		TextView speed;
		TextView threads;
		private View downloadControls;
		private View fileControls;
		View pauseButton;
		View resumeButton;
		View cancelButton;
		View openButton;
		View openLocationButton;
		View clearButton;
	}

	private MainActivity activity;
	/**
	 * Supplies both the list order, by position, and the id lookups that the button actions use.
	 */
	private DownloadItemsHolder items;

	public TorrentsAdapter(MainActivity activity, DownloadItemsHolder items) {
		this.activity = activity;
		this.items = items;
	}

	final void cancelDownload(View view) {
		// Each action handler expects the view's tag to be the Long id set by setItemId; a tag of
		// any other type fails the cast.
		Long itemId = (Long)view.getTag();
		DownloadFacade.cancelAndRemove(this.activity, this.items.get(itemId));
	}

	final void clearFile(View view) {
		Long itemId = (Long)view.getTag();
		DownloadFacade.remove(this.activity, this.items.get(itemId));
	}

	final void openFile(View view) {
		Long itemId = (Long)view.getTag();
		Utils.openFile(this.activity, this.activity, this.items.get(itemId));
	}

	final void openFileLocation(View view) {
		Long itemId = (Long)view.getTag();
		Utils.openFileLocation(this.activity, this.activity, this.items.get(itemId));
	}

	final void pauseDownload(View view) {
		Long itemId = (Long)view.getTag();
		DownloadFacade.pause(this.items.get(itemId));
	}

	final void resumeDownload(View view) {
		Long itemId = (Long)view.getTag();
		DownloadFacade.resume(this.items.get(itemId));
	}

	/**
	 * Called only when a row is first inflated; the listeners carry no item state because each
	 * handler reads the id from the clicked view.
	 */
	private void setListeners(ViewHolder holder) {
		holder.showFilesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTorrentFiles(v);
			}
		});

		holder.pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pauseDownload(v);
			}
		});

		holder.resumeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resumeDownload(v);
			}
		});

		holder.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDownload(v);
			}
		});

		holder.openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFile(v);
			}
		});

		holder.openLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFileLocation(v);
			}
		});

		holder.clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearFile(v);
			}
		});
	}

	final void showTorrentFiles(View view) {
		Long itemId = (Long)view.getTag();
		// Casts the looked-up item to a torrent item, as getItem does for every row.
		this.activity.showTorrentFilesSection((TorrentDownloadItem)this.items.get(itemId));
	}

	private void updateCurrentProgress(int position, ViewHolder holder, TorrentDownloadItem torrentDownloadItem) {
		String downloadedSize = null;
		String totalSize = null;
		int progress = -1;
		boolean isCompletedDownload = true;

		TorrentDownload torrentDownload = torrentDownloadItem.getTorrentDownload();
		// A null total or byte count becomes 0; a total of 0 matches neither branch below, so the
		// row falls through to hideTotalProgress.
		long totalSizeLong = torrentDownload.getTotalSize() == null ? 0 : torrentDownload.getTotalSize();
		long downloadedSizeLong = torrentDownload.getBytesDownloaded() == null ? 0 : torrentDownload.getBytesDownloaded();

		// Known size, e.g. total 2048 with progress 50: the size text is the formatted 2048 and
		// the bar animates to 50.
		if (totalSizeLong > 0) {
			downloadedSize = Utils.formatProgress(this.activity, downloadedSizeLong, torrentDownload.getProgress(), false);
			totalSize = Utils.formatSize(this.activity, totalSizeLong);
			progress = torrentDownload.getProgress();
		} else if (totalSizeLong == -1) {
			downloadedSize = Utils.formatProgress(this.activity, downloadedSizeLong, -1, true);
			totalSize = "";
			progress = 0;
		}

		// Checks the raw Long values so a null total can never count as completed; e.g. a total of
		// 500 with 500 bytes downloaded counts as done even when the item is not marked completed.
		isCompletedDownload = torrentDownloadItem.isCompleted() || (torrentDownload.getTotalSize() != null && torrentDownload.getTotalSize() > 0 && torrentDownload.getTotalSize().equals(torrentDownload.getBytesDownloaded()));

		if (downloadedSize != null && totalSize != null && progress >= 0) {
			// The paused label goes only into the text, which is shown once the downloaded text is
			// written below.
			if (torrentDownloadItem.isPaused()) {
				downloadedSize += " - " + this.activity.getString(R.string.msg_paused);
			}

			holder.fileSize.setText(totalSize);
			animateProgress(position, holder.downloadedSize, holder.progressBar, progress, torrentDownloadItem.isRunning());
			// While it runs, the bar's animation writes the percentage; a stopped download, or one
			// of unknown size, shows the downloaded amount and any paused label.
			if (!torrentDownloadItem.isRunning() || progress == 0) {
				holder.downloadedSize.setText(downloadedSize);
			}
			holder.showTotalProgress(isCompletedDownload);
		} else {
			holder.hideTotalProgress(isCompletedDownload);
		}
	}

	private void updateDownloadControls(ViewHolder holder, TorrentDownloadItem torrentDownloadItem) {
		TorrentDownload torrentDownload = torrentDownloadItem.getTorrentDownload();

		// Uses the same completion test as updateCurrentProgress, so the progress display and the
		// control set switch together.
		boolean isCompletedDownload = torrentDownloadItem.isCompleted() || (torrentDownload.getTotalSize() != null && torrentDownload.getTotalSize() > 0 && torrentDownload.getTotalSize().equals(torrentDownload.getBytesDownloaded()));
		if (isCompletedDownload) {
			holder.showFileControls();
		} else {
			holder.showDownloadControls();
			holder.showPauseResumeButtons(torrentDownloadItem.isPaused());
		}

		// Speed and seed count fall to zero for a completed, cancelled, failed or paused download.
		final boolean shouldEmptySpeed = isCompletedDownload || torrentDownloadItem.isCancelled() || torrentDownloadItem.isFailed() || torrentDownloadItem.isPaused();

		// A speed that is negative or equal to Integer.MAX_VALUE is shown as 0.
		if (!shouldEmptySpeed && torrentDownload.getSpeed() >= 0 && torrentDownload.getSpeed() < Integer.MAX_VALUE) {
			holder.speed.setText(Utils.formatSpeed(torrentDownload.getSpeed()));
		} else {
			holder.speed.setText(Utils.formatSpeed(0));
		}

		// A negative seed count shows as "0".
		if (!shouldEmptySpeed && torrentDownload.getSeeds() >= 0) {
			holder.threads.setText(String.valueOf(torrentDownload.getSeeds()));
		} else {
			holder.threads.setText("0");
		}

		// Drawable and background are set in both branches because a recycled row may still carry
		// the other state's look.
		if (torrentDownloadItem.isCancelled() || torrentDownloadItem.isFailed() || torrentDownloadItem.isPaused()) {
			holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(this.activity, R.drawable.inactive_download_progress_bg));
			Drawable drawable = ContextCompat.getDrawable(this.activity, R.drawable.browser_card_disabled);
			UIUtils.setBackground(holder.rootView, drawable);
		} else {
			holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(this.activity, R.drawable.torrents_progress_bg));
			Drawable drawable = ContextCompat.getDrawable(this.activity, R.drawable.browser_card);
			UIUtils.setBackground(holder.rootView, drawable);
		}
	}

	private void updateFilesCount(ViewHolder holder, TorrentDownloadItem torrentDownloadItem) {
		// A null file array counts as zero files, which hides the button; the count is formatted
		// into the button label.
		int filesCount = torrentDownloadItem.getTorrentFiles() == null ? 0 : torrentDownloadItem.getTorrentFiles().length;
		String btnShowFiles = this.activity.getString(R.string.btn_torrent_show_files, filesCount);
		holder.showFilesButton.setText(btnShowFiles);
		holder.showFilesButton.setVisibility(filesCount > 0 ? View.VISIBLE : View.GONE);
	}

	private void updateTitleAndDescription(ViewHolder holder, TorrentDownloadItem torrentDownloadItem) {
		String fileName = Utils.obtainFileName(torrentDownloadItem, true, true);
		String downloadSite = torrentDownloadItem.getDownloadSite();
		holder.setTitleAndDescription(fileName, downloadSite);
		// The path text is always filled in; showTotalProgress or hideTotalProgress decides
		// whether it is visible.
		String downloadPath = this.activity.getString(R.string.msg_path, Utils.getFileLocation(torrentDownloadItem));
		holder.path.setText(downloadPath);
	}

	/**
	 * Refreshes every part of the row from the item's current state; nothing is cached between
	 * binds.
	 */
	private void updateView(int position, ViewHolder holder, TorrentDownloadItem torrentDownloadItem) {
		updateTitleAndDescription(holder, torrentDownloadItem);
		updateCurrentProgress(position, holder, torrentDownloadItem);
		updateFilesCount(holder, torrentDownloadItem);
		updateDownloadControls(holder, torrentDownloadItem);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public TorrentDownloadItem getItem(int position) {
		return (TorrentDownloadItem)this.items.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the download items' own ids, the same values the holder's get(itemId) resolves
		// in the click handlers.
		return getItem(position).getItemId();
	}

	public int getItemIndex(DownloadItem item) {
		return this.items.getItemIndex(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The id is read before the row is chosen so setItemId below can retag the buttons of a
		// recycled row.
		long itemId = getItemId(position);
		TorrentDownloadItem downloadItem = getItem(position);

		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.torrents_item, parent, false);
			holder = new ViewHolder(convertView);
			setListeners(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// Retagging happens on every bind, not just at inflation, for the same reason the
		// listeners need no item state.
		holder.setItemId(itemId);
		updateView(position, holder, downloadItem);
		return convertView;
	}

	/**
	 * Redraws one visible row in place from its position, without a full list rebind.
	 */
	public void updateView(View convertView, int groupPosition) {
		if (convertView == null) {
			return;
		}

		ViewHolder holder = (ViewHolder)convertView.getTag();
		// A position outside 0 to getCount() - 1 is ignored, e.g. position 5 when only 5 items
		// remain.
		if (groupPosition < 0 || groupPosition >= getCount()) {
			return;
		}

		updateView(groupPosition, holder, getItem(groupPosition));
	}
}

/*
 * Lists the files of one torrent download, reading the file array from the download item again on
 * every count, item and id call, so the list follows changes without a copy. A null array counts
 * as zero files. Each row shows the file name, the downloaded amount with progress, the total size
 * and a progress bar. getView binds a new or recycled row, while updateView lets a caller refresh
 * one row that is already on screen with fresh file data without rebuilding the list; both go
 * through updateFileProgress, which needs a row whose tag holds a ViewHolder.
 */
package com.fenribex.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.MainActivity;
import com.fenribex.download.TorrentDownloadItem;
import com.fenribex.download.core.TorrentFileDownload;
import com.fenribex.util.Utils;

public class TorrentFilesAdapter extends BaseAdapter {

	static class ViewHolder {
		/**
		 * Stores itself as the row's tag, which getView and updateView read back, so a row must
		 * pass through this constructor before either can refresh it.
		 */
		public ViewHolder(View filesListItemView) {
			initilizeHolder(filesListItemView);
			filesListItemView.setTag(this);
		}

		public void initilizeHolder(View filesListItemView) {
			this.fileName = (TextView) filesListItemView.findViewById(R.id.ti_file_name);
			this.downloadedSize = (TextView) filesListItemView.findViewById(R.id.ti_downloaded_size);
			this.fileSize = (TextView) filesListItemView.findViewById(R.id.ti_file_size);
			this.progressBar = (ProgressBar) filesListItemView.findViewById(R.id.ti_progressbar);
		}

		TextView fileName;
		ProgressBar progressBar;
		TextView downloadedSize;
		TextView fileSize;
	}

	private MainActivity activity;
	private TorrentDownloadItem downloadItem;

	public TorrentFilesAdapter(MainActivity activity, TorrentDownloadItem downloadItem) {
		this.activity = activity;
		this.downloadItem = downloadItem;
	}

	private void updateFileProgress(ViewHolder holder, TorrentFileDownload torrentFileDowload) {
		holder.fileName.setText(torrentFileDowload.getFileName());

		// A missing byte count or size blanks its text instead of leaving the value a recycled row
		// showed before.
		if (torrentFileDowload.getBytesDownloaded() != null) {
			holder.downloadedSize.setText(Utils.formatProgress(this.activity, torrentFileDowload.getBytesDownloaded(), torrentFileDowload.getProgress(), false));
		} else {
			holder.downloadedSize.setText("");
		}

		if (torrentFileDowload.getSize() != null) {
			holder.fileSize.setText(Utils.formatSize(this.activity, torrentFileDowload.getSize()));
		} else {
			holder.fileSize.setText("");
		}

		holder.progressBar.setProgress(torrentFileDowload.getProgress());
	}

	@Override
	public int getCount() {
		TorrentFileDownload[] torrentFiles = this.downloadItem.getTorrentFiles();
		return torrentFiles == null ? 0 : torrentFiles.length;
	}

	@Override
	public TorrentFileDownload getItem(int position) {
		TorrentFileDownload[] torrentFiles = this.downloadItem.getTorrentFiles();
		return torrentFiles == null ? null : torrentFiles[position];
	}

	@Override
	public long getItemId(int position) {
		TorrentFileDownload[] torrentFiles = this.downloadItem.getTorrentFiles();
		// The id comes from the file's order number, not from its position in the array.
		return torrentFiles == null ? 0 : torrentFiles[position].getOrderNumber();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The inflater is fetched from the activity's system services each time a new row is
			// needed.
			LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.torrent_files_item, parent, false);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		TorrentFileDownload torrentFileDowload = getItem(position);
		updateFileProgress(holder, torrentFileDowload);
		return convertView;
	}

	/**
	 * The view must be a row built by getView, since its tag is cast to ViewHolder.
	 */
	public void updateView(View convertView, TorrentFileDownload torrentFileDowload) {
		ViewHolder holder = (ViewHolder)convertView.getTag();
		updateFileProgress(holder, torrentFileDowload);
	}
}

/*
 * Confirms pausing every download of one type, pauses them through DownloadManager.instance and
 * reports the outcome in a toast. The type's enum name and the toast text are written to the
 * bundle by setupArgs and read back under the same keys in onCreate.
 */
package com.fenribex.view.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.Toast;

import com.devandro.free.downloadmanager.R;
import com.fenribex.download.DownloadManager;
import com.fenribex.download.DownloadType;

public class PauseDownloadsDialog extends ConfirmationDialog {
	
	/**
	 * Kept as DownloadType.name() so it fits in a bundle string; valueOf turns it back and throws
	 * if the name matches no constant.
	 */
	private String downloadTypeName;
	
	private String toastMessage;
	
	public PauseDownloadsDialog() {
		super("", "");
	}
	
	@SuppressLint("ValidFragment")
	private PauseDownloadsDialog(DownloadType type, String title, String msg, String toastMessage) {
		super(title, msg);
		this.downloadTypeName = type.name();
		this.toastMessage = toastMessage;
	}

	public static PauseDownloadsDialog newInstance(DownloadType type, String title, String msg, String toastMessage) {
		return new PauseDownloadsDialog(type, title, msg, toastMessage);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("downloadItemType")) {
				downloadTypeName = savedInstanceState.getString("downloadItemType");
			}
			if (savedInstanceState.containsKey("toastMessage")) {
				toastMessage = savedInstanceState.getString("toastMessage");
			}
		}
	}

    @Override
	public boolean onPositiveResult() {
		// With either value missing nothing is paused and no toast shows, yet true is still
		// returned.
		if (downloadTypeName != null && toastMessage != null) {
			DownloadType type = DownloadType.valueOf(downloadTypeName);
			if(DownloadManager.instance.pauseAll(type)) {
				Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_SHORT).show();
			}
			else {
				// pauseAll returned false, so the caller's text is replaced by the fixed
				// no-active-downloads message.
				Toast.makeText(getActivity(), R.string.msg_no_active_downloads, Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}
	
	@Override
	protected void setupArgs(Bundle args) {
		super.setupArgs(args);
		if (downloadTypeName != null) {
			args.putString("downloadItemType", downloadTypeName);
		}
		if (toastMessage != null) {
			args.putString("toastMessage", toastMessage);
		}
	}
}

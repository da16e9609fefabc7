/*
 * Confirms removal of a single download identified by its type and id, then stops it through
 * DownloadManager.instance. Both values are written under fixed keys in setupArgs and read back
 * under the same keys in onCreate, so a recreated dialog still knows which item to stop.
 */
package com.fenribex.view.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.devandro.free.downloadmanager.R;
import com.fenribex.download.DownloadManager;
import com.fenribex.download.DownloadType;

public class RemoveDownloadDialog extends ConfirmationDialog {
	
	private String downloadTypeName;
	/**
	 * Boxed so null can mean no item; onPositiveResult does nothing while it or the type name is
	 * null.
	 */
	private Long downloadItemId;
	
	public RemoveDownloadDialog() {
		super(R.string.conf_remove_download, "");
	}
	
	@SuppressLint("ValidFragment")
	private RemoveDownloadDialog(DownloadType type, Long downloadItemId, String msg) {
		super(R.string.conf_remove_download, msg);
		this.downloadTypeName = type.name();
		this.downloadItemId = downloadItemId;
	}

	public static RemoveDownloadDialog newInstance(DownloadType type, Long downloadItemId, String msg) {
		return new RemoveDownloadDialog(type, downloadItemId, msg);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("downloadItemType")) {
				downloadTypeName = savedInstanceState.getString("downloadItemType");
			}
			if (savedInstanceState.containsKey("downloadItemId")) {
				// getLong yields a primitive that is autoboxed here; the containsKey check keeps a
				// missing key from turning into an id of 0.
				downloadItemId = savedInstanceState.getLong("downloadItemId");
			}
		}
	}

    @Override
	public boolean onPositiveResult() {
		if (downloadTypeName != null && downloadItemId != null) {
			DownloadType type = DownloadType.valueOf(downloadTypeName);
			DownloadManager.instance.stop(type, downloadItemId, false);
		}
		return true;
	}
	
	@Override
	protected void setupArgs(Bundle args) {
		super.setupArgs(args);
		if (downloadTypeName != null) {
			args.putString("downloadItemType", downloadTypeName);
		}
		if (downloadItemId != null) {
			args.putLong("downloadItemId", downloadItemId);
		}
	}
}

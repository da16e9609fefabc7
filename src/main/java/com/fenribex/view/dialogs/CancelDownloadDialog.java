/*
 * Asks the user to confirm cancelling one download and, on Yes, stops it through the download
 * manager. The download's type is kept as its enum name so it fits in a Bundle, and valueOf turns
 * it back into the enum at use. setupArgs writes the type and id into the fragment arguments,
 * CustomDialog copies those arguments into the saved state, and onCreate reads them back, so a
 * recreated instance built by the no-argument constructor can still act.
 */
package com.fenribex.view.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.devandro.free.downloadmanager.R;
import com.fenribex.download.DownloadManager;
import com.fenribex.download.DownloadType;

public class CancelDownloadDialog extends ConfirmationDialog {

    private String downloadType;
    private Long downloadId;

    /**
     * Used when the system recreates the fragment: the message is empty and the download fields
     * stay null until onCreate restores them from the saved state.
     */
    public CancelDownloadDialog() {
        super(R.string.conf_cancel_download, "");
    }

    @SuppressLint("ValidFragment")
    private CancelDownloadDialog(DownloadType downloadType, Long downloadItemId, String downloadName) {
        super(R.string.conf_cancel_download, downloadName);
        this.downloadType = downloadType.name();
        this.downloadId = downloadItemId;
    }

    public static CancelDownloadDialog newInstance(DownloadType downloadType, Long downloadItemId, String downloadName) {
        return new CancelDownloadDialog(downloadType, downloadItemId, downloadName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("downloadItemType")) {
                this.downloadType = savedInstanceState.getString("downloadItemType");
            }
            if (savedInstanceState.containsKey("downloadItemId")) {
                this.downloadId = savedInstanceState.getLong("downloadItemId");
            }
        }
    }

    @Override
    public boolean onPositiveResult() {
        // If the saved state lacked either key, nothing is stopped, but true is still returned so
        // the dialog closes.
        if (downloadType != null && downloadId != null) {
            DownloadManager.instance.stop(DownloadType.valueOf(downloadType), downloadId, true);
        }
        return true;
    }

    @Override
    protected void setupArgs(Bundle args) {
        super.setupArgs(args);
        // Each key is written only when set, so a null id never reaches putLong.
        if (downloadType != null) {
            args.putString("downloadItemType", downloadType);
        }
        if (downloadId != null) {
            args.putLong("downloadItemId", downloadId);
        }
    }
}

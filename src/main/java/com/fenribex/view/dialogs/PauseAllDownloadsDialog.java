/*
 * Confirms pausing every download. On Yes it calls pauseAll and shows a short toast: one message
 * when pauseAll returns true, and a "no active downloads" message when it returns false. true is
 * returned in both cases, so the dialog always closes.
 */
package com.fenribex.view.dialogs;

import android.widget.Toast;

import com.devandro.free.downloadmanager.R;
import com.fenribex.download.DownloadManager;

public class PauseAllDownloadsDialog extends ConfirmationDialog {

    public PauseAllDownloadsDialog() {
        super(R.string.conf_pause_title, R.string.conf_pause_all_downloads);
    }

    public static PauseAllDownloadsDialog newInstance() {
        return new PauseAllDownloadsDialog();
    }

    @Override
    public boolean onPositiveResult() {
        if (DownloadManager.instance.pauseAll()) {
            Toast.makeText(getActivity(), R.string.msg_all_downloads_paused, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), R.string.msg_no_active_downloads, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}

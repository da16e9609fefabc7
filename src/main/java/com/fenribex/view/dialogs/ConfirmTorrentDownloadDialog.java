/*
 * Asks for confirmation before downloading a link, titling the question by whether the link is a
 * torrent and showing the file name as the message. On Yes the link data saves the link through
 * the host activity. setupArgs writes the link data into the arguments, and onCreate rebuilds it
 * from the saved state when the fragment is recreated.
 */
package com.fenribex.view.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.link.LinkData;

public class ConfirmTorrentDownloadDialog extends ConfirmationDialog {

    private LinkData linkData;

    public ConfirmTorrentDownloadDialog() {
        // Used when the fragment is recreated: the title and message come back from the arguments,
        // and linkData is rebuilt in onCreate.
        super("", "");
    }

    @SuppressLint("ValidFragment")
    protected ConfirmTorrentDownloadDialog(LinkData linkData) {
        super(linkData.isTorrent() ? R.string.conf_download_torrent : R.string.conf_download_file, linkData.getFileName());
        this.linkData = linkData;
    }

    public static ConfirmTorrentDownloadDialog newInstance(LinkData linkData) {
        return new ConfirmTorrentDownloadDialog(linkData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // When there is saved state, a fresh instance filled from the bundle replaces any
            // instance passed to the constructor.
            this.linkData = new com.fenribex.link.LinkData();
            linkData.load(savedInstanceState);
        }
    }

    @Override
    public boolean onPositiveResult() {
        // A detached fragment has no activity, so saving is skipped then, but the dialog still
        // closes.
        if (linkData != null && getActivity() != null) {
            linkData.saveLink(getActivity());
        }
        return true;
    }

    @Override
    protected void setupArgs(Bundle args) {
        super.setupArgs(args);
        if (linkData != null) {
            linkData.save(args);
        }
    }
}

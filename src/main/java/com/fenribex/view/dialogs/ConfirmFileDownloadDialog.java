package com.fenribex.view.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.link.LinkData;

/**
 * The file twin of ConfirmTorrentDownloadDialog: asks whether to download a link that is not a
 * torrent, with the file name as the message.
 */
public class ConfirmFileDownloadDialog extends ConfirmationDialog {

    private LinkData linkData;

    /**
     * This constructor is used for recreation only. The real title and message come back from the
     * saved arguments in CustomDialog.onCreate.
     */
    public ConfirmFileDownloadDialog() {
        super("", "");
    }

    @SuppressLint("ValidFragment")
    private ConfirmFileDownloadDialog(LinkData linkData) {
        super(R.string.conf_download_file, linkData.getFileName());
        this.linkData = linkData;
    }

    public static ConfirmFileDownloadDialog newInstance(LinkData linkData) {
        return new ConfirmFileDownloadDialog(linkData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // After recreation the link is rebuilt from the saved state that linkData.save wrote
            // into the arguments.
            this.linkData = new com.fenribex.link.LinkData();
            linkData.load(savedInstanceState);
        }
    }

    @Override
    public boolean onPositiveResult() {
        // A detached dialog saves nothing, but it still reports success so the dialog closes.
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

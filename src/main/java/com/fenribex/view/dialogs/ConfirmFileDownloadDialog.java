package com.fenribex.view.dialogs;

import android.annotation.SuppressLint;

import com.fenribex.common.link.LinkData;

/**
 * The file twin of ConfirmTorrentDownloadDialog, whose title already follows the link's kind:
 * for a link that is not a torrent it asks whether to download the file, named as the message.
 */
public class ConfirmFileDownloadDialog extends ConfirmTorrentDownloadDialog {

    /**
     * This constructor is used for recreation only.
     */
    public ConfirmFileDownloadDialog() {
    }

    @SuppressLint("ValidFragment")
    private ConfirmFileDownloadDialog(LinkData linkData) {
        super(linkData);
    }

    public static ConfirmFileDownloadDialog newInstance(LinkData linkData) {
        return new ConfirmFileDownloadDialog(linkData);
    }
}

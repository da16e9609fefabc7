/*
 * Gives the shared link data class this app's string resource ids for the file-queued and
 * torrent-queued messages; both constructors only forward to the superclass.
 */
package com.fenribex.link;

import com.devandro.free.downloadmanager.R;

public class LinkData extends com.fenribex.common.link.LinkData {

    public LinkData() {
        super();
    }

    public LinkData(String url, String fileName, String mimeType, long size) {
        super(url, fileName, mimeType, size);
    }

    @Override
    protected int getFileAddedToQueueMsgId() {
        return R.string.msg_file_added_to_queue;
    }
    
    @Override
    protected int getTorrentAddedToQueueMsgId() {
        return R.string.msg_torrent_added_to_queue;
    }    
    
}

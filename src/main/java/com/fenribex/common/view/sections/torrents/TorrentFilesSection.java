/*
 * Contract for a torrent files section that is told by id which download item it works on.
 */
package com.fenribex.common.view.sections.torrents;

import com.fenribex.common.view.sections.TopAppSection;

public interface TorrentFilesSection extends TopAppSection {
    public void setTorrentDownloadItemId(long downloadItemId);
}

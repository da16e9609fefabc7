/*
 * Carries one torrent download record as boxed fields with getters and setters and no behaviour of
 * its own. It is built empty, with only an id, or with all ten fields. Every value is stored
 * exactly as given, with no validation and no cross-field rule such as progress staying within
 * totalSize.
 */
package com.fenribex.dao;

import java.io.Serializable;
import java.util.Date;

/**
 * A torrent download row: the torrent URL or magnet link, its display name, progress and status.
 * TorrentDownload extends it. Every field is boxed and may be null.
 */
public class TorrentDownloadEntity implements Serializable {

    private Long id;

    /**
     * An uninterpreted code; any Integer, null included, is kept as passed.
     */
    private Integer status;

    private String torrentUrl;

    private String torrentFileName;

    private Date added;

    private Date finished;

    /**
     * Boxed Long like totalSize, so arithmetic on either one while it is null throws
     * NullPointerException.
     */
    private Long bytesDownloaded;

    private Long totalSize;

    private String localPath;

    /**
     * Three-state flag; null is distinct from FALSE.
     */
    private Boolean deleted;

    public TorrentDownloadEntity() {
    }

    public TorrentDownloadEntity(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field order; Date arguments are stored by reference, not copied.
     */
    public TorrentDownloadEntity(Long id, Integer status, String torrentUrl, String torrentFileName, Date added, Date finished, Long bytesDownloaded, Long totalSize, String localPath, Boolean deleted) {
        this.id = id;
        this.status = status;
        this.torrentUrl = torrentUrl;
        this.torrentFileName = torrentFileName;
        this.added = added;
        this.finished = finished;
        this.bytesDownloaded = bytesDownloaded;
        this.totalSize = totalSize;
        this.localPath = localPath;
        this.deleted = deleted;
    }

    public Date getAdded() {
        return added;
    }

    public Long getBytesDownloaded() {
        return bytesDownloaded;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public Date getFinished() {
        return finished;
    }

    public Long getId() {
        return id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTorrentFileName() {
        return torrentFileName;
    }

    public String getTorrentUrl() {
        return torrentUrl;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public void setAdded(Date added) {
        this.added = added;
    }

    public void setBytesDownloaded(Long bytesDownloaded) {
        this.bytesDownloaded = bytesDownloaded;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setFinished(Date finished) {
        this.finished = finished;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTorrentFileName(String torrentFileName) {
        this.torrentFileName = torrentFileName;
    }

    public void setTorrentUrl(String torrentUrl) {
        this.torrentUrl = torrentUrl;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

}

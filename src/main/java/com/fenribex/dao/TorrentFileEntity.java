/*
 * Holds one file entry of a torrent as six boxed fields with getters and setters and no logic.
 * torrentDownloadId holds the owning download's id as a plain number, so this class cannot reach
 * that row itself. Nothing checks that orderNumber is unique or in range, or that bytesDownloaded
 * stays within size.
 */
package com.fenribex.dao;

import java.io.Serializable;

/**
 * One file inside a torrent download, kept in the torrent's own order by orderNumber.
 * TorrentFileDownload extends it. Every field is boxed and may be null.
 */
public class TorrentFileEntity implements Serializable {

    private Long id;

    private Long torrentDownloadId;

    /**
     * Boxed, so a null order number cannot be unboxed for sorting without a check.
     */
    private Integer orderNumber;

    private String fileName;

    private Long bytesDownloaded;

    /**
     * Plays the role that totalSize plays in the download rows.
     */
    private Long size;

    public TorrentFileEntity() {
    }

    public TorrentFileEntity(Long id) {
        this.id = id;
    }

    public TorrentFileEntity(Long id, Long torrentDownloadId, Integer orderNumber, String fileName, Long bytesDownloaded, Long size) {
        this.id = id;
        this.torrentDownloadId = torrentDownloadId;
        this.orderNumber = orderNumber;
        this.fileName = fileName;
        this.bytesDownloaded = bytesDownloaded;
        this.size = size;
    }

    public Long getBytesDownloaded() {
        return bytesDownloaded;
    }

    public String getFileName() {
        return fileName;
    }

    public Long getId() {
        return id;
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public Long getSize() {
        return size;
    }

    public Long getTorrentDownloadId() {
        return torrentDownloadId;
    }

    public void setBytesDownloaded(Long bytesDownloaded) {
        this.bytesDownloaded = bytesDownloaded;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setTorrentDownloadId(Long torrentDownloadId) {
        this.torrentDownloadId = torrentDownloadId;
    }

}

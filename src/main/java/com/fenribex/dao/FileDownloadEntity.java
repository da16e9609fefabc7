/*
 * Holds one download record as plain boxed fields with no logic of its own. A caller builds it
 * empty, with only an id, or with every field, then reads and changes it through the getters and
 * setters. Nothing checks values or keeps fields consistent with each other, so a null or
 * out-of-range value is stored as given. Any relation between fields, such as progress against
 * total size, is up to the code that writes them.
 */
package com.fenribex.dao;

import java.io.Serializable;
import java.util.Date;

/**
 * A file download row: where the file comes from, where it is saved, its progress and its status.
 * FileDownload extends it, so the progress getters and setters use the Long types DownloadProgress
 * declares. Every field is boxed and may be null.
 */
public class FileDownloadEntity implements Serializable {

    /**
     * Null until set. The id-only constructor sets just this field and leaves every other field
     * null.
     */
    private Long id;

    /**
     * A raw code that is not interpreted here, so any value, null included, is stored and returned
     * unchanged.
     */
    private Integer status;

    private String fileUrl;

    private String fileName;

    private String mimeType;

    private String fileType;

    private Date added;

    private Date finished;

    /**
     * This count and totalSize are boxed, so unboxing either one while it is null throws
     * NullPointerException.
     */
    private Long bytesDownloaded;

    private Long totalSize;

    private String localPath;

    /**
     * Has three states, null, TRUE and FALSE, so a caller must not unbox it without a null check.
     */
    private Boolean deleted;

    public FileDownloadEntity() {
    }

    public FileDownloadEntity(Long id) {
        this.id = id;
    }

    /**
     * Takes the fields in their declared order and stores every argument as passed. The Date
     * objects are kept by reference, so later changes to a passed Date show through this row.
     */
    public FileDownloadEntity(Long id, Integer status, String fileUrl, String fileName, String mimeType, String fileType, Date added, Date finished, Long bytesDownloaded, Long totalSize, String localPath, Boolean deleted) {
        this.id = id;
        this.status = status;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.fileType = fileType;
        this.added = added;
        this.finished = finished;
        this.bytesDownloaded = bytesDownloaded;
        this.totalSize = totalSize;
        this.localPath = localPath;
        this.deleted = deleted;
    }

    /**
     * Returns the stored Date itself, so changing it changes this row.
     */
    public Date getAdded() {
        return added;
    }

    public Long getBytesDownloaded() {
        return bytesDownloaded;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileUrl() {
        return fileUrl;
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

    public String getMimeType() {
        return mimeType;
    }

    public Integer getStatus() {
        return status;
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

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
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

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

}

/*
 * A serializable record of one visited page: its URL, title, description, visit date and favicon
 * string. It is registered with the DAO session and persisted by BrowsingHistoryEntityDao. Every
 * field is a nullable object type with a plain getter and setter and no validation.
 */
package com.fenribex.dao;

import java.io.Serializable;
import java.util.Date;

public class BrowsingHistoryEntity implements Serializable {

    /**
     * A boxed Long, so it can stay null until the row is stored.
     */
    private Long id;

    private String url;

    private String title;

    private String description;

    /**
     * Stored as a Date object; the setter keeps the reference passed in rather than copying it.
     */
    private Date visitDate;

    private String favIcon;

    public BrowsingHistoryEntity() {
    }

    public BrowsingHistoryEntity(Long id) {
        this.id = id;
    }

    /**
     * Argument order here must match the order the DAO passes column values when it reads a row.
     */
    public BrowsingHistoryEntity(Long id, String url, String title, String description, Date visitDate, String favIcon) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.description = description;
        this.visitDate = visitDate;
        this.favIcon = favIcon;
    }

    public String getDescription() {
        return description;
    }

    public String getFavIcon() {
        return favIcon;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public Date getVisitDate() {
        return visitDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFavIcon(String favIcon) {
        this.favIcon = favIcon;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisitDate(Date visitDate) {
        this.visitDate = visitDate;
    }

}

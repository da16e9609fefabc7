/*
 * A serializable record of a saved site: URL, title, description, the date it was added, a visit
 * counter, and favicon and thumb strings. It is persisted by FavoriteSiteEntityDao through the DAO
 * session. Fields are boxed or object types, so any of them may be null, and the setters do no
 * validation.
 */
package com.fenribex.dao;

import java.io.Serializable;
import java.util.Date;

public class FavoriteSiteEntity implements Serializable {

    /**
     * Null until the row is inserted; the DAO then assigns the database key.
     */
    private Long id;

    private String url;

    private String title;

    private String description;

    private Date added;

    /**
     * An Integer, so code that increments it must handle null for a site that has never been
     * counted.
     */
    private Integer visitCounter;

    private String favIcon;

    private String thumb;

    public FavoriteSiteEntity() {
    }

    public FavoriteSiteEntity(Long id) {
        this.id = id;
    }

    /**
     * Parameter order must match the column order the DAO uses when it builds an entity from a
     * cursor row.
     */
    public FavoriteSiteEntity(Long id, String url, String title, String description, Date added, Integer visitCounter,
            String favIcon, String thumb) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.description = description;
        this.added = added;
        this.visitCounter = visitCounter;
        this.favIcon = favIcon;
        this.thumb = thumb;
    }

    public Date getAdded() {
        return added;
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

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public Integer getVisitCounter() {
        return visitCounter;
    }

    /**
     * Stores the Date reference as given; later changes to that Date object affect this entity.
     */
    public void setAdded(Date added) {
        this.added = added;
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

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisitCounter(Integer visitCounter) {
        this.visitCounter = visitCounter;
    }

}

/*
 * Holds one site entry as boxed fields with getters and setters and no behaviour. It is built
 * empty, with only an id, or with all eight fields, and every value is stored as given. Counting
 * visits and filling in the thumbnails are left to callers.
 */
package com.fenribex.dao;

import java.io.Serializable;
import java.util.Date;

/**
 * A "recent sites" tile: the site, how often it was visited and its thumbnails. WebHistory extends
 * it. Every field is boxed and may be null.
 */
public class WebHistoryEntity implements Serializable {

    private Long id;

    /**
     * Three-state flag; null is neither TRUE nor FALSE.
     */
    private Boolean predefined;

    private String url;

    private String title;

    private Date added;

    /**
     * A stored count only; nothing here increments it, and unboxing it while it is null throws
     * NullPointerException.
     */
    private Integer visitCounter;

    /**
     * The wide and narrow thumbnails are kept as Strings, not as image data.
     */
    private String thumbWide;

    private String thumbNarrow;

    public WebHistoryEntity() {
    }

    public WebHistoryEntity(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field order; the Date is stored by reference.
     */
    public WebHistoryEntity(Long id, Boolean predefined, String url, String title, Date added, Integer visitCounter, String thumbWide, String thumbNarrow) {
        this.id = id;
        this.predefined = predefined;
        this.url = url;
        this.title = title;
        this.added = added;
        this.visitCounter = visitCounter;
        this.thumbWide = thumbWide;
        this.thumbNarrow = thumbNarrow;
    }

    public Date getAdded() {
        return added;
    }

    public Long getId() {
        return id;
    }

    public Boolean getPredefined() {
        return predefined;
    }

    public String getThumbNarrow() {
        return thumbNarrow;
    }

    public String getThumbWide() {
        return thumbWide;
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

    public void setAdded(Date added) {
        this.added = added;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPredefined(Boolean predefined) {
        this.predefined = predefined;
    }

    public void setThumbNarrow(String thumbNarrow) {
        this.thumbNarrow = thumbNarrow;
    }

    public void setThumbWide(String thumbWide) {
        this.thumbWide = thumbWide;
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

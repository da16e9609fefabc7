package com.fenribex.mps.dao;

/**
 * Entity mapped to table "mps_url_domain".
 */
public class UrlDomainEntity {

    private long id;
    /** Not-null value. */
    private long urlId;
    /** Not-null value. */
    private long domainId;
    /**
     * Inverse may be null; null, false and true are three distinct stored states.
     */
    private Boolean inverse;

    public UrlDomainEntity() {
    }

    public UrlDomainEntity(long id) {
        this.id = id;
    }

    /**
     * The ids are primitive longs, so an unset link is stored as 0, not null.
     */
    public UrlDomainEntity(long id, long urlId, long domainId, Boolean inverse) {
        this.id = id;
        this.urlId = urlId;
        this.domainId = domainId;
        this.inverse = inverse;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** Not-null value. */
    public long getUrlId() {
        return urlId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setUrlId(long urlId) {
        this.urlId = urlId;
    }

    /** Not-null value. */
    public long getDomainId() {
        return domainId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setDomainId(long domainId) {
        this.domainId = domainId;
    }

    public Boolean getInverse() {
        return inverse;
    }

    public void setInverse(Boolean inverse) {
        this.inverse = inverse;
    }

}

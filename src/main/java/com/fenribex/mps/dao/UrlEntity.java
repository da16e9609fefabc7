package com.fenribex.mps.dao;

/**
 * Entity mapped to table "mps_url".
 */
public class UrlEntity {

    private long id;
    /**
     * Boolean flags are nullable; validator checks treat null as false.
     */
    private Boolean exception;
    /** Not-null value. */
    private String filter;
    /**
     * The host the rule is looked up for; null for a rule that applies to every host.
     */
    private String domainFilter;
    private Boolean regex;
    /**
     * Begin and end select the match mode: both means exact, begin alone a prefix, end alone a
     * suffix, neither a substring, unless regex is set.
     */
    private Boolean begin;
    private Boolean end;

    public UrlEntity() {
    }

    public UrlEntity(long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order used by UrlEntityDao.readEntity.
     */
    public UrlEntity(long id, Boolean exception, String filter, String domainFilter, Boolean regex, Boolean begin, Boolean end) {
        this.id = id;
        this.exception = exception;
        this.filter = filter;
        this.domainFilter = domainFilter;
        this.regex = regex;
        this.begin = begin;
        this.end = end;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Boolean getException() {
        return exception;
    }

    public void setException(Boolean exception) {
        this.exception = exception;
    }

    /** Not-null value. */
    public String getFilter() {
        return filter;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getDomainFilter() {
        return domainFilter;
    }

    public void setDomainFilter(String domainFilter) {
        this.domainFilter = domainFilter;
    }

    public Boolean getRegex() {
        return regex;
    }

    public void setRegex(Boolean regex) {
        this.regex = regex;
    }

    public Boolean getBegin() {
        return begin;
    }

    public void setBegin(Boolean begin) {
        this.begin = begin;
    }

    public Boolean getEnd() {
        return end;
    }

    public void setEnd(Boolean end) {
        this.end = end;
    }

}

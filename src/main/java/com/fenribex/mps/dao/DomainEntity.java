package com.fenribex.mps.dao;

/**
 * Entity mapped to table "mps_domain".
 */
public class DomainEntity {

    private long id;
    /** Not-null value. */
    private String name;

    /**
     * Id 0 is kept until an insert sets it to the row id.
     */
    public DomainEntity() {
    }

    public DomainEntity(long id) {
        this.id = id;
    }

    public DomainEntity(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getName() {
        return name;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setName(String name) {
        this.name = name;
    }

}

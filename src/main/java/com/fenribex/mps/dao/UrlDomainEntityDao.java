/*
 * Maps UrlDomainEntity rows of mps_url_domain for greenDAO, linking a url row id with a domain row
 * id plus an optional inverse flag. The schema puts no foreign key or uniqueness on urlId and
 * domainId, so the same pair can be stored more than once and either id may name no row. Columns
 * id, urlId, domainId and inverse are cursor offsets 0 to 3 and bind positions 1 to 4.
 */
package com.fenribex.mps.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "mps_url_domain".
*/
public class UrlDomainEntityDao extends AbstractDao<UrlDomainEntity, Long> {

    public static final String TABLENAME = "mps_url_domain";

    /**
     * Properties of entity UrlDomainEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property UrlId = new Property(1, long.class, "urlId", false, "urlId");
        public final static Property DomainId = new Property(2, long.class, "domainId", false, "domainId");
        public final static Property Inverse = new Property(3, Boolean.class, "inverse", false, "inverse");
    };


    public UrlDomainEntityDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }
    
    public UrlDomainEntityDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'mps_url_domain' (" + //
                "'id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'urlId' INTEGER NOT NULL ," + // 1: urlId
                "'domainId' INTEGER NOT NULL ," + // 2: domainId
                "'inverse' INTEGER);"); // 3: inverse
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'mps_url_domain'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UrlDomainEntity entity) {
        // Clearing matters for inverse: when it is null nothing is bound to it, and the column
        // must end up NULL rather than keep a reused statement's earlier value.
        stmt.clearBindings();
 
        // A default id of 0 is left unbound, for SQLite to assign.
        if (entity.getId() != 0) {
            stmt.bindLong(1, entity.getId());
        }
        stmt.bindLong(2, entity.getUrlId());
        stmt.bindLong(3, entity.getDomainId());
 
        Boolean inverse = entity.getInverse();
        if (inverse != null) {
            // Stored as 1 or 0. A null flag leaves column 4 NULL, so true, false and null all
            // survive a round trip.
            stmt.bindLong(4, inverse ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UrlDomainEntity readEntity(Cursor cursor, int offset) {
        // A NULL inverse reads back as null, and any non-zero value reads as true, so a stored 2
        // also becomes true.
        UrlDomainEntity entity = new UrlDomainEntity( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // urlId
            cursor.getLong(offset + 2), // domainId
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0 // inverse
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UrlDomainEntity entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setUrlId(cursor.getLong(offset + 1));
        entity.setDomainId(cursor.getLong(offset + 2));
        // Fills an existing entity using the same decoding as the constructor path above.
        entity.setInverse(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UrlDomainEntity entity, long rowId) {
        // rowId equals the id because id is an INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UrlDomainEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Maps DomainEntity objects to rows of the mps_domain table for greenDAO, with id as the key. It
 * creates and drops the table, binds an entity's fields to insert and update statements, and
 * rebuilds entities from cursor rows. Property ordinals, column order, cursor offsets and bind
 * positions minus one all line up: id is 0 and name is 1.
 */
package com.fenribex.mps.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "mps_domain".
*/
public class DomainEntityDao extends AbstractDao<DomainEntity, Long> {

    public static final String TABLENAME = "mps_domain";

    /**
     * Properties of entity DomainEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
    };


    public DomainEntityDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }
    
    public DomainEntityDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // name is UNIQUE and NOT NULL, so inserting a second domain with the same name fails with
        // a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "'mps_domain' (" + //
                "'id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'name' TEXT NOT NULL UNIQUE );"); // 1: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'mps_domain'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DomainEntity entity) {
        // A compiled statement can be reused across entities. Clearing first keeps an earlier
        // entity's id from staying bound when this entity's id is 0.
        stmt.clearBindings();
 
        // A new entity's default id 0 is left unbound, so SQLite gives the row a fresh key.
        if (entity.getId() != 0) {
            stmt.bindLong(1, entity.getId());
        }
        // bindString rejects null, so name must be set before the entity is saved.
        stmt.bindString(2, entity.getName());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same code can read
        // rows that carry other columns first.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DomainEntity readEntity(Cursor cursor, int offset) {
        DomainEntity entity = new DomainEntity( //
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DomainEntity entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DomainEntity entity, long rowId) {
        // id is an INTEGER PRIMARY KEY, so SQLite's rowid is the id itself, and it is copied back
        // into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DomainEntity entity) {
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

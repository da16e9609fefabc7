/*
 * Maps UrlEntity rules to the mps_url table for greenDAO. Each rule holds a filter text, an
 * optional domainFilter and four nullable flags (exception, regex, begin, end), each stored as
 * INTEGER 0, 1 or NULL. bindValues writes these to statement positions 1 to 7, and both readEntity
 * methods decode cursor offsets 0 to 6 in the same order. The Properties ordinals, the CREATE
 * TABLE column order and both read and write paths must therefore change together.
 */
package com.fenribex.mps.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "mps_url".
*/
public class UrlEntityDao extends AbstractDao<UrlEntity, Long> {

    public static final String TABLENAME = "mps_url";

    /**
     * Properties of entity UrlEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property Exception = new Property(1, Boolean.class, "exception", false, "exception");
        public final static Property Filter = new Property(2, String.class, "filter", false, "filter");
        public final static Property DomainFilter = new Property(3, String.class, "domainFilter", false, "domainFilter");
        public final static Property Regex = new Property(4, Boolean.class, "regex", false, "regex");
        public final static Property Begin = new Property(5, Boolean.class, "begin", false, "begin");
        public final static Property End = new Property(6, Boolean.class, "end", false, "end");
    };


    public UrlEntityDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }
    
    public UrlEntityDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every name is quoted, which lets the keyword end serve as a column name; only id and
        // filter are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'mps_url' (" + //
                "'id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'exception' INTEGER," + // 1: exception
                "'filter' TEXT NOT NULL ," + // 2: filter
                "'domainFilter' TEXT," + // 3: domainFilter
                "'regex' INTEGER," + // 4: regex
                "'begin' INTEGER," + // 5: begin
                "'end' INTEGER);"); // 6: end
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'mps_url'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UrlEntity entity) {
        // Five columns are bound only when non-null, so clearing first is what leaves them NULL
        // instead of holding a reused statement's earlier values.
        stmt.clearBindings();
 
        // A default id of 0 is left unbound, for SQLite to assign.
        if (entity.getId() != 0) {
            stmt.bindLong(1, entity.getId());
        }
 
        Boolean exception = entity.getException();
        if (exception != null) {
            // Booleans become 1 or 0. A null flag stays unbound and is stored as NULL, which
            // readEntity turns back into null.
            stmt.bindLong(2, exception ? 1l: 0l);
        }
 
        // filter is always bound, and bindString rejects null, so a rule without filter text fails
        // here before reaching the NOT NULL column.
        stmt.bindString(3, entity.getFilter());

        String domainFilter = entity.getDomainFilter();
        if (domainFilter != null) {
            // A null domainFilter is stored as NULL and read back as null.
            stmt.bindString(4, domainFilter);
        }
 
        Boolean regex = entity.getRegex();
        if (regex != null) {
            stmt.bindLong(5, regex ? 1l: 0l);
        }
 
        Boolean begin = entity.getBegin();
        if (begin != null) {
            stmt.bindLong(6, begin ? 1l: 0l);
        }
 
        Boolean end = entity.getEnd();
        if (end != null) {
            stmt.bindLong(7, end ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UrlEntity readEntity(Cursor cursor, int offset) {
        // Each flag tests isNull first because getShort returns a primitive and cannot give null.
        // Any non-zero value then reads as true, so 1 and 2 both give true.
        UrlEntity entity = new UrlEntity( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // exception
            cursor.getString(offset + 2), // filter
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // domainFilter
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // regex
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // begin
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // end
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UrlEntity entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setException(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setFilter(cursor.getString(offset + 2));
        entity.setDomainFilter(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRegex(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setBegin(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setEnd(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UrlEntity entity, long rowId) {
        // Because id is an INTEGER PRIMARY KEY, the rowid SQLite returns is the new id. It is
        // written into the entity so that later updates and deletes by key find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UrlEntity entity) {
        if(entity != null) {
            // A new, unsaved entity reports key 0 here, the same value bindValues leaves unbound.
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

/*
 * Maps WebHistoryEntity to the WEB_HISTORY_ENTITY SQLite table through greenDAO's AbstractDao,
 * with the Long id as key. bindValues turns the entity's fields into statement parameters and the
 * readEntity pair reverse that. Two fields change type on the way: the Boolean predefined is
 * stored as 0 or 1, and the Date added is stored as a count of milliseconds. The Properties
 * ordinals, the createTable column list, the bind indices (ordinal plus one) and the cursor
 * offsets all follow the same order, so any change must keep them aligned.
 */
package com.fenribex.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "WEB_HISTORY_ENTITY".
*/
public class WebHistoryEntityDao extends AbstractDao<WebHistoryEntity, Long> {

    public static final String TABLENAME = "WEB_HISTORY_ENTITY";

    /**
     * Properties of entity WebHistoryEntity.
     */
    public static class Properties {
        /**
         * Id alone carries the primary-key flag. Conditions built on these properties are written
         * against the quoted column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Predefined = new Property(1, Boolean.class, "predefined", false, "PREDEFINED");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        /**
         * The property's type is java.util.Date, but the ADDED column holds an INTEGER of
         * milliseconds, converted in bindValues and readEntity.
         */
        public final static Property Added = new Property(4, java.util.Date.class, "added", false, "ADDED");
        public final static Property VisitCounter = new Property(5, Integer.class, "visitCounter", false, "VISIT_COUNTER");
        public final static Property ThumbWide = new Property(6, String.class, "thumbWide", false, "THUMB_WIDE");
        public final static Property ThumbNarrow = new Property(7, String.class, "thumbNarrow", false, "THUMB_NARROW");
    };


    public WebHistoryEntityDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to the base class along with the config.
     */
    public WebHistoryEntityDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // "IF NOT EXISTS " makes the create a no-op on an existing table. Without it, creating a
        // table that already exists is an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PREDEFINED and ADDED are INTEGER columns because SQLite has no boolean or date type.
        // '_id' as INTEGER PRIMARY KEY aliases the rowid, so a NULL id on insert gets a new one.
        db.execSQL("CREATE TABLE " + constraint + "'WEB_HISTORY_ENTITY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PREDEFINED' INTEGER," + // 1: predefined
                "'URL' TEXT," + // 2: url
                "'TITLE' TEXT," + // 3: title
                "'ADDED' INTEGER," + // 4: added
                "'VISIT_COUNTER' INTEGER," + // 5: visitCounter
                "'THUMB_WIDE' TEXT," + // 6: thumbWide
                "'THUMB_NARROW' TEXT);"); // 7: thumbNarrow
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WEB_HISTORY_ENTITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WebHistoryEntity entity) {
        // Statements can be reused across entities. Clearing keeps an earlier entity's values from
        // leaking into fields that are null now, and leaves them as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Boolean predefined = entity.getPredefined();
        if (predefined != null) {
            // true is stored as 1 and false as 0. A null Boolean leaves the column NULL, so the
            // column has three states.
            stmt.bindLong(2, predefined ? 1l: 0l);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        java.util.Date added = entity.getAdded();
        if (added != null) {
            // getTime gives milliseconds since the epoch. A Date of 1500 ms is stored as 1500 and
            // read back as new Date(1500).
            stmt.bindLong(5, added.getTime());
        }
 
        Integer visitCounter = entity.getVisitCounter();
        if (visitCounter != null) {
            // The Integer widens to long for binding; the column is INTEGER either way.
            stmt.bindLong(6, visitCounter);
        }
 
        String thumbWide = entity.getThumbWide();
        if (thumbWide != null) {
            stmt.bindString(7, thumbWide);
        }
 
        String thumbNarrow = entity.getThumbNarrow();
        if (thumbNarrow != null) {
            stmt.bindString(8, thumbNarrow);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns. offset is nonzero when other
        // columns precede them in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WebHistoryEntity readEntity(Cursor cursor, int offset) {
        // predefined is read as getShort(...) != 0, so any nonzero stored value reads as true, not
        // only 1. Each column is checked with isNull first so that NULL stays null instead of
        // becoming a number.
        WebHistoryEntity entity = new WebHistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // predefined
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // added
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // visitCounter
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // thumbWide
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // thumbNarrow
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WebHistoryEntity entity, int offset) {
        // Reuses the given instance instead of creating one, applying the same null checks and
        // conversions as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPredefined(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAdded(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setVisitCounter(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setThumbWide(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThumbNarrow(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WebHistoryEntity entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity. An entity inserted with a null id and
        // given rowid 12 ends up with id 12, and 12 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WebHistoryEntity entity) {
        // A null entity gives a null key rather than a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows the base class to write into these entities, for example setting the id
        // after an insert.
        return true;
    }

}

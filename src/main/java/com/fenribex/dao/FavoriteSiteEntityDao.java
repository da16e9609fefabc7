/*
 * Stores FavoriteSiteEntity objects in the FAVORITE_SITE_ENTITY SQLite table, with greenDAO's
 * AbstractDao calling these overrides to convert in both directions. bindValues writes an entity's
 * eight fields into a prepared statement, readEntity rebuilds or refills an entity from a cursor
 * row, and updateKeyAfterInsert hands the new row id back to the entity. Property ordinals,
 * createTable's column order, bind indexes and cursor offsets are one shared layout and must
 * change together.
 */
package com.fenribex.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "FAVORITE_SITE_ENTITY".
*/
public class FavoriteSiteEntityDao extends AbstractDao<FavoriteSiteEntity, Long> {

    public static final String TABLENAME = "FAVORITE_SITE_ENTITY";

    /**
     * Properties of entity FavoriteSiteEntity.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column "_id"; the other ordinals follow the CREATE TABLE
         * order, up to 7 for THUMB.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Added = new Property(4, java.util.Date.class, "added", false, "ADDED");
        public final static Property VisitCounter = new Property(5, Integer.class, "visitCounter", false, "VISIT_COUNTER");
        public final static Property FavIcon = new Property(6, String.class, "favIcon", false, "FAV_ICON");
        public final static Property Thumb = new Property(7, String.class, "thumb", false, "THUMB");
    };


    public FavoriteSiteEntityDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }
    
    public FavoriteSiteEntityDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ADDED holds a date as epoch milliseconds and VISIT_COUNTER a whole number, both in
        // INTEGER columns; no column is NOT NULL, so any field may be absent.
        db.execSQL("CREATE TABLE " + constraint + "'FAVORITE_SITE_ENTITY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'URL' TEXT," + // 1: url
                "'TITLE' TEXT," + // 2: title
                "'DESCRIPTION' TEXT," + // 3: description
                "'ADDED' INTEGER," + // 4: added
                "'VISIT_COUNTER' INTEGER," + // 5: visitCounter
                "'FAV_ICON' TEXT," + // 6: favIcon
                "'THUMB' TEXT);"); // 7: thumb
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // The table name is quoted the same way as in createTable; ifExists true adds IF EXISTS,
        // so a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FAVORITE_SITE_ENTITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FavoriteSiteEntity entity) {
        // Clears earlier bindings so fields that are null, and so skipped below, go in as SQL NULL
        // instead of a stale value from the last entity bound to this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The parameter index is the ordinal plus one because SQLite bind positions start at
            // 1; a null id is left unbound so SQLite picks the rowid.
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        java.util.Date added = entity.getAdded();
        if (added != null) {
            // Stored as getTime(), e.g. a Date at 1500 ms binds 1500 and is read back later as new
            // Date(1500).
            stmt.bindLong(5, added.getTime());
        }
 
        Integer visitCounter = entity.getVisitCounter();
        if (visitCounter != null) {
            // The Integer is unboxed and widened to long for binding; readEntity reads it back
            // with getInt.
            stmt.bindLong(6, visitCounter);
        }
 
        String favIcon = entity.getFavIcon();
        if (favIcon != null) {
            stmt.bindString(7, favIcon);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            // THUMB is the eighth and last parameter, matching Property ordinal 7.
            stmt.bindString(8, thumb);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FavoriteSiteEntity readEntity(Cursor cursor, int offset) {
        // Reads eight columns, offset through offset+7, in table order; a NULL column becomes a
        // null field, and the others are converted by type, the dates from milliseconds and the
        // counter from an int.
        FavoriteSiteEntity entity = new FavoriteSiteEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // added
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // visitCounter
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // favIcon
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // thumb
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FavoriteSiteEntity entity, int offset) {
        // Assigns every field, nulls included, so the passed instance ends up mirroring the row
        // whatever it held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAdded(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setVisitCounter(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setFavIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThumb(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FavoriteSiteEntity entity, long rowId) {
        // The row id SQLite returned becomes both the entity's id and the DAO's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FavoriteSiteEntity entity) {
        // A null entity, or one never inserted, yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True allows AbstractDao to update these entities in place by key.
        return true;
    }

}

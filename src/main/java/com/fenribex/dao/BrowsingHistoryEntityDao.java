/*
 * Maps BrowsingHistoryEntity objects to rows of the BROWSING_HISTORY_ENTITY SQLite table through
 * greenDAO's AbstractDao, which calls these overrides. On writes, bindValues copies an entity into
 * a SQLiteStatement, and after an insert updateKeyAfterInsert hands the new row id back to the
 * entity. On reads, readKey or one of the two readEntity overloads rebuilds data from a Cursor.
 * The column order in createTable, the Property ordinals, the bind indexes and the cursor offsets
 * are one shared layout, so a field added or moved must be changed in all of them.
 */
package com.fenribex.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "BROWSING_HISTORY_ENTITY".
*/
public class BrowsingHistoryEntityDao extends AbstractDao<BrowsingHistoryEntity, Long> {

    public static final String TABLENAME = "BROWSING_HISTORY_ENTITY";

    /**
     * Properties of entity BrowsingHistoryEntity.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, whether it is the primary key, and
         * column name; the ordinal equals the column's position in createTable and its offset in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property VisitDate = new Property(4, java.util.Date.class, "visitDate", false, "VISIT_DATE");
        public final static Property FavIcon = new Property(5, String.class, "favIcon", false, "FAV_ICON");
    };


    public BrowsingHistoryEntityDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }
    
    public BrowsingHistoryEntityDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY is SQLite's rowid, so a row inserted with no id gets the next
        // rowid; VISIT_DATE holds a date as epoch milliseconds in an INTEGER column.
        db.execSQL("CREATE TABLE " + constraint + "'BROWSING_HISTORY_ENTITY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'URL' TEXT," + // 1: url
                "'TITLE' TEXT," + // 2: title
                "'DESCRIPTION' TEXT," + // 3: description
                "'VISIT_DATE' INTEGER," + // 4: visitDate
                "'FAV_ICON' TEXT);"); // 5: favIcon
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw; with true the drop is skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BROWSING_HISTORY_ENTITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BrowsingHistoryEntity entity) {
        // Fields are bound only when non-null, so clearing first makes a skipped parameter go in
        // as SQL NULL instead of a value left from the previous entity bound to this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1 while Property ordinals start at 0, so ordinal n binds at
            // n+1; a null id stays unbound and SQLite assigns the rowid.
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
 
        java.util.Date visitDate = entity.getVisitDate();
        if (visitDate != null) {
            // The date is stored as getTime(), e.g. a Date of 1000 ms binds 1000, and readEntity
            // turns it back with new Date(1000).
            stmt.bindLong(5, visitDate.getTime());
        }
 
        String favIcon = entity.getFavIcon();
        if (favIcon != null) {
            stmt.bindString(6, favIcon);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this table's columns, which start at offset in the cursor row; a
        // NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BrowsingHistoryEntity readEntity(Cursor cursor, int offset) {
        // Reads six consecutive columns from offset in table order, so a row with only URL set
        // yields an entity whose other fields are null.
        BrowsingHistoryEntity entity = new BrowsingHistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // visitDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // favIcon
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BrowsingHistoryEntity entity, int offset) {
        // Every field is overwritten, nulls included, so nothing from the instance's earlier state
        // survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVisitDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setFavIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BrowsingHistoryEntity entity, long rowId) {
        // Storing the row id SQLite returned lets later updates and deletes find the row through
        // getKey.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BrowsingHistoryEntity entity) {
        // Returns null both for a null entity and for one whose id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets AbstractDao update these entities by key.
        return true;
    }

}

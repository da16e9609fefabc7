/*
 * Maps TorrentFileEntity to the TORRENT_FILE_ENTITY SQLite table for greenDAO's AbstractDao, keyed
 * by the Long id. createTable and dropTable manage the table, bindValues writes an entity into an
 * insert or update statement, and the two readEntity methods turn a cursor row back into an
 * entity. Four places share one column order: createTable, the Properties ordinals, the bind
 * indices (ordinal plus one) and the cursor offsets. A new column must go in the same position in
 * all four.
 */
package com.fenribex.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "TORRENT_FILE_ENTITY".
*/
public class TorrentFileEntityDao extends AbstractDao<TorrentFileEntity, Long> {

    public static final String TABLENAME = "TORRENT_FILE_ENTITY";

    /**
     * Properties of entity TorrentFileEntity.
     */
    public static class Properties {
        /**
         * Only Id has the primary-key flag set. Queries built from these properties use the quoted
         * column names on the right, not the field names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TorrentDownloadId = new Property(1, Long.class, "torrentDownloadId", false, "TORRENT_DOWNLOAD_ID");
        public final static Property OrderNumber = new Property(2, Integer.class, "orderNumber", false, "ORDER_NUMBER");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        public final static Property BytesDownloaded = new Property(4, Long.class, "bytesDownloaded", false, "BYTES_DOWNLOADED");
        public final static Property Size = new Property(5, Long.class, "size", false, "SIZE");
    };


    public TorrentFileEntityDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form also gives the base class the DaoSession that owns this DAO.
     */
    public TorrentFileEntityDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists. With
        // false, SQLite raises an error on a second create.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so a row inserted with a
        // NULL id gets a fresh rowid as its key.
        db.execSQL("CREATE TABLE " + constraint + "'TORRENT_FILE_ENTITY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TORRENT_DOWNLOAD_ID' INTEGER," + // 1: torrentDownloadId
                "'ORDER_NUMBER' INTEGER," + // 2: orderNumber
                "'FILE_NAME' TEXT," + // 3: fileName
                "'BYTES_DOWNLOADED' INTEGER," + // 4: bytesDownloaded
                "'SIZE' INTEGER);"); // 5: size
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TORRENT_FILE_ENTITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TorrentFileEntity entity) {
        // A compiled statement can serve several entities. Clearing first stops a null field from
        // keeping the previous entity's value, and every parameter left unbound is then written as
        // SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so the insert lets SQLite choose the key. Index 1 holds
            // column 0 because SQLite parameters count from 1.
            stmt.bindLong(1, id);
        }
 
        Long torrentDownloadId = entity.getTorrentDownloadId();
        if (torrentDownloadId != null) {
            stmt.bindLong(2, torrentDownloadId);
        }
 
        Integer orderNumber = entity.getOrderNumber();
        if (orderNumber != null) {
            // The Integer widens to long; SQLite stores both in the same INTEGER column.
            stmt.bindLong(3, orderNumber);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
 
        Long bytesDownloaded = entity.getBytesDownloaded();
        if (bytesDownloaded != null) {
            stmt.bindLong(5, bytesDownloaded);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(6, size);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. It is 0 for a plain query
        // and further right when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TorrentFileEntity readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because getLong and getInt cannot return null.
        // Without the check a stored NULL could come back as a number.
        TorrentFileEntity entity = new TorrentFileEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // torrentDownloadId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // orderNumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileName
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // bytesDownloaded
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // size
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TorrentFileEntity entity, int offset) {
        // Refills an existing instance in place instead of allocating a new one, with the same
        // null handling as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTorrentDownloadId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setOrderNumber(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBytesDownloaded(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setSize(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TorrentFileEntity entity, long rowId) {
        // Gets SQLite's rowid after an insert. For an entity inserted with a null id that gets
        // rowid 7, both the entity's id and the returned key become 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TorrentFileEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write into these entities, as updateKeyAfterInsert
        // does when it sets the id.
        return true;
    }

}

/*
 * Persists TorrentDownloadEntity objects in the TORRENT_DOWNLOAD_ENTITY SQLite table for
 * greenDAO's AbstractDao, which calls bindValues on writes and readKey or readEntity on reads. Ten
 * columns share one order across the Property ordinals, createTable, the 1-based bind indexes and
 * the 0-based cursor offsets, so a change to one must be made in all. Dates are stored as epoch
 * milliseconds and deleted as 0 or 1, both in INTEGER columns, with SQL NULL and a null field
 * mapping to each other. updateKeyAfterInsert writes SQLite's row id back to the entity after an
 * insert.
 */
package com.fenribex.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "TORRENT_DOWNLOAD_ENTITY".
*/
public class TorrentDownloadEntityDao extends AbstractDao<TorrentDownloadEntity, Long> {

    public static final String TABLENAME = "TORRENT_DOWNLOAD_ENTITY";

    /**
     * Properties of entity TorrentDownloadEntity.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key "_id" and gives this DAO its Long key type; the ordinals
         * then run to 9 for DELETED.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Status = new Property(1, Integer.class, "status", false, "STATUS");
        public final static Property TorrentUrl = new Property(2, String.class, "torrentUrl", false, "TORRENT_URL");
        public final static Property TorrentFileName = new Property(3, String.class, "torrentFileName", false, "TORRENT_FILE_NAME");
        public final static Property Added = new Property(4, java.util.Date.class, "added", false, "ADDED");
        public final static Property Finished = new Property(5, java.util.Date.class, "finished", false, "FINISHED");
        public final static Property BytesDownloaded = new Property(6, Long.class, "bytesDownloaded", false, "BYTES_DOWNLOADED");
        public final static Property TotalSize = new Property(7, Long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property LocalPath = new Property(8, String.class, "localPath", false, "LOCAL_PATH");
        /**
         * The field is a Boolean in Java but an INTEGER holding 1 or 0 in the table.
         */
        public final static Property Deleted = new Property(9, Boolean.class, "deleted", false, "DELETED");
    };


    public TorrentDownloadEntityDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }
    
    public TorrentDownloadEntityDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // false omits IF NOT EXISTS, so a repeat call on an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert without an id gets a new
        // one; no column is NOT NULL, which matches the all-nullable entity.
        db.execSQL("CREATE TABLE " + constraint + "'TORRENT_DOWNLOAD_ENTITY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'STATUS' INTEGER," + // 1: status
                "'TORRENT_URL' TEXT," + // 2: torrentUrl
                "'TORRENT_FILE_NAME' TEXT," + // 3: torrentFileName
                "'ADDED' INTEGER," + // 4: added
                "'FINISHED' INTEGER," + // 5: finished
                "'BYTES_DOWNLOADED' INTEGER," + // 6: bytesDownloaded
                "'TOTAL_SIZE' INTEGER," + // 7: totalSize
                "'LOCAL_PATH' TEXT," + // 8: localPath
                "'DELETED' INTEGER);"); // 9: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true; otherwise dropping a missing table
        // throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TORRENT_DOWNLOAD_ENTITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TorrentDownloadEntity entity) {
        // Without this, a null field skipped below would keep whatever the previous entity bound
        // at that index instead of going in as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The bind index is the ordinal plus one because SQLite parameters count from 1; the
            // id stays unbound when null.
            stmt.bindLong(1, id);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(2, status);
        }
 
        String torrentUrl = entity.getTorrentUrl();
        if (torrentUrl != null) {
            stmt.bindString(3, torrentUrl);
        }
 
        String torrentFileName = entity.getTorrentFileName();
        if (torrentFileName != null) {
            stmt.bindString(4, torrentFileName);
        }
 
        java.util.Date added = entity.getAdded();
        if (added != null) {
            // A Date binds as getTime(); a Date of 2000 ms becomes 2000 and comes back as new
            // Date(2000).
            stmt.bindLong(5, added.getTime());
        }
 
        java.util.Date finished = entity.getFinished();
        if (finished != null) {
            // A torrent without a finish time leaves FINISHED as NULL, which reads back as a null
            // Date.
            stmt.bindLong(6, finished.getTime());
        }
 
        Long bytesDownloaded = entity.getBytesDownloaded();
        if (bytesDownloaded != null) {
            // bytesDownloaded and totalSize bind as given; nothing here compares them.
            stmt.bindLong(7, bytesDownloaded);
        }
 
        Long totalSize = entity.getTotalSize();
        if (totalSize != null) {
            stmt.bindLong(8, totalSize);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(9, localPath);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // true binds 1 and false binds 0; on reading, any non-zero value becomes true.
            stmt.bindLong(10, deleted ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from the first of this table's columns at offset; a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TorrentDownloadEntity readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+9 in table order into a new entity; with offset 2,
        // for example, the id comes from cursor column 2 and deleted from column 11.
        TorrentDownloadEntity entity = new TorrentDownloadEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // status
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // torrentUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // torrentFileName
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // added
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // finished
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // bytesDownloaded
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // totalSize
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // localPath
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0 // deleted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TorrentDownloadEntity entity, int offset) {
        // Sets all ten fields, including nulls for NULL columns, so the instance fully reflects
        // the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStatus(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTorrentUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTorrentFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAdded(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setFinished(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setBytesDownloaded(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTotalSize(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setLocalPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // A NULL DELETED column stays null rather than becoming false.
        entity.setDeleted(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TorrentDownloadEntity entity, long rowId) {
        // Hands the insert's row id to the entity, making its key available to getKey and later
        // updates.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TorrentDownloadEntity entity) {
        // Returns null for a null entity or for one without an id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets AbstractDao update these rows by key.
        return true;
    }

}

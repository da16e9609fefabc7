/*
 * Persists FileDownloadEntity objects in the FILE_DOWNLOAD_ENTITY SQLite table through greenDAO's
 * AbstractDao, which calls bindValues to write and readKey or readEntity to read. The twelve
 * columns run in one fixed order shared by the Property ordinals, createTable, the 1-based bind
 * indexes and the 0-based cursor offsets, so a field added or moved must be changed in all four.
 * Dates are kept as epoch milliseconds and the deleted flag as 0 or 1 in INTEGER columns. SQL NULL
 * and a null field map to each other in both directions. After an insert, updateKeyAfterInsert
 * copies SQLite's row id onto the entity so getKey can find the row.
 */
package com.fenribex.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "FILE_DOWNLOAD_ENTITY".
*/
public class FileDownloadEntityDao extends AbstractDao<FileDownloadEntity, Long> {

    public static final String TABLENAME = "FILE_DOWNLOAD_ENTITY";

    /**
     * Properties of entity FileDownloadEntity.
     */
    public static class Properties {
        /**
         * Ordinal 0 with primaryKey true marks "_id" as the key column behind the DAO's Long key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Status = new Property(1, Integer.class, "status", false, "STATUS");
        public final static Property FileUrl = new Property(2, String.class, "fileUrl", false, "FILE_URL");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        public final static Property MimeType = new Property(4, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property FileType = new Property(5, String.class, "fileType", false, "FILE_TYPE");
        public final static Property Added = new Property(6, java.util.Date.class, "added", false, "ADDED");
        public final static Property Finished = new Property(7, java.util.Date.class, "finished", false, "FINISHED");
        public final static Property BytesDownloaded = new Property(8, Long.class, "bytesDownloaded", false, "BYTES_DOWNLOADED");
        public final static Property TotalSize = new Property(9, Long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property LocalPath = new Property(10, String.class, "localPath", false, "LOCAL_PATH");
        /**
         * The Boolean field has no SQL boolean column; it lives in an INTEGER column as 1 or 0.
         */
        public final static Property Deleted = new Property(11, Boolean.class, "deleted", false, "DELETED");
    };


    public FileDownloadEntityDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }
    
    public FileDownloadEntityDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only on request, so with false a second call on an existing table
        // throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here is the layout every other method indexes by; '_id' INTEGER PRIMARY
        // KEY is SQLite's rowid, so an insert with a null id gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "'FILE_DOWNLOAD_ENTITY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'STATUS' INTEGER," + // 1: status
                "'FILE_URL' TEXT," + // 2: fileUrl
                "'FILE_NAME' TEXT," + // 3: fileName
                "'MIME_TYPE' TEXT," + // 4: mimeType
                "'FILE_TYPE' TEXT," + // 5: fileType
                "'ADDED' INTEGER," + // 6: added
                "'FINISHED' INTEGER," + // 7: finished
                "'BYTES_DOWNLOADED' INTEGER," + // 8: bytesDownloaded
                "'TOTAL_SIZE' INTEGER," + // 9: totalSize
                "'LOCAL_PATH' TEXT," + // 10: localPath
                "'DELETED' INTEGER);"); // 11: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false a missing table makes execSQL throw; with true it is skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FILE_DOWNLOAD_ENTITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FileDownloadEntity entity) {
        // Needed because fields are bound only when non-null: without clearing, a null field would
        // keep the value bound for the previous entity instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // Status is an Integer widened to long and bound at ordinal 1 plus one.
            stmt.bindLong(2, status);
        }
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(3, fileUrl);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(5, mimeType);
        }
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(6, fileType);
        }
 
        java.util.Date added = entity.getAdded();
        if (added != null) {
            // Dates go in as milliseconds since the epoch; a Date of 60000 ms binds 60000.
            stmt.bindLong(7, added.getTime());
        }
 
        java.util.Date finished = entity.getFinished();
        if (finished != null) {
            // A null finished date leaves FINISHED as NULL, and readEntity then gives back a null
            // Date.
            stmt.bindLong(8, finished.getTime());
        }
 
        Long bytesDownloaded = entity.getBytesDownloaded();
        if (bytesDownloaded != null) {
            // Byte counts are Long and bind directly; nothing here relates bytesDownloaded to
            // totalSize.
            stmt.bindLong(9, bytesDownloaded);
        }
 
        Long totalSize = entity.getTotalSize();
        if (totalSize != null) {
            stmt.bindLong(10, totalSize);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(11, localPath);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // true binds 1 and false binds 0; readEntity treats any non-zero value as true.
            stmt.bindLong(12, deleted ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this table's columns, which starts at offset in the
        // cursor row; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileDownloadEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset through offset+11 in table order; for example,
        // with offset 0, a NULL FINISHED gives getFinished() null while an ADDED of 60000 becomes
        // new Date(60000).
        FileDownloadEntity entity = new FileDownloadEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // status
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mimeType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileType
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // added
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // finished
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // bytesDownloaded
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // totalSize
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // localPath
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0 // deleted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileDownloadEntity entity, int offset) {
        // Overwrites all twelve fields, setting null wherever the column is NULL, so no earlier
        // value on the instance is kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStatus(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFileUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMimeType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAdded(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setFinished(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setBytesDownloaded(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setTotalSize(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setLocalPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // getShort(...) != 0 turns the stored 1 or 0 back into a Boolean; a NULL column stays null
        // rather than false.
        entity.setDeleted(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FileDownloadEntity entity, long rowId) {
        // Writes the insert's row id into the entity, so an entity inserted with a null id now
        // carries its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FileDownloadEntity entity) {
        // Both a null entity and one not yet saved give a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets AbstractDao issue updates for these entities.
        return true;
    }

}

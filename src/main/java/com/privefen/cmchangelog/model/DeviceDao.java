/*
 * Maps ChangelogItem objects to rows of the DEVICE table for greenDAO. createTable defines the
 * columns, and bindValues writes an entity into an insert or update statement by column position.
 * The readEntity methods rebuild an entity from a cursor row. The _id row id is the entity's key:
 * it is null before the first insert, and updateKeyAfterInsert then sets it from the new row id,
 * which greenDAO uses for later updates and deletes. Properties, createTable, bindValues and
 * readEntity all address columns by index, so they must keep the same column order.
 */
package com.privefen.cmchangelog.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE", holding the stored devices as {@link ChangelogItem}s: the code name is the
 * item's version and the LineageOS version its link.
 */
public class DeviceDao extends AbstractDao<ChangelogItem, Long> {

    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity ChangelogItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal from 0 to 4 is the cursor offset used below, and the ordinal plus one is
         * the statement index; the fourth argument marks the primary key and the last one names
         * the column.
         */
        public final static Property Key = new Property(0, Long.class, "key", true, "_id");
        public final static Property id = new Property(1, int.class, "hash", false, "ID");
        public final static Property title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property codeName = new Property(3, String.class, "version", false, "CODE_NAME");
        public final static Property version = new Property(4, String.class, "link", false, "VERSION");
    }

    public DeviceDao(DaoConfig config) {
        super(config);
    }

    public DeviceDao(DaoConfig config, DeviceSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, a table that already exists is left alone instead of making the
        // statement fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: key
                "\"ID\" INTEGER NOT NULL ," + // 1: hash
                "\"TITLE\" TEXT," + // 2: title
                "\"CODE_NAME\" TEXT," + // 3: version
                "\"VERSION\" TEXT);"); // 4: link
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChangelogItem entity) {
        // Statements are reused, so old bindings are cleared first; any field that is null then
        // stays unbound and is written as SQL NULL.
        stmt.clearBindings();

        Long key = entity.getKey();
        if (key != null) {
            // A null key leaves _id unbound, so AUTOINCREMENT assigns the next row id on insert.
            stmt.bindLong(1, key);
        }
        // hash is a primitive and its column is NOT NULL, so it is always bound.
        stmt.bindLong(2, entity.getHash());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(4, version);
        }

        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(5, link);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChangelogItem entity) {
        // The platform statement is wrapped so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key, which is the state of an entity that has not been stored
        // yet.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChangelogItem readEntity(Cursor cursor, int offset) {
        // NULL text columns become null strings; the hash column is read as a plain int.
        return new ChangelogItem( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // key
                cursor.getInt(offset + 1), // hash
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // link
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // version
        );
    }

    @Override
    public void readEntity(Cursor cursor, ChangelogItem entity, int offset) {
        // Overwrites every field of the given entity from the row at offset instead of creating a
        // new object.
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.hash = cursor.getInt(offset + 1);
        entity.title = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.version = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.link = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    protected final Long updateKeyAfterInsert(ChangelogItem entity, long rowId) {
        // With the key written back, hasKey reports the entity as stored, so a later save of the
        // same object updates this row.
        entity.setKey(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChangelogItem entity) {
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChangelogItem entity) {
        // An entity counts as stored once its key is set; unlike getKey, this method throws on a
        // null entity.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

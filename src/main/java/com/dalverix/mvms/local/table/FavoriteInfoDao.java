/*
 * Stores and loads FavoriteInfo rows in FAVORITE_INFO with greenDAO. createTable and dropTable
 * manage the table, bindValues writes id, name and viewMode at bind indexes 1 to 3, and readEntity
 * reads them back from cursor offsets 0 to 2. After an insert, greenDAO gives the new row id to
 * updateKeyAfterInsert, which sets it on the entity.
 */
package com.dalverix.mvms.local.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of FavoriteInfo to FAVORITE_INFO, keyed by the Long id that insert writes
 * back; the playing flag is not stored.
 */
public class FavoriteInfoDao extends AbstractDao<FavoriteInfo, Long> {

    public static final String TABLENAME = "FAVORITE_INFO";

    /**
     * Properties of entity FavoriteInfo. Each ordinal is the column position in createTable, the
     * cursor offset in readEntity and one less than the bind index in bindValues.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ViewMode = new Property(2, int.class, "viewMode", false, "VIEW_MODE");
    }

    public FavoriteInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id autoincrements when a row is inserted with it NULL. VIEW_MODE is NOT NULL because
        // viewMode is an int, while NAME may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"VIEW_MODE\" INTEGER NOT NULL );"); // 2: viewMode
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Mirrors the SQLiteStatement overload below; both must bind the same fields at the same
     * indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoriteInfo entity) {
        // Clearing first keeps a null name from inheriting the name bound for the previous entity
        // on this reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // viewMode is always bound, with no null check; a four-pane layout stores 4.
        stmt.bindLong(3, entity.getViewMode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoriteInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getViewMode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new FavoriteInfo from the three columns at offset. playing starts false because it
     * has no column.
     */
    @Override
    public FavoriteInfo readEntity(Cursor cursor, int offset) {
        FavoriteInfo entity = new FavoriteInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2) // viewMode
        );
        return entity;
    }

    /**
     * Refreshes an existing object in place. playing is left as it was, since no column holds it.
     */
    @Override
    public void readEntity(Cursor cursor, FavoriteInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setViewMode(cursor.getInt(offset + 2));
    }

    /**
     * Stores the row id that SQLite assigned, so hasKey becomes true and later updates find the
     * row.
     */
    @Override
    protected final Long updateKeyAfterInsert(FavoriteInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FavoriteInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity, unlike getKey, which returns null for one.
     */
    @Override
    public boolean hasKey(FavoriteInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells greenDAO that FavoriteInfo objects can be changed in place, as
     * updateKeyAfterInsert does.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

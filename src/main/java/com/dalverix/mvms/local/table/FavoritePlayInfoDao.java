/*
 * Converts FavoritePlayInfo objects to and from FAVORITE_PLAY_INFO rows for greenDAO's
 * AbstractDao, which runs the SQL and calls these hooks. bindValues fills statement parameters for
 * writes, readEntity builds or refills an entity from a cursor, and updateKeyAfterInsert stores
 * the new row id in the entity. Properties, createTable, bindValues and readEntity share one
 * column order, so changing one without the others puts values in the wrong columns.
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
 * greenDAO mapping of FavoritePlayInfo to FAVORITE_PLAY_INFO: one row per channel slot of a
 * favorite, found by FAV_ID.
 */
public class FavoritePlayInfoDao extends AbstractDao<FavoritePlayInfo, Long> {

    public static final String TABLENAME = "FAVORITE_PLAY_INFO";

    /**
     * Properties of entity FavoritePlayInfo. Each ordinal is the column position in createTable, the
     * cursor offset in readEntity and one less than the bind index in bindValues.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FavId = new Property(1, long.class, "favId", false, "FAV_ID");
        public final static Property DevId = new Property(2, int.class, "devId", false, "DEV_ID");
        public final static Property ChanId = new Property(3, int.class, "chanId", false, "CHAN_ID");
        /**
         * INDEX is an SQL keyword and works as a column name only because createTable
         * double-quotes it.
         */
        public final static Property Index = new Property(4, int.class, "index", false, "INDEX");
    }

    public FavoritePlayInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An _id left NULL on insert makes SQLite assign the next id, and AUTOINCREMENT keeps the
        // ids of deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_PLAY_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FAV_ID\" INTEGER NOT NULL ," + // 1: favId
                "\"DEV_ID\" INTEGER NOT NULL ," + // 2: devId
                "\"CHAN_ID\" INTEGER NOT NULL ," + // 3: chanId
                "\"INDEX\" INTEGER NOT NULL );"); // 4: index
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_PLAY_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoritePlayInfo entity) {
        // A statement can be reused across entities, so clearing first makes a null id bind as
        // NULL instead of the previous entity's id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFavId());
        stmt.bindLong(3, entity.getDevId());
        stmt.bindLong(4, entity.getChanId());
        stmt.bindLong(5, entity.getIndex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoritePlayInfo entity) {
        // These are the same bindings as the DatabaseStatement overload, and which one runs
        // depends on the statement type greenDAO holds, so edit both together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFavId());
        stmt.bindLong(3, entity.getDevId());
        stmt.bindLong(4, entity.getChanId());
        stmt.bindLong(5, entity.getIndex());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FavoritePlayInfo readEntity(Cursor cursor, int offset) {
        // The int and long columns skip the null check because createTable makes them NOT NULL;
        // with offset 2 in a joined row, FAV_ID is cursor column 3.
        FavoritePlayInfo entity = new FavoritePlayInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // favId
            cursor.getInt(offset + 2), // devId
            cursor.getInt(offset + 3), // chanId
            cursor.getInt(offset + 4) // index
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FavoritePlayInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFavId(cursor.getLong(offset + 1));
        entity.setDevId(cursor.getInt(offset + 2));
        entity.setChanId(cursor.getInt(offset + 3));
        entity.setIndex(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(FavoritePlayInfo entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the row id and rowId is the new key: an
        // entity inserted with a null id that lands in row 12 ends up holding 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FavoritePlayInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavoritePlayInfo entity) {
        // This dereferences entity, so a null entity throws NullPointerException, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Converts IpCamera objects to and from IP_CAMERA rows for greenDAO's AbstractDao, which runs the
 * SQL and calls these hooks. bindValues writes the eleven fields into statement parameters,
 * readEntity builds or refills an IpCamera from a cursor, and updateKeyAfterInsert puts the
 * generated row id back in the entity. The column order in Properties, createTable, bindValues and
 * readEntity, together with the argument order of the IpCamera constructor, forms one contract, so
 * a change to any of them must be made in all.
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
 * greenDAO mapping of IpCamera to IP_CAMERA: one row per NVR or IPC channel, keyed by a
 * generated Long id and looked up by DEV_ID and CHAN_ID.
 */
public class IpCameraDao extends AbstractDao<IpCamera, Long> {

    /**
     * Must match the literal table name in createTable and dropTable.
     */
    public static final String TABLENAME = "IP_CAMERA";

    /**
     * Properties of entity IpCamera. Each ordinal is the column position in createTable, the
     * cursor offset in readEntity and one less than the bind index in bindValues.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DevId = new Property(1, int.class, "devId", false, "DEV_ID");
        public final static Property ChanId = new Property(2, int.class, "chanId", false, "CHAN_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Ip = new Property(4, String.class, "ip", false, "IP");
        public final static Property Model = new Property(5, String.class, "model", false, "MODEL");
        /**
         * The permission mask is stored whole as one integer, so every bit survives a round trip
         * through the table.
         */
        public final static Property Permission = new Property(6, int.class, "permission", false, "PERMISSION");
        public final static Property IsFisheye = new Property(7, int.class, "isFisheye", false, "IS_FISHEYE");
        public final static Property FisheyeChanId = new Property(8, int.class, "fisheyeChanId", false, "FISHEYE_CHAN_ID");
        public final static Property MainUrl = new Property(9, String.class, "mainUrl", false, "MAIN_URL");
        public final static Property SubUrl = new Property(10, String.class, "subUrl", false, "SUB_URL");
    }

    public IpCameraDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Int fields become NOT NULL INTEGER columns and String fields become nullable TEXT
        // columns, which is why bindValues and readEntity null-check only the text ones; a null
        // _id on insert lets SQLite assign the next id.
        db.execSQL("CREATE TABLE " + constraint + "\"IP_CAMERA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEV_ID\" INTEGER NOT NULL ," + // 1: devId
                "\"CHAN_ID\" INTEGER NOT NULL ," + // 2: chanId
                "\"NAME\" TEXT," + // 3: name
                "\"IP\" TEXT," + // 4: ip
                "\"MODEL\" TEXT," + // 5: model
                "\"PERMISSION\" INTEGER NOT NULL ," + // 6: permission
                "\"IS_FISHEYE\" INTEGER NOT NULL ," + // 7: isFisheye
                "\"FISHEYE_CHAN_ID\" INTEGER NOT NULL ," + // 8: fisheyeChanId
                "\"MAIN_URL\" TEXT," + // 9: mainUrl
                "\"SUB_URL\" TEXT);"); // 10: subUrl
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is a no-op instead of an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IP_CAMERA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IpCamera entity) {
        // A statement can be reused across entities, so clearing first makes each null text field
        // bind as NULL instead of the previous camera's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // DevId and ChanId are bound unconditionally into NOT NULL columns, so a camera that was
        // never given a device id is stored with DEV_ID 0.
        stmt.bindLong(2, entity.getDevId());
        stmt.bindLong(3, entity.getChanId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(5, ip);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(6, model);
        }
        // These three ints are also bound unconditionally, so a camera that is not a fisheye still
        // writes its fisheyeChanId, which is 0 unless it was set.
        stmt.bindLong(7, entity.getPermission());
        stmt.bindLong(8, entity.getIsFisheye());
        stmt.bindLong(9, entity.getFisheyeChanId());

        String mainUrl = entity.getMainUrl();
        if (mainUrl != null) {
            stmt.bindString(10, mainUrl);
        }

        String subUrl = entity.getSubUrl();
        if (subUrl != null) {
            stmt.bindString(11, subUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IpCamera entity) {
        // These are the same bindings as the DatabaseStatement overload, and which one runs
        // depends on the statement type greenDAO holds, so edit both together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDevId());
        stmt.bindLong(3, entity.getChanId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(5, ip);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(6, model);
        }
        stmt.bindLong(7, entity.getPermission());
        stmt.bindLong(8, entity.getIsFisheye());
        stmt.bindLong(9, entity.getFisheyeChanId());

        String mainUrl = entity.getMainUrl();
        if (mainUrl != null) {
            stmt.bindString(10, mainUrl);
        }

        String subUrl = entity.getSubUrl();
        if (subUrl != null) {
            stmt.bindString(11, subUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at offset + 0, so this works on any cursor whose IpCamera columns start
        // at offset; a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public IpCamera readEntity(Cursor cursor, int offset) {
        // getInt reads the NOT NULL columns and isNull plus getString reads the text ones; with
        // offset 3 in a joined row, IP is cursor column 7 and SUB_URL is column 13.
        IpCamera entity = new IpCamera( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // devId
            cursor.getInt(offset + 2), // chanId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ip
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // model
            cursor.getInt(offset + 6), // permission
            cursor.getInt(offset + 7), // isFisheye
            cursor.getInt(offset + 8), // fisheyeChanId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mainUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // subUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IpCamera entity, int offset) {
        // Refills an existing instance field by field, in the same column order as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevId(cursor.getInt(offset + 1));
        entity.setChanId(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setModel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPermission(cursor.getInt(offset + 6));
        entity.setIsFisheye(cursor.getInt(offset + 7));
        entity.setFisheyeChanId(cursor.getInt(offset + 8));
        entity.setMainUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSubUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(IpCamera entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the row id: a camera inserted with a
        // null id that lands in row 40 gets id 40 here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IpCamera entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IpCamera entity) {
        // This dereferences entity, so a null entity throws NullPointerException, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true; the refilling readEntity above can update every field through setters.
        return true;
    }

}

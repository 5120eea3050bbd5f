/*
 * Converts ShareDeviceInfo objects to and from SHARE_DEVICE_INFO rows for greenDAO's AbstractDao,
 * which runs the SQL and calls these hooks. Writes go through bindValues, which fills sixteen
 * statement parameters, and reads go through readEntity, which builds or refills an entity from
 * sixteen cursor columns. After an insert, updateKeyAfterInsert copies the SQLite row id into the
 * entity. The fourteen text fields and the Long id are null-checked on both write and read, while
 * shareType, the only int, is always bound and read directly. Properties, createTable, both
 * bindValues overloads, both readEntity forms and the constructor argument order share one column
 * order, so a change to one must be made in all.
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
 * greenDAO mapping of ShareDeviceInfo to SHARE_DEVICE_INFO, keyed by the Long id; the columns
 * follow the 16-argument constructor.
 */
public class ShareDeviceInfoDao extends AbstractDao<ShareDeviceInfo, Long> {

    /**
     * Must match the literal table name in createTable and dropTable.
     */
    public static final String TABLENAME = "SHARE_DEVICE_INFO";

    /**
     * Properties of entity ShareDeviceInfo. Each ordinal is the column position in createTable, the
     * cursor offset in readEntity and one less than the bind index in bindValues.
     */
    public static class Properties {
        /**
         * This is the only key; a null id marks an entity that has no row id yet, which hasKey
         * reports as false.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Expires = new Property(1, String.class, "expires", false, "EXPIRES");
        public final static Property RegistCode = new Property(2, String.class, "registCode", false, "REGIST_CODE");
        public final static Property DeviceName = new Property(3, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property OwnerDeviceName = new Property(4, String.class, "ownerDeviceName", false, "OWNER_DEVICE_NAME");
        public final static Property DeviceUserOps = new Property(5, String.class, "deviceUserOps", false, "DEVICE_USER_OPS");
        public final static Property SharePwd = new Property(6, String.class, "sharePwd", false, "SHARE_PWD");
        /**
         * createTable declares no foreign key that links GroupId or SharedGroupId to GROUP_INFO,
         * so the database itself does not keep them matching a stored group.
         */
        public final static Property GroupId = new Property(7, String.class, "groupId", false, "GROUP_ID");
        public final static Property SharedGroupId = new Property(8, String.class, "sharedGroupId", false, "SHARED_GROUP_ID");
        public final static Property Owner = new Property(9, String.class, "owner", false, "OWNER");
        public final static Property ShareFrom = new Property(10, String.class, "shareFrom", false, "SHARE_FROM");
        public final static Property Touserid = new Property(11, String.class, "touserid", false, "TOUSERID");
        public final static Property Touser = new Property(12, String.class, "touser", false, "TOUSER");
        public final static Property CreatedAt = new Property(13, String.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(14, String.class, "updatedAt", false, "UPDATED_AT");
        /**
         * This is the only primitive field, which makes it the only column bound and read with no
         * null check.
         */
        public final static Property ShareType = new Property(15, int.class, "shareType", false, "SHARE_TYPE");
    }

    public ShareDeviceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists is a no-op instead of an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id and SHARE_TYPE carry constraints; the other fourteen columns accept NULL, which
        // is how null Java strings are stored. A NULL _id on insert makes SQLite assign the next
        // id, and AUTOINCREMENT keeps the ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"SHARE_DEVICE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EXPIRES\" TEXT," + // 1: expires
                "\"REGIST_CODE\" TEXT," + // 2: registCode
                "\"DEVICE_NAME\" TEXT," + // 3: deviceName
                "\"OWNER_DEVICE_NAME\" TEXT," + // 4: ownerDeviceName
                "\"DEVICE_USER_OPS\" TEXT," + // 5: deviceUserOps
                "\"SHARE_PWD\" TEXT," + // 6: sharePwd
                "\"GROUP_ID\" TEXT," + // 7: groupId
                "\"SHARED_GROUP_ID\" TEXT," + // 8: sharedGroupId
                "\"OWNER\" TEXT," + // 9: owner
                "\"SHARE_FROM\" TEXT," + // 10: shareFrom
                "\"TOUSERID\" TEXT," + // 11: touserid
                "\"TOUSER\" TEXT," + // 12: touser
                "\"CREATED_AT\" TEXT," + // 13: createdAt
                "\"UPDATED_AT\" TEXT," + // 14: updatedAt
                "\"SHARE_TYPE\" INTEGER NOT NULL );"); // 15: shareType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is a no-op instead of an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHARE_DEVICE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShareDeviceInfo entity) {
        // A statement can be reused across entities, so clearing first makes each skipped null
        // field bind as NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String expires = entity.getExpires();
        if (expires != null) {
            // Each text field below is bound only when it is not null; for example, a share with
            // no sharePwd leaves parameter 7 NULL after clearBindings.
            stmt.bindString(2, expires);
        }

        String registCode = entity.getRegistCode();
        if (registCode != null) {
            stmt.bindString(3, registCode);
        }

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(4, deviceName);
        }

        String ownerDeviceName = entity.getOwnerDeviceName();
        if (ownerDeviceName != null) {
            stmt.bindString(5, ownerDeviceName);
        }

        String deviceUserOps = entity.getDeviceUserOps();
        if (deviceUserOps != null) {
            stmt.bindString(6, deviceUserOps);
        }

        String sharePwd = entity.getSharePwd();
        if (sharePwd != null) {
            stmt.bindString(7, sharePwd);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(8, groupId);
        }

        String sharedGroupId = entity.getSharedGroupId();
        if (sharedGroupId != null) {
            stmt.bindString(9, sharedGroupId);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(10, owner);
        }

        String shareFrom = entity.getShareFrom();
        if (shareFrom != null) {
            stmt.bindString(11, shareFrom);
        }

        String touserid = entity.getTouserid();
        if (touserid != null) {
            stmt.bindString(12, touserid);
        }

        String touser = entity.getTouser();
        if (touser != null) {
            stmt.bindString(13, touser);
        }

        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(14, createdAt);
        }

        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(15, updatedAt);
        }
        // This is bound unconditionally: shareType is a primitive int, so zero is stored as 0 and
        // never as NULL, which matches the NOT NULL column.
        stmt.bindLong(16, entity.getShareType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShareDeviceInfo entity) {
        // These are the same sixteen bindings as the DatabaseStatement overload, and which one
        // runs depends on the statement type greenDAO holds, so edit both together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String expires = entity.getExpires();
        if (expires != null) {
            stmt.bindString(2, expires);
        }

        String registCode = entity.getRegistCode();
        if (registCode != null) {
            stmt.bindString(3, registCode);
        }

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(4, deviceName);
        }

        String ownerDeviceName = entity.getOwnerDeviceName();
        if (ownerDeviceName != null) {
            stmt.bindString(5, ownerDeviceName);
        }

        String deviceUserOps = entity.getDeviceUserOps();
        if (deviceUserOps != null) {
            stmt.bindString(6, deviceUserOps);
        }

        String sharePwd = entity.getSharePwd();
        if (sharePwd != null) {
            stmt.bindString(7, sharePwd);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(8, groupId);
        }

        String sharedGroupId = entity.getSharedGroupId();
        if (sharedGroupId != null) {
            stmt.bindString(9, sharedGroupId);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(10, owner);
        }

        String shareFrom = entity.getShareFrom();
        if (shareFrom != null) {
            stmt.bindString(11, shareFrom);
        }

        String touserid = entity.getTouserid();
        if (touserid != null) {
            stmt.bindString(12, touserid);
        }

        String touser = entity.getTouser();
        if (touser != null) {
            stmt.bindString(13, touser);
        }

        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(14, createdAt);
        }

        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(15, updatedAt);
        }
        stmt.bindLong(16, entity.getShareType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at offset + 0, so this works on any cursor whose ShareDeviceInfo columns
        // start at offset; a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ShareDeviceInfo readEntity(Cursor cursor, int offset) {
        // The argument order must follow the ShareDeviceInfo constructor, which shares the column
        // order; with offset 4 in a joined row, SHARE_PWD is cursor column 10 and SHARE_TYPE is
        // column 19.
        ShareDeviceInfo entity = new ShareDeviceInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // expires
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // registCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ownerDeviceName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // deviceUserOps
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sharePwd
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // groupId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sharedGroupId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // owner
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // shareFrom
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // touserid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // touser
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // createdAt
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // updatedAt
            cursor.getInt(offset + 15) // shareType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ShareDeviceInfo entity, int offset) {
        // Refills an existing instance in place, setting every field including the id, in the same
        // order as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExpires(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRegistCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOwnerDeviceName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeviceUserOps(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSharePwd(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGroupId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSharedGroupId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOwner(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setShareFrom(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTouserid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTouser(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreatedAt(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUpdatedAt(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // This is read with getInt and no null check, which relies on the NOT NULL column.
        entity.setShareType(cursor.getInt(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(ShareDeviceInfo entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the row id: a share inserted with a
        // null id that lands in row 5 gets id 5, and the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ShareDeviceInfo entity) {
        // A null entity yields a null key here instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ShareDeviceInfo entity) {
        // This dereferences entity, so a null entity throws NullPointerException; false means the
        // entity has no id yet, as before its first insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true; the refilling readEntity can update every field through setters.
        return true;
    }

}

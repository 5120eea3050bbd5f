/*
 * Stores and loads Device objects through greenDAO. createTable and dropTable manage the DEVICE
 * table, the two bindValues methods copy an entity's fields into an insert or update statement,
 * and readKey and the two readEntity methods copy a cursor row back. All of them address columns
 * by one fixed position, from 0 for _id to 28 for P2P_UID, so the Properties ordinals, the CREATE
 * TABLE column order, the bind indexes and the Device constructor's argument order must change
 * together. After an insert, greenDAO hands the new row id to updateKeyAfterInsert, which stores
 * it on the entity.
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
 * greenDAO mapping of Device to DEVICE, keyed by the Long id that insert writes back. The
 * columns are the stored fields in the order of Device's 29-argument constructor; connection
 * state is not stored.
 */
public class DeviceDao extends AbstractDao<Device, Long> {

    /**
     * createTable and dropTable spell out this same name in their SQL, so all three must stay the
     * same.
     */
    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device. Each ordinal is the column position in createTable, the
     * cursor offset in readEntity and one less than the bind index in bindValues.
     */
    public static class Properties {
        /**
         * Id is the only property marked as primary key (fourth argument true) and maps to the
         * column _id. Its type is Long, so a Device that has not been saved carries null here.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DevName = new Property(1, String.class, "devName", false, "DEV_NAME");
        public final static Property Addr = new Property(2, String.class, "addr", false, "ADDR");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property Password = new Property(4, String.class, "password", false, "PASSWORD");
        public final static Property MacAddr = new Property(5, String.class, "macAddr", false, "MAC_ADDR");
        public final static Property Version = new Property(6, String.class, "version", false, "VERSION");
        public final static Property Model = new Property(7, String.class, "model", false, "MODEL");
        public final static Property UserId = new Property(8, String.class, "userId", false, "USER_ID");
        public final static Property GroupId = new Property(9, String.class, "groupId", false, "GROUP_ID");
        public final static Property RegisterCode = new Property(10, String.class, "registerCode", false, "REGISTER_CODE");
        public final static Property UserList = new Property(11, String.class, "userList", false, "USER_LIST");
        public final static Property Status = new Property(12, String.class, "status", false, "STATUS");
        public final static Property CreatedAt = new Property(13, String.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(14, String.class, "updatedAt", false, "UPDATED_AT");
        public final static Property SubUrl = new Property(15, String.class, "subUrl", false, "SUB_URL");
        public final static Property MainUrl = new Property(16, String.class, "mainUrl", false, "MAIN_URL");
        /**
         * From Type through FisheyeDisable the properties have primitive types. Their columns are
         * therefore NOT NULL, and they are bound and read without a null check.
         */
        public final static Property Type = new Property(17, int.class, "type", false, "TYPE");
        public final static Property Port = new Property(18, int.class, "port", false, "PORT");
        public final static Property Permission = new Property(19, int.class, "permission", false, "PERMISSION");
        public final static Property OemType = new Property(20, int.class, "oemType", false, "OEM_TYPE");
        /**
         * Booleans are stored as INTEGER 1 or 0. For example, alarmOn true is bound as 1 and read
         * back as getShort(offset + 21) != 0, which gives true.
         */
        public final static Property AlarmOn = new Property(21, boolean.class, "alarmOn", false, "ALARM_ON");
        public final static Property IsAddDevice = new Property(22, boolean.class, "isAddDevice", false, "IS_ADD_DEVICE");
        public final static Property FisheyeChanId = new Property(23, int.class, "fisheyeChanId", false, "FISHEYE_CHAN_ID");
        public final static Property FisheyeMount = new Property(24, int.class, "fisheyeMount", false, "FISHEYE_MOUNT");
        public final static Property FisheyeDisplay = new Property(25, int.class, "fisheyeDisplay", false, "FISHEYE_DISPLAY");
        public final static Property FisheyeCorrect = new Property(26, int.class, "fisheyeCorrect", false, "FISHEYE_CORRECT");
        public final static Property FisheyeDisable = new Property(27, int.class, "fisheyeDisable", false, "FISHEYE_DISABLE");
        /**
         * P2pUid is the last column and is nullable text, so it is bound and read after the
         * primitive columns, with a null check, at bind index 29 and cursor offset 28.
         */
        public final static Property P2pUid = new Property(28, String.class, "p2pUid", false, "P2P_UID");
    }

    /**
     * Built with the DaoConfig and DaoSession it belongs to; the inherited insert, load, update
     * and delete methods run through these.
     */
    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when DEVICE already exists. With false, creating the table a second time makes SQLite
        // report an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting a NULL id makes SQLite pick a row
        // id larger than any used before in the table. TEXT columns accept NULL, while every
        // INTEGER column is NOT NULL, matching the primitive fields of Device.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEV_NAME\" TEXT," + // 1: devName
                "\"ADDR\" TEXT," + // 2: addr
                "\"USER_NAME\" TEXT," + // 3: userName
                "\"PASSWORD\" TEXT," + // 4: password
                "\"MAC_ADDR\" TEXT," + // 5: macAddr
                "\"VERSION\" TEXT," + // 6: version
                "\"MODEL\" TEXT," + // 7: model
                "\"USER_ID\" TEXT," + // 8: userId
                "\"GROUP_ID\" TEXT," + // 9: groupId
                "\"REGISTER_CODE\" TEXT," + // 10: registerCode
                "\"USER_LIST\" TEXT," + // 11: userList
                "\"STATUS\" TEXT," + // 12: status
                "\"CREATED_AT\" TEXT," + // 13: createdAt
                "\"UPDATED_AT\" TEXT," + // 14: updatedAt
                "\"SUB_URL\" TEXT," + // 15: subUrl
                "\"MAIN_URL\" TEXT," + // 16: mainUrl
                "\"TYPE\" INTEGER NOT NULL ," + // 17: type
                "\"PORT\" INTEGER NOT NULL ," + // 18: port
                "\"PERMISSION\" INTEGER NOT NULL ," + // 19: permission
                "\"OEM_TYPE\" INTEGER NOT NULL ," + // 20: oemType
                "\"ALARM_ON\" INTEGER NOT NULL ," + // 21: alarmOn
                "\"IS_ADD_DEVICE\" INTEGER NOT NULL ," + // 22: isAddDevice
                "\"FISHEYE_CHAN_ID\" INTEGER NOT NULL ," + // 23: fisheyeChanId
                "\"FISHEYE_MOUNT\" INTEGER NOT NULL ," + // 24: fisheyeMount
                "\"FISHEYE_DISPLAY\" INTEGER NOT NULL ," + // 25: fisheyeDisplay
                "\"FISHEYE_CORRECT\" INTEGER NOT NULL ," + // 26: fisheyeCorrect
                "\"FISHEYE_DISABLE\" INTEGER NOT NULL ," + // 27: fisheyeDisable
                "\"P2P_UID\" TEXT);"); // 28: p2pUid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes SQLite report an error; with
        // true the statement does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    /**
     * Keep this body identical to the SQLiteStatement overload below; greenDAO uses one or the
     * other depending on the kind of statement it holds.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // Clearing first matters because statements are reused. A null field is simply skipped
        // below, and without this step it would keep the previous entity's value instead of NULL.
        stmt.clearBindings();

        // A null id leaves index 1 NULL, so on insert SQLite assigns the row id that
        // updateKeyAfterInsert then stores on the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Each nullable String from devName to mainUrl is bound only when set; a null one stays
        // NULL because of clearBindings.
        String devName = entity.getDevName();
        if (devName != null) {
            stmt.bindString(2, devName);
        }

        String addr = entity.getAddr();
        if (addr != null) {
            stmt.bindString(3, addr);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }

        String macAddr = entity.getMacAddr();
        if (macAddr != null) {
            stmt.bindString(6, macAddr);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(7, version);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(8, model);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(10, groupId);
        }

        String registerCode = entity.getRegisterCode();
        if (registerCode != null) {
            stmt.bindString(11, registerCode);
        }

        String userList = entity.getUserList();
        if (userList != null) {
            stmt.bindString(12, userList);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(13, status);
        }

        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(14, createdAt);
        }

        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(15, updatedAt);
        }

        String subUrl = entity.getSubUrl();
        if (subUrl != null) {
            stmt.bindString(16, subUrl);
        }

        String mainUrl = entity.getMainUrl();
        if (mainUrl != null) {
            stmt.bindString(17, mainUrl);
        }
        // The primitive fields are bound unconditionally, with each int widened to long; for
        // example, port 80 is bound as 80L.
        stmt.bindLong(18, entity.getType());
        stmt.bindLong(19, entity.getPort());
        stmt.bindLong(20, entity.getPermission());
        stmt.bindLong(21, entity.getOemType());
        // Booleans become 1L or 0L; readEntity turns any non-zero value back into true.
        stmt.bindLong(22, entity.getAlarmOn() ? 1L : 0L);
        stmt.bindLong(23, entity.getIsAddDevice() ? 1L : 0L);
        stmt.bindLong(24, entity.getFisheyeChanId());
        stmt.bindLong(25, entity.getFisheyeMount());
        stmt.bindLong(26, entity.getFisheyeDisplay());
        stmt.bindLong(27, entity.getFisheyeCorrect());
        stmt.bindLong(28, entity.getFisheyeDisable());

        // p2pUid comes after the primitives because its column is last, and it keeps the same null
        // check as the other strings.
        String p2pUid = entity.getP2pUid();
        if (p2pUid != null) {
            stmt.bindString(29, p2pUid);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a plain Android SQLiteStatement. A field
     * added to one must be added to the other at the same index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        // Cleared for the same reason as above: skipped nulls must not keep values from an earlier
        // bind.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String devName = entity.getDevName();
        if (devName != null) {
            stmt.bindString(2, devName);
        }

        String addr = entity.getAddr();
        if (addr != null) {
            stmt.bindString(3, addr);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }

        String macAddr = entity.getMacAddr();
        if (macAddr != null) {
            stmt.bindString(6, macAddr);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(7, version);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(8, model);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(10, groupId);
        }

        String registerCode = entity.getRegisterCode();
        if (registerCode != null) {
            stmt.bindString(11, registerCode);
        }

        String userList = entity.getUserList();
        if (userList != null) {
            stmt.bindString(12, userList);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(13, status);
        }

        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(14, createdAt);
        }

        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(15, updatedAt);
        }

        String subUrl = entity.getSubUrl();
        if (subUrl != null) {
            stmt.bindString(16, subUrl);
        }

        String mainUrl = entity.getMainUrl();
        if (mainUrl != null) {
            stmt.bindString(17, mainUrl);
        }
        stmt.bindLong(18, entity.getType());
        stmt.bindLong(19, entity.getPort());
        stmt.bindLong(20, entity.getPermission());
        stmt.bindLong(21, entity.getOemType());
        stmt.bindLong(22, entity.getAlarmOn() ? 1L : 0L);
        stmt.bindLong(23, entity.getIsAddDevice() ? 1L : 0L);
        stmt.bindLong(24, entity.getFisheyeChanId());
        stmt.bindLong(25, entity.getFisheyeMount());
        stmt.bindLong(26, entity.getFisheyeDisplay());
        stmt.bindLong(27, entity.getFisheyeCorrect());
        stmt.bindLong(28, entity.getFisheyeDisable());

        String p2pUid = entity.getP2pUid();
        if (p2pUid != null) {
            stmt.bindString(29, p2pUid);
        }
    }

    /**
     * Reads only the key of a row whose Device columns start at offset, and returns null when _id
     * is NULL. offset is 0 when DEVICE's columns come first in the row, and larger when other
     * columns come before them.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new Device from the 29 columns starting at offset. Each argument's position must
     * match both the column position and the Device constructor's parameter order. Swapping two
     * columns of the same type, such as addr and userName, would still compile but would load the
     * wrong values.
     */
    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // The id and the strings go through isNull so that a NULL column becomes null. The NOT
        // NULL primitive columns are read directly; with offset 0, for instance, type comes from
        // column 17.
        Device entity = new Device( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // devName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // addr
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // password
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // macAddr
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // version
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // model
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // groupId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // registerCode
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userList
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // status
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // createdAt
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // updatedAt
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // subUrl
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // mainUrl
            cursor.getInt(offset + 17), // type
            cursor.getInt(offset + 18), // port
            cursor.getInt(offset + 19), // permission
            cursor.getInt(offset + 20), // oemType
            cursor.getShort(offset + 21) != 0, // alarmOn
            cursor.getShort(offset + 22) != 0, // isAddDevice
            cursor.getInt(offset + 23), // fisheyeChanId
            cursor.getInt(offset + 24), // fisheyeMount
            cursor.getInt(offset + 25), // fisheyeDisplay
            cursor.getInt(offset + 26), // fisheyeCorrect
            cursor.getInt(offset + 27), // fisheyeDisable
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28) // p2pUid
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing Device in place from the row at offset, using the same
     * positions as the other readEntity. greenDAO calls this for refresh, so a field left out here
     * would keep its stale value after a refresh.
     */
    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAddr(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPassword(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMacAddr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVersion(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setModel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGroupId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRegisterCode(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserList(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStatus(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreatedAt(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUpdatedAt(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSubUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMainUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // These columns are NOT NULL, so they are read without an isNull check.
        entity.setType(cursor.getInt(offset + 17));
        entity.setPort(cursor.getInt(offset + 18));
        entity.setPermission(cursor.getInt(offset + 19));
        entity.setOemType(cursor.getInt(offset + 20));
        // Any non-zero value reads as true, so a stored 1 gives true and 0 gives false.
        entity.setAlarmOn(cursor.getShort(offset + 21) != 0);
        entity.setIsAddDevice(cursor.getShort(offset + 22) != 0);
        entity.setFisheyeChanId(cursor.getInt(offset + 23));
        entity.setFisheyeMount(cursor.getInt(offset + 24));
        entity.setFisheyeDisplay(cursor.getInt(offset + 25));
        entity.setFisheyeCorrect(cursor.getInt(offset + 26));
        entity.setFisheyeDisable(cursor.getInt(offset + 27));
        // p2pUid sits at offset 28, the last of the 29 columns.
        entity.setP2pUid(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
    }

    /**
     * After an insert greenDAO passes in the new SQLite row id. Storing it on the entity turns a
     * Device with a null id into one that hasKey accepts, so a later update or delete can find its
     * row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Device entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one not yet inserted, so the result alone cannot
     * tell these two cases apart.
     */
    @Override
    public Long getKey(Device entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads entity without a null check, so it needs a non-null Device. It is
     * true only after the id has been set, either by insert or by the caller.
     */
    @Override
    public boolean hasKey(Device entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells greenDAO that Device objects can be changed in place, as
     * updateKeyAfterInsert and the in-place readEntity do.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

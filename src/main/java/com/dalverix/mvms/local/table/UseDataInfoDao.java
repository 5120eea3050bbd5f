/*
 * Maps UseDataInfo objects to rows of a SQLite table for greenDAO. createTable and dropTable
 * manage the schema. The two bindValues overloads copy an entity's fields into statement
 * parameters 1 to 39. The two readEntity methods copy cursor columns offset+0 to offset+38 back
 * into an entity. After an insert, greenDAO passes the new row id to updateKeyAfterInsert. Column
 * order in createTable, Properties ordinals, bind indices, cursor offsets and the constructor's
 * argument order must all agree, so a column added or moved in one place must be changed in every
 * other.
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
 * greenDAO mapping of UseDataInfo to USE_DATA_INFO, keyed by the Long id; the columns follow
 * the 39-argument constructor.
 */
public class UseDataInfoDao extends AbstractDao<UseDataInfo, Long> {

    /**
     * The quoted table name in createTable and dropTable is written out separately, so a rename
     * has to change all three strings.
     */
    public static final String TABLENAME = "USE_DATA_INFO";

    /**
     * Properties of entity UseDataInfo. Each ordinal is the column position in createTable, the
     * cursor offset in readEntity and one less than the bind index in bindValues.
     */
    public static class Properties {
        /**
         * Only this property has the primary-key flag set, and it maps to the _id column that
         * createTable declares INTEGER PRIMARY KEY AUTOINCREMENT.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * String properties map to nullable TEXT columns, so a null field is stored as NULL and
         * read back as null.
         */
        public final static Property DeviceId = new Property(1, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property SoftwareVersion = new Property(2, String.class, "softwareVersion", false, "SOFTWARE_VERSION");
        public final static Property DeviceModel = new Property(3, String.class, "deviceModel", false, "DEVICE_MODEL");
        public final static Property OperationSystemType = new Property(4, String.class, "operationSystemType", false, "OPERATION_SYSTEM_TYPE");
        public final static Property OperationSystem = new Property(5, String.class, "operationSystem", false, "OPERATION_SYSTEM");
        public final static Property CpuArchitecture = new Property(6, String.class, "cpuArchitecture", false, "CPU_ARCHITECTURE");
        public final static Property Ram = new Property(7, String.class, "ram", false, "RAM");
        public final static Property Storage = new Property(8, String.class, "storage", false, "STORAGE");
        /**
         * int properties map to INTEGER NOT NULL columns; a Java int cannot be null, so bindValues
         * binds these without checks.
         */
        public final static Property LoginWithAccount = new Property(9, int.class, "loginWithAccount", false, "LOGIN_WITH_ACCOUNT");
        public final static Property LoginWithoutAccount = new Property(10, int.class, "loginWithoutAccount", false, "LOGIN_WITHOUT_ACCOUNT");
        public final static Property TrafficUsageDuringPreview = new Property(11, int.class, "trafficUsageDuringPreview", false, "TRAFFIC_USAGE_DURING_PREVIEW");
        public final static Property WifiUsageDuringPreview = new Property(12, int.class, "wifiUsageDuringPreview", false, "WIFI_USAGE_DURING_PREVIEW");
        public final static Property IpcNum = new Property(13, int.class, "ipcNum", false, "IPC_NUM");
        public final static Property NvrNum = new Property(14, int.class, "nvrNum", false, "NVR_NUM");
        public final static Property IpCamNum = new Property(15, int.class, "ipCamNum", false, "IP_CAM_NUM");
        public final static Property P2pCamNum = new Property(16, int.class, "p2pCamNum", false, "P2P_CAM_NUM");
        public final static Property DdnsCamNum = new Property(17, int.class, "ddnsCamNum", false, "DDNS_CAM_NUM");
        public final static Property IpNvrNum = new Property(18, int.class, "ipNvrNum", false, "IP_NVR_NUM");
        public final static Property P2pNvrNum = new Property(19, int.class, "p2pNvrNum", false, "P2P_NVR_NUM");
        public final static Property DdnsNvrNum = new Property(20, int.class, "ddnsNvrNum", false, "DDNS_NVR_NUM");
        public final static Property CloudNvrNum = new Property(21, int.class, "cloudNvrNum", false, "CLOUD_NVR_NUM");
        public final static Property LiveviewTapNum = new Property(22, int.class, "liveviewTapNum", false, "LIVEVIEW_TAP_NUM");
        public final static Property PlaybackTapNum = new Property(23, int.class, "playbackTapNum", false, "PLAYBACK_TAP_NUM");
        public final static Property DeviceManagerTapNum = new Property(24, int.class, "deviceManagerTapNum", false, "DEVICE_MANAGER_TAP_NUM");
        public final static Property SharingManagerTapNum = new Property(25, int.class, "sharingManagerTapNum", false, "SHARING_MANAGER_TAP_NUM");
        public final static Property GroupManagerTapNum = new Property(26, int.class, "groupManagerTapNum", false, "GROUP_MANAGER_TAP_NUM");
        public final static Property FileManagerTapNum = new Property(27, int.class, "fileManagerTapNum", false, "FILE_MANAGER_TAP_NUM");
        public final static Property AlarmMessageTapNum = new Property(28, int.class, "alarmMessageTapNum", false, "ALARM_MESSAGE_TAP_NUM");
        public final static Property RemoteMaintenanceTapNum = new Property(29, int.class, "remoteMaintenanceTapNum", false, "REMOTE_MAINTENANCE_TAP_NUM");
        /**
         * The property name, column name and accessors all use the spelling genaral; renaming only
         * one of them breaks the match with stored tables or with UseDataInfo's accessors.
         */
        public final static Property GenaralTapNum = new Property(30, int.class, "genaralTapNum", false, "GENARAL_TAP_NUM");
        /**
         * The only nullable column after storage: a String among int counters, with its own null
         * checks at bind index 32 and cursor offset+31.
         */
        public final static Property LiveviewLayoutNum = new Property(31, String.class, "liveviewLayoutNum", false, "LIVEVIEW_LAYOUT_NUM");
        public final static Property PrimaryPlaybackNum = new Property(32, int.class, "primaryPlaybackNum", false, "PRIMARY_PLAYBACK_NUM");
        public final static Property SecondaryPlaybackNum = new Property(33, int.class, "secondaryPlaybackNum", false, "SECONDARY_PLAYBACK_NUM");
        public final static Property AllPlaybackNum = new Property(34, int.class, "allPlaybackNum", false, "ALL_PLAYBACK_NUM");
        public final static Property GeneralPlaybackNum = new Property(35, int.class, "generalPlaybackNum", false, "GENERAL_PLAYBACK_NUM");
        public final static Property EventPlaybackNum = new Property(36, int.class, "eventPlaybackNum", false, "EVENT_PLAYBACK_NUM");
        public final static Property IpcNumForAlarmPush = new Property(37, int.class, "ipcNumForAlarmPush", false, "IPC_NUM_FOR_ALARM_PUSH");
        public final static Property NvrNumForAlarmPush = new Property(38, int.class, "nvrNumForAlarmPush", false, "NVR_NUM_FOR_ALARM_PUSH");
    }

    /**
     * AbstractDao takes table details and cached statements from config; nothing else is set up
     * here.
     */
    public UseDataInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement can run on every database open without failing on a
        // table that is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The order of columns in this statement fixes their positions, and the trailing comments
        // give the matching Properties ordinal.
        db.execSQL("CREATE TABLE " + constraint + "\"USE_DATA_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_ID\" TEXT," + // 1: deviceId
                "\"SOFTWARE_VERSION\" TEXT," + // 2: softwareVersion
                "\"DEVICE_MODEL\" TEXT," + // 3: deviceModel
                "\"OPERATION_SYSTEM_TYPE\" TEXT," + // 4: operationSystemType
                "\"OPERATION_SYSTEM\" TEXT," + // 5: operationSystem
                "\"CPU_ARCHITECTURE\" TEXT," + // 6: cpuArchitecture
                "\"RAM\" TEXT," + // 7: ram
                "\"STORAGE\" TEXT," + // 8: storage
                "\"LOGIN_WITH_ACCOUNT\" INTEGER NOT NULL ," + // 9: loginWithAccount
                "\"LOGIN_WITHOUT_ACCOUNT\" INTEGER NOT NULL ," + // 10: loginWithoutAccount
                "\"TRAFFIC_USAGE_DURING_PREVIEW\" INTEGER NOT NULL ," + // 11: trafficUsageDuringPreview
                "\"WIFI_USAGE_DURING_PREVIEW\" INTEGER NOT NULL ," + // 12: wifiUsageDuringPreview
                "\"IPC_NUM\" INTEGER NOT NULL ," + // 13: ipcNum
                "\"NVR_NUM\" INTEGER NOT NULL ," + // 14: nvrNum
                "\"IP_CAM_NUM\" INTEGER NOT NULL ," + // 15: ipCamNum
                "\"P2P_CAM_NUM\" INTEGER NOT NULL ," + // 16: p2pCamNum
                "\"DDNS_CAM_NUM\" INTEGER NOT NULL ," + // 17: ddnsCamNum
                "\"IP_NVR_NUM\" INTEGER NOT NULL ," + // 18: ipNvrNum
                "\"P2P_NVR_NUM\" INTEGER NOT NULL ," + // 19: p2pNvrNum
                "\"DDNS_NVR_NUM\" INTEGER NOT NULL ," + // 20: ddnsNvrNum
                "\"CLOUD_NVR_NUM\" INTEGER NOT NULL ," + // 21: cloudNvrNum
                "\"LIVEVIEW_TAP_NUM\" INTEGER NOT NULL ," + // 22: liveviewTapNum
                "\"PLAYBACK_TAP_NUM\" INTEGER NOT NULL ," + // 23: playbackTapNum
                "\"DEVICE_MANAGER_TAP_NUM\" INTEGER NOT NULL ," + // 24: deviceManagerTapNum
                "\"SHARING_MANAGER_TAP_NUM\" INTEGER NOT NULL ," + // 25: sharingManagerTapNum
                "\"GROUP_MANAGER_TAP_NUM\" INTEGER NOT NULL ," + // 26: groupManagerTapNum
                "\"FILE_MANAGER_TAP_NUM\" INTEGER NOT NULL ," + // 27: fileManagerTapNum
                "\"ALARM_MESSAGE_TAP_NUM\" INTEGER NOT NULL ," + // 28: alarmMessageTapNum
                "\"REMOTE_MAINTENANCE_TAP_NUM\" INTEGER NOT NULL ," + // 29: remoteMaintenanceTapNum
                "\"GENARAL_TAP_NUM\" INTEGER NOT NULL ," + // 30: genaralTapNum
                "\"LIVEVIEW_LAYOUT_NUM\" TEXT," + // 31: liveviewLayoutNum
                "\"PRIMARY_PLAYBACK_NUM\" INTEGER NOT NULL ," + // 32: primaryPlaybackNum
                "\"SECONDARY_PLAYBACK_NUM\" INTEGER NOT NULL ," + // 33: secondaryPlaybackNum
                "\"ALL_PLAYBACK_NUM\" INTEGER NOT NULL ," + // 34: allPlaybackNum
                "\"GENERAL_PLAYBACK_NUM\" INTEGER NOT NULL ," + // 35: generalPlaybackNum
                "\"EVENT_PLAYBACK_NUM\" INTEGER NOT NULL ," + // 36: eventPlaybackNum
                "\"IPC_NUM_FOR_ALARM_PUSH\" INTEGER NOT NULL ," + // 37: ipcNumForAlarmPush
                "\"NVR_NUM_FOR_ALARM_PUSH\" INTEGER NOT NULL );"); // 38: nvrNumForAlarmPush
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent is a no-op instead of an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USE_DATA_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement through greenDAO's Database wrapper; it must stay
     * identical to the SQLiteStatement overload below, which binds the same values to the same
     * indices.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UseDataInfo entity) {
        // Clears earlier bindings first because a statement is reused: null fields are skipped
        // below, and without the clear a value left from the previous entity would stay bound at
        // that index.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound and so is NULL, which makes SQLite pick the next AUTOINCREMENT
        // value on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String deviceId = entity.getDeviceId();
        // Bind index is the Properties ordinal plus one: deviceId has ordinal 1 and is bound at 2.
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }

        String softwareVersion = entity.getSoftwareVersion();
        if (softwareVersion != null) {
            stmt.bindString(3, softwareVersion);
        }

        String deviceModel = entity.getDeviceModel();
        if (deviceModel != null) {
            stmt.bindString(4, deviceModel);
        }

        String operationSystemType = entity.getOperationSystemType();
        if (operationSystemType != null) {
            stmt.bindString(5, operationSystemType);
        }

        String operationSystem = entity.getOperationSystem();
        if (operationSystem != null) {
            stmt.bindString(6, operationSystem);
        }

        String cpuArchitecture = entity.getCpuArchitecture();
        if (cpuArchitecture != null) {
            stmt.bindString(7, cpuArchitecture);
        }

        String ram = entity.getRam();
        if (ram != null) {
            stmt.bindString(8, ram);
        }

        String storage = entity.getStorage();
        if (storage != null) {
            stmt.bindString(9, storage);
        }
        // From here the int counters are bound unconditionally as longs, matching their NOT NULL
        // columns.
        stmt.bindLong(10, entity.getLoginWithAccount());
        stmt.bindLong(11, entity.getLoginWithoutAccount());
        stmt.bindLong(12, entity.getTrafficUsageDuringPreview());
        stmt.bindLong(13, entity.getWifiUsageDuringPreview());
        stmt.bindLong(14, entity.getIpcNum());
        stmt.bindLong(15, entity.getNvrNum());
        stmt.bindLong(16, entity.getIpCamNum());
        stmt.bindLong(17, entity.getP2pCamNum());
        stmt.bindLong(18, entity.getDdnsCamNum());
        stmt.bindLong(19, entity.getIpNvrNum());
        stmt.bindLong(20, entity.getP2pNvrNum());
        stmt.bindLong(21, entity.getDdnsNvrNum());
        stmt.bindLong(22, entity.getCloudNvrNum());
        stmt.bindLong(23, entity.getLiveviewTapNum());
        stmt.bindLong(24, entity.getPlaybackTapNum());
        stmt.bindLong(25, entity.getDeviceManagerTapNum());
        stmt.bindLong(26, entity.getSharingManagerTapNum());
        stmt.bindLong(27, entity.getGroupManagerTapNum());
        stmt.bindLong(28, entity.getFileManagerTapNum());
        stmt.bindLong(29, entity.getAlarmMessageTapNum());
        stmt.bindLong(30, entity.getRemoteMaintenanceTapNum());
        stmt.bindLong(31, entity.getGenaralTapNum());

        // A null liveviewLayoutNum leaves parameter 32 unbound, so the column is stored as NULL.
        String liveviewLayoutNum = entity.getLiveviewLayoutNum();
        if (liveviewLayoutNum != null) {
            stmt.bindString(32, liveviewLayoutNum);
        }
        // The remaining counters run from index 33 up to 39, the last of the 39 parameters.
        stmt.bindLong(33, entity.getPrimaryPlaybackNum());
        stmt.bindLong(34, entity.getSecondaryPlaybackNum());
        stmt.bindLong(35, entity.getAllPlaybackNum());
        stmt.bindLong(36, entity.getGeneralPlaybackNum());
        stmt.bindLong(37, entity.getEventPlaybackNum());
        stmt.bindLong(38, entity.getIpcNumForAlarmPush());
        stmt.bindLong(39, entity.getNvrNumForAlarmPush());
    }

    /**
     * Same bindings as the Database overload above but on a raw SQLiteStatement; the two must
     * change together or the two statement paths would write different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UseDataInfo entity) {
        // Clearing matters here for the same reason: a skipped null field must not keep the value
        // bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Unbound when null, so a new row gets its id from AUTOINCREMENT.
            stmt.bindLong(1, id);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }

        String softwareVersion = entity.getSoftwareVersion();
        if (softwareVersion != null) {
            stmt.bindString(3, softwareVersion);
        }

        String deviceModel = entity.getDeviceModel();
        if (deviceModel != null) {
            stmt.bindString(4, deviceModel);
        }

        String operationSystemType = entity.getOperationSystemType();
        if (operationSystemType != null) {
            stmt.bindString(5, operationSystemType);
        }

        String operationSystem = entity.getOperationSystem();
        if (operationSystem != null) {
            stmt.bindString(6, operationSystem);
        }

        String cpuArchitecture = entity.getCpuArchitecture();
        if (cpuArchitecture != null) {
            stmt.bindString(7, cpuArchitecture);
        }

        String ram = entity.getRam();
        if (ram != null) {
            stmt.bindString(8, ram);
        }

        String storage = entity.getStorage();
        if (storage != null) {
            stmt.bindString(9, storage);
        }
        // Parameters 10 to 31 are the int counters, each bound with no null check.
        stmt.bindLong(10, entity.getLoginWithAccount());
        stmt.bindLong(11, entity.getLoginWithoutAccount());
        stmt.bindLong(12, entity.getTrafficUsageDuringPreview());
        stmt.bindLong(13, entity.getWifiUsageDuringPreview());
        stmt.bindLong(14, entity.getIpcNum());
        stmt.bindLong(15, entity.getNvrNum());
        stmt.bindLong(16, entity.getIpCamNum());
        stmt.bindLong(17, entity.getP2pCamNum());
        stmt.bindLong(18, entity.getDdnsCamNum());
        stmt.bindLong(19, entity.getIpNvrNum());
        stmt.bindLong(20, entity.getP2pNvrNum());
        stmt.bindLong(21, entity.getDdnsNvrNum());
        stmt.bindLong(22, entity.getCloudNvrNum());
        stmt.bindLong(23, entity.getLiveviewTapNum());
        stmt.bindLong(24, entity.getPlaybackTapNum());
        stmt.bindLong(25, entity.getDeviceManagerTapNum());
        stmt.bindLong(26, entity.getSharingManagerTapNum());
        stmt.bindLong(27, entity.getGroupManagerTapNum());
        stmt.bindLong(28, entity.getFileManagerTapNum());
        stmt.bindLong(29, entity.getAlarmMessageTapNum());
        stmt.bindLong(30, entity.getRemoteMaintenanceTapNum());
        stmt.bindLong(31, entity.getGenaralTapNum());

        String liveviewLayoutNum = entity.getLiveviewLayoutNum();
        if (liveviewLayoutNum != null) {
            // Index 32 corresponds to Properties ordinal 31 and cursor offset+31.
            stmt.bindString(32, liveviewLayoutNum);
        }
        // Parameters 33 to 39 carry the playback and alarm push counters, in the same order as in
        // the other overload.
        stmt.bindLong(33, entity.getPrimaryPlaybackNum());
        stmt.bindLong(34, entity.getSecondaryPlaybackNum());
        stmt.bindLong(35, entity.getAllPlaybackNum());
        stmt.bindLong(36, entity.getGeneralPlaybackNum());
        stmt.bindLong(37, entity.getEventPlaybackNum());
        stmt.bindLong(38, entity.getIpcNumForAlarmPush());
        stmt.bindLong(39, entity.getNvrNumForAlarmPush());
    }

    /**
     * Reads only the key column, at offset+0, so greenDAO can look an entity up without building
     * it.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin: with offset 0 the id is
        // column 0 and nvrNumForAlarmPush is column 38.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new UseDataInfo from one cursor row, passing the columns to the constructor in
     * column order.
     */
    @Override
    public UseDataInfo readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull and give null; the int columns are NOT NULL, so
        // they are read directly with getInt.
        UseDataInfo entity = new UseDataInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // softwareVersion
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceModel
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // operationSystemType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // operationSystem
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cpuArchitecture
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ram
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // storage
            cursor.getInt(offset + 9), // loginWithAccount
            cursor.getInt(offset + 10), // loginWithoutAccount
            cursor.getInt(offset + 11), // trafficUsageDuringPreview
            cursor.getInt(offset + 12), // wifiUsageDuringPreview
            cursor.getInt(offset + 13), // ipcNum
            cursor.getInt(offset + 14), // nvrNum
            cursor.getInt(offset + 15), // ipCamNum
            cursor.getInt(offset + 16), // p2pCamNum
            cursor.getInt(offset + 17), // ddnsCamNum
            cursor.getInt(offset + 18), // ipNvrNum
            cursor.getInt(offset + 19), // p2pNvrNum
            cursor.getInt(offset + 20), // ddnsNvrNum
            cursor.getInt(offset + 21), // cloudNvrNum
            cursor.getInt(offset + 22), // liveviewTapNum
            cursor.getInt(offset + 23), // playbackTapNum
            cursor.getInt(offset + 24), // deviceManagerTapNum
            cursor.getInt(offset + 25), // sharingManagerTapNum
            cursor.getInt(offset + 26), // groupManagerTapNum
            cursor.getInt(offset + 27), // fileManagerTapNum
            cursor.getInt(offset + 28), // alarmMessageTapNum
            cursor.getInt(offset + 29), // remoteMaintenanceTapNum
            cursor.getInt(offset + 30), // genaralTapNum
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // liveviewLayoutNum
            cursor.getInt(offset + 32), // primaryPlaybackNum
            cursor.getInt(offset + 33), // secondaryPlaybackNum
            cursor.getInt(offset + 34), // allPlaybackNum
            cursor.getInt(offset + 35), // generalPlaybackNum
            cursor.getInt(offset + 36), // eventPlaybackNum
            cursor.getInt(offset + 37), // ipcNumForAlarmPush
            cursor.getInt(offset + 38) // nvrNumForAlarmPush
        );
        // The returned entity holds every stored field, including its id, so it can later be
        // updated or deleted by key.
        return entity;
    }

    /**
     * Fills an existing instance in place instead of making a new one, so anything already holding
     * that object sees the stored values; the offsets match the other readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, UseDataInfo entity, int offset) {
        // The id is set first so the instance keeps its key even when the other columns change.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSoftwareVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceModel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOperationSystemType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOperationSystem(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCpuArchitecture(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRam(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStorage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Counter columns start at offset+9, right after the eight nullable text columns.
        entity.setLoginWithAccount(cursor.getInt(offset + 9));
        entity.setLoginWithoutAccount(cursor.getInt(offset + 10));
        entity.setTrafficUsageDuringPreview(cursor.getInt(offset + 11));
        entity.setWifiUsageDuringPreview(cursor.getInt(offset + 12));
        entity.setIpcNum(cursor.getInt(offset + 13));
        entity.setNvrNum(cursor.getInt(offset + 14));
        entity.setIpCamNum(cursor.getInt(offset + 15));
        entity.setP2pCamNum(cursor.getInt(offset + 16));
        entity.setDdnsCamNum(cursor.getInt(offset + 17));
        entity.setIpNvrNum(cursor.getInt(offset + 18));
        entity.setP2pNvrNum(cursor.getInt(offset + 19));
        entity.setDdnsNvrNum(cursor.getInt(offset + 20));
        entity.setCloudNvrNum(cursor.getInt(offset + 21));
        entity.setLiveviewTapNum(cursor.getInt(offset + 22));
        entity.setPlaybackTapNum(cursor.getInt(offset + 23));
        entity.setDeviceManagerTapNum(cursor.getInt(offset + 24));
        entity.setSharingManagerTapNum(cursor.getInt(offset + 25));
        entity.setGroupManagerTapNum(cursor.getInt(offset + 26));
        entity.setFileManagerTapNum(cursor.getInt(offset + 27));
        entity.setAlarmMessageTapNum(cursor.getInt(offset + 28));
        entity.setRemoteMaintenanceTapNum(cursor.getInt(offset + 29));
        entity.setGenaralTapNum(cursor.getInt(offset + 30));
        // The only nullable read among the counters, the same as at bind index 32.
        entity.setLiveviewLayoutNum(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setPrimaryPlaybackNum(cursor.getInt(offset + 32));
        entity.setSecondaryPlaybackNum(cursor.getInt(offset + 33));
        entity.setAllPlaybackNum(cursor.getInt(offset + 34));
        entity.setGeneralPlaybackNum(cursor.getInt(offset + 35));
        entity.setEventPlaybackNum(cursor.getInt(offset + 36));
        entity.setIpcNumForAlarmPush(cursor.getInt(offset + 37));
        // The last column, offset+38, completes the 39 columns that createTable declares.
        entity.setNvrNumForAlarmPush(cursor.getInt(offset + 38));
    }

    /**
     * Stores the row id that SQLite returned for the insert in the entity; because _id is INTEGER
     * PRIMARY KEY it is the same value as the row id.
     */
    @Override
    protected final Long updateKeyAfterInsert(UseDataInfo entity, long rowId) {
        // Without this the object would keep a null id after insert, and later updates or deletes
        // by key could not find its row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key instead of throwing.
     */
    @Override
    public Long getKey(UseDataInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * The entity must not be null; a null id means the row has not been inserted yet.
     */
    @Override
    public boolean hasKey(UseDataInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Marks instances as changeable after construction, which the setters in updateKeyAfterInsert
     * and the in-place readEntity rely on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

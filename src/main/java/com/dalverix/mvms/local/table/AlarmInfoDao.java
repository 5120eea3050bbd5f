/*
 * Maps AlarmInfo objects to rows of the SQLite table ALARM_INFO for the greenDAO framework, which
 * calls these overrides during inserts, updates and queries. Properties lists the 18 columns, each
 * with an ordinal that is used the same way throughout. Column i is bind slot i+1 in bindValues,
 * cursor column offset+i in readEntity, and constructor argument i of AlarmInfo. The _id column is
 * an autoincrement key: inserts leave it unbound when the entity has no id, and
 * updateKeyAfterInsert copies the generated row id back into the entity. createTable and dropTable
 * build and remove the schema.
 */
package com.dalverix.mvms.local.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AlarmInfoDao extends AbstractDao<AlarmInfo, Long> {

    /**
     * Table name constant; the SQL in createTable and dropTable spells out the quoted name
     * literally rather than reading this constant.
     */
    public static final String TABLENAME = "ALARM_INFO";

    public AlarmInfoDao(DaoConfig config) {
        super(config);
    }

    public AlarmInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Properties of entity AlarmInfo.*/
    public static class Properties {
        /**
         * Only Id is marked as primary key (fourth argument true), and it maps to the column _id.
         * The first argument of each Property is the ordinal that fixes the column's position in
         * bindValues, readEntity and createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DevId = new Property(1, int.class, "devId", false, "DEV_ID");
        public final static Property ShowMsg = new Property(2, String.class, "showMsg", false, "SHOW_MSG");
        public final static Property Message = new Property(3, String.class, "message", false, "MESSAGE");
        public final static Property Chan = new Property(4, String.class, "chan", false, "CHAN");
        public final static Property RecodeChan = new Property(5, String.class, "recodeChan", false, "RECODE_CHAN");
        public final static Property Time = new Property(6, long.class, "time", false, "TIME");
        public final static Property TimeStr = new Property(7, String.class, "timeStr", false, "TIME_STR");
        public final static Property TimeZone = new Property(8, long.class, "timeZone", false, "TIME_ZONE");
        public final static Property Type = new Property(9, String.class, "type", false, "TYPE");
        public final static Property StreamType = new Property(10, String.class, "streamType", false, "STREAM_TYPE");
        public final static Property IpcPort = new Property(11, String.class, "ipcPort", false, "IPC_PORT");
        public final static Property NvrPort = new Property(12, String.class, "nvrPort", false, "NVR_PORT");
        public final static Property AppType = new Property(13, int.class, "appType", false, "APP_TYPE");
        public final static Property Recordon = new Property(14, int.class, "recordon", false, "RECORDON");
        public final static Property IsNewMsg = new Property(15, int.class, "isNewMsg", false, "IS_NEW_MSG");
        public final static Property IsSnapshot = new Property(16, int.class, "isSnapshot", false, "IS_SNAPSHOT");
        public final static Property Object = new Property(17, String.class, "object", false, "OBJECT");
    }

    @Override
    protected final void bindValues(DatabaseStatement statement, AlarmInfo entity) {
        // Statements are reused across entities, and SQLite keeps old bindings until they are
        // cleared. Without this, a null field would inherit the previous entity's value instead of
        // becoming NULL.
        statement.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, which makes SQLite choose the next autoincrement key; a
        // set id writes that exact key.
        if (id != null) {
            statement.bindLong(1, id);
        }
        // Primitive fields are bound unconditionally, matching the NOT NULL columns in
        // createTable; only the Long and String fields get null checks.
        statement.bindLong(2, entity.getDevId());
 
        String showMsg = entity.getShowMsg();
        if (showMsg != null) {
            statement.bindString(3, showMsg);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            statement.bindString(4, message);
        }
 
        String chan = entity.getChan();
        if (chan != null) {
            statement.bindString(5, chan);
        }
 
        String recodeChan = entity.getRecodeChan();
        if (recodeChan != null) {
            statement.bindString(6, recodeChan);
        }
        statement.bindLong(7, entity.getTime());
 
        // Uses getTimeStr, so an entity whose timeStr is null or empty is stored with whatever
        // DateUtils.formatDateTimeSlash returns for time*1000, not the raw field.
        String timeStr = entity.getTimeStr();
        if (timeStr != null) {
            statement.bindString(8, timeStr);
        }
        statement.bindLong(9, entity.getTimeZone());
 
        String type = entity.getType();
        if (type != null) {
            statement.bindString(10, type);
        }
 
        String streamType = entity.getStreamType();
        if (streamType != null) {
            statement.bindString(11, streamType);
        }
 
        String ipcPort = entity.getIpcPort();
        if (ipcPort != null) {
            statement.bindString(12, ipcPort);
        }
 
        String nvrPort = entity.getNvrPort();
        if (nvrPort != null) {
            statement.bindString(13, nvrPort);
        }
        // Slots 14 to 17 hold appType, recordon, isNewMsg and isSnapshot as integers; bindLong
        // widens each int.
        statement.bindLong(14, entity.getAppType());
        statement.bindLong(15, entity.getRecordon());
        statement.bindLong(16, entity.getIsNewMsg());
        statement.bindLong(17, entity.getIsSnapshot());
 
        String object = entity.getObject();
        if (object != null) {
            statement.bindString(18, object);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement. Both
     * overloads must bind the same slots, so a column change has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement statement, AlarmInfo entity) {
        statement.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }
        statement.bindLong(2, entity.getDevId());
 
        String showMsg = entity.getShowMsg();
        if (showMsg != null) {
            statement.bindString(3, showMsg);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            statement.bindString(4, message);
        }
 
        String chan = entity.getChan();
        if (chan != null) {
            statement.bindString(5, chan);
        }
 
        String recodeChan = entity.getRecodeChan();
        if (recodeChan != null) {
            statement.bindString(6, recodeChan);
        }
        statement.bindLong(7, entity.getTime());
 
        String timeStr = entity.getTimeStr();
        if (timeStr != null) {
            statement.bindString(8, timeStr);
        }
        statement.bindLong(9, entity.getTimeZone());
 
        String type = entity.getType();
        if (type != null) {
            statement.bindString(10, type);
        }
 
        String streamType = entity.getStreamType();
        if (streamType != null) {
            statement.bindString(11, streamType);
        }
 
        String ipcPort = entity.getIpcPort();
        if (ipcPort != null) {
            statement.bindString(12, ipcPort);
        }
 
        String nvrPort = entity.getNvrPort();
        if (nvrPort != null) {
            statement.bindString(13, nvrPort);
        }
        statement.bindLong(14, entity.getAppType());
        statement.bindLong(15, entity.getRecordon());
        statement.bindLong(16, entity.getIsNewMsg());
        statement.bindLong(17, entity.getIsSnapshot());
 
        String object = entity.getObject();
        if (object != null) {
            statement.bindString(18, object);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(AlarmInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AlarmInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AlarmInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public AlarmInfo readEntity(Cursor cursor, int offset) {
        // Columns declared NOT NULL are read directly. The key and the TEXT columns are guarded
        // with isNull, so a NULL key stays null instead of becoming 0 and NULL text becomes null.
        AlarmInfo entity = new AlarmInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // devId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // showMsg
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // message
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // chan
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // recodeChan
            cursor.getLong(offset + 6), // time
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // timeStr
            cursor.getLong(offset + 8), // timeZone
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // type
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // streamType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ipcPort
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // nvrPort
            cursor.getInt(offset + 13), // appType
            cursor.getInt(offset + 14), // recordon
            cursor.getInt(offset + 15), // isNewMsg
            cursor.getInt(offset + 16), // isSnapshot
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // object
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AlarmInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevId(cursor.getInt(offset + 1));
        entity.setShowMsg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChan(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRecodeChan(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.getLong(offset + 6));
        entity.setTimeStr(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTimeZone(cursor.getLong(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStreamType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIpcPort(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNvrPort(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAppType(cursor.getInt(offset + 13));
        entity.setRecordon(cursor.getInt(offset + 14));
        entity.setIsNewMsg(cursor.getInt(offset + 15));
        entity.setIsSnapshot(cursor.getInt(offset + 16));
        entity.setObject(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, without building an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, IF NOT EXISTS makes repeated calls leave an existing table alone;
        // without it a second call fails because the table exists. The column order in the SQL
        // must match the Properties ordinals.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM_INFO\" (" + 
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEV_ID\" INTEGER NOT NULL ," + // 1: devId
                "\"SHOW_MSG\" TEXT," + // 2: showMsg
                "\"MESSAGE\" TEXT," + // 3: message
                "\"CHAN\" TEXT," + // 4: chan
                "\"RECODE_CHAN\" TEXT," + // 5: recodeChan
                "\"TIME\" INTEGER NOT NULL ," + // 6: time
                "\"TIME_STR\" TEXT," + // 7: timeStr
                "\"TIME_ZONE\" INTEGER NOT NULL ," + // 8: timeZone
                "\"TYPE\" TEXT," + // 9: type
                "\"STREAM_TYPE\" TEXT," + // 10: streamType
                "\"IPC_PORT\" TEXT," + // 11: ipcPort
                "\"NVR_PORT\" TEXT," + // 12: nvrPort
                "\"APP_TYPE\" INTEGER NOT NULL ," + // 13: appType
                "\"RECORDON\" INTEGER NOT NULL ," + // 14: recordon
                "\"IS_NEW_MSG\" INTEGER NOT NULL ," + // 15: isNewMsg
                "\"IS_SNAPSHOT\" INTEGER NOT NULL ," + // 16: isSnapshot
                "\"OBJECT\" TEXT);"); // 17: object
    }
    
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, IF EXISTS makes dropping a missing table a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM_INFO\"";
        db.execSQL(sql);
    }

}

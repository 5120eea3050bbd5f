/*
 * Builds the greenDAO entry point for the local database at schema version 16. The constructor
 * registers nine DAO classes, and each newSession call hands the resulting config map to a new
 * DaoSession. The static helpers create or drop the same nine tables in one fixed order, and
 * OpenHelper runs table creation when a new database file is built. DevOpenHelper answers a
 * version increase by dropping every table and rebuilding it, so stored rows are lost on upgrade.
 */
package com.dalverix.mvms.local.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * The schema version we use to identify the DB, read-only.
     * 数据库版本
     */
    public static final int SCHEMA_VERSION = 16;

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface so both constructors
        // share one registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registration builds a DaoConfig keyed by the DAO class in daoConfigMap; DaoSession
        // looks up all nine keys, so a DAO left out here makes its constructor fail.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AlarmInfoDao.class);//告警信息
        registerDaoClass(DeviceDao.class);
        registerDaoClass(FavoriteInfoDao.class);
        registerDaoClass(FavoritePlayInfoDao.class);
        registerDaoClass(GroupInfoDao.class);//分组信息
        registerDaoClass(IpCameraDao.class);
        registerDaoClass(ShareDeviceInfoDao.class);
        registerDaoClass(UseDataInfoDao.class);
        registerDaoClass(UserInfoDao.class);//用户信息
    }

    public DaoSession newSession() {
        // Session scope makes entities loaded by key through one session come back as the same
        // cached object until that session is cleared.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables using DAOs; called from {@link OpenHelper#onCreate(Database)}.
     * 创建所有数据库表
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AlarmInfoDao.createTable(db, ifNotExists);//告警信息
        DeviceDao.createTable(db, ifNotExists);
        FavoriteInfoDao.createTable(db, ifNotExists);
        FavoritePlayInfoDao.createTable(db, ifNotExists);
        GroupInfoDao.createTable(db, ifNotExists);//分组信息
        IpCameraDao.createTable(db, ifNotExists);
        ShareDeviceInfoDao.createTable(db, ifNotExists);
        UseDataInfoDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);//用户信息
    }

    /**
     * Drops underlying database table using DAOs.
     * 清除数据表
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        AlarmInfoDao.dropTable(db, ifExists);//告警信息
        DeviceDao.dropTable(db, ifExists);
        FavoriteInfoDao.dropTable(db, ifExists);
        FavoritePlayInfoDao.dropTable(db, ifExists);
        GroupInfoDao.dropTable(db, ifExists);//分组信息
        IpCameraDao.dropTable(db, ifExists);
        ShareDeviceInfoDao.dropTable(db, ifExists);
        UseDataInfoDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);//用户信息
    }

    /**
     * 使用DevOpenHelper打开数据库并新建会话
     *
     * @return DaoSession
     */
    public static DaoSession newDevSession(Context context, String name) {
        // A new helper and writable connection are opened on every call; getWritableDb is where
        // onCreate or onUpgrade runs when the file is new or older.
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false omits IF NOT EXISTS, which holds because this runs on a new file or
            // right after dropAllTables has removed every table.
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all tables on upgrade!
     */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passing true keeps a drop from failing on a table an older schema never had;
            // onCreate then rebuilds all nine empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}

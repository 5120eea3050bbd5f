/*
 * Opens the greenDAO database and, on a schema version change, keeps the data of the listed tables
 * while rebuilding the schema. It extends the generated DaoMaster helper and overrides only
 * onUpgrade.
 */
package com.dalverix.mvms.local.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalverix.mvms.local.table.AlarmInfoDao;
import com.dalverix.mvms.local.table.DaoMaster;
import com.dalverix.mvms.local.table.DeviceDao;
import com.dalverix.mvms.local.table.FavoriteInfoDao;
import com.dalverix.mvms.local.table.FavoritePlayInfoDao;
import com.dalverix.mvms.local.table.IpCameraDao;

import org.greenrobot.greendao.database.Database;

public class SQLiteOpenHelper extends DaoMaster.DevOpenHelper {
    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * MigrationHelper copies the rows of each listed DAO's table aside, drops and recreates all
     * tables through the listener, then copies the rows back; tables whose DAO is not listed come
     * back empty.
     */
    @Override
    public void onUpgrade(Database sqLiteDatabase, int oldVersion, int newVersion) {
        // 升级时迁移以下表的数据，并重建所有表
        com.github.yuweiguocn.library.greendao.MigrationHelper.migrate(sqLiteDatabase,
                new com.github.yuweiguocn.library.greendao.MigrationHelper.ReCreateAllTableListener() {
                    @Override
                    public void onCreateAllTables(Database db, boolean ifNotExists) {
                        // Delegates to the generated DaoMaster code, passing the ifNotExists flag
                        // through.
                        DaoMaster.createAllTables(db, ifNotExists);
                    }

                    @Override
                    public void onDropAllTables(Database db, boolean ifExists) {
                        // Delegates to the generated DaoMaster code, passing the ifExists flag
                        // through.
                        DaoMaster.dropAllTables(db, ifExists);
                    }
                }, AlarmInfoDao.class, DeviceDao.class, FavoriteInfoDao.class, FavoritePlayInfoDao.class, IpCameraDao.class);
    }
}

/*
 * Maps UserInfo objects to and from rows of the USER_INFO SQLite table for greenDAO's AbstractDao.
 * Four orderings must stay in step: the Property ordinals, the column order in createTable, the
 * 1-based bind positions in bindValues and the 0-based cursor offsets in readEntity. Property n is
 * bound at position n+1 and read at offset+n. Writes go through bindValues and reads through
 * readEntity. After an insert, updateKeyAfterInsert stores the new row id in the object, and
 * hasKey and getKey then report it to the base class.
 */
package com.dalverix.mvms.local.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/*
* DAO for table USER_INFO.
* */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    /**
     * Must equal the quoted table name written literally in createTable and dropTable; renaming
     * one without the others points them at different tables.
     */
    public static final String TABLENAME = "USER_INFO";

    /**
     * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a column
     * name. The ordinal is the column's position in createTable and its offset in readEntity. Id
     * is the only property flagged as primary key, and its column is "_id".
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * centerHandle and subHandle are primitive ints, so their columns are NOT NULL. They are
         * always bound and read without a null check.
         */
        public final static Property CenterHandle = new Property(1, int.class, "centerHandle", false, "CENTER_HANDLE");
        public final static Property SubHandle = new Property(2, int.class, "subHandle", false, "SUB_HANDLE");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property Password = new Property(6, String.class, "password", false, "PASSWORD");
        public final static Property Token = new Property(7, String.class, "token", false, "TOKEN");
        public final static Property RefreshToken = new Property(8, String.class, "refreshToken", false, "REFRESH_TOKEN");
        public final static Property Telphone = new Property(9, String.class, "telphone", false, "TELPHONE");
        public final static Property Company = new Property(10, String.class, "company", false, "COMPANY");
        public final static Property Locale = new Property(11, String.class, "locale", false, "LOCALE");
        public final static Property Region = new Property(12, String.class, "region", false, "REGION");
        public final static Property Url = new Property(13, String.class, "url", false, "URL");
        public final static Property Logintime = new Property(14, String.class, "logintime", false, "LOGINTIME");
    }


    /**
     * Passes no DaoSession to the base class.
     */
    public UserInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    /**
     * Passes the DaoSession on to AbstractDao together with the config.
     */
    public UserInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "USER_INFO"
        // (...), so a second call on an existing table does nothing. With false, that second call
        // fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT. When bindValues leaves position 1 unbound for
        // a null id, SQLite assigns the next row id on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CENTER_HANDLE\" INTEGER NOT NULL ," + // 1: centerHandle
                "\"SUB_HANDLE\" INTEGER NOT NULL ," + // 2: subHandle
                "\"USERNAME\" TEXT," + // 3: username
                "\"NICKNAME\" TEXT," + // 4: nickname
                "\"EMAIL\" TEXT," + // 5: email
                "\"PASSWORD\" TEXT," + // 6: password
                "\"TOKEN\" TEXT," + // 7: token
                "\"REFRESH_TOKEN\" TEXT," + // 8: refreshToken
                "\"TELPHONE\" TEXT," + // 9: telphone
                "\"COMPANY\" TEXT," + // 10: company
                "\"LOCALE\" TEXT," + // 11: locale
                "\"REGION\" TEXT," + // 12: region
                "\"URL\" TEXT," + // 13: url
                "\"LOGINTIME\" TEXT);"); // 14: logintime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // For example, dropTable(db, true) runs DROP TABLE IF EXISTS "USER_INFO", which tolerates
        // a missing table. With false, a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Check whether current UserInfo instance has key or not.
     *
     * @param entity userInfo instance
     * @return check result
     */
    @Override
    public boolean hasKey(UserInfo entity) {
        // A null id means the object has not been stored yet, because ids only come from the row
        // id after insert or from a read row.
        return entity.getId() != null;
    }

    /**
     * Returns the id of the given entity, or null if the entity is null.
     */
    public Long getKey(UserInfo userInfo) {
        // A null object yields a null key rather than throwing.
        if(userInfo != null) {
            return userInfo.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row that starts at offset. It is null when that _id
        // cell is SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Update key after inserting a user to table
     *
     * @param userInfo the inserted user
     * @param rowID    the generated key
     */
    @Override
    protected final Long updateKeyAfterInsert(UserInfo userInfo, long rowID) {
        // rowID is the id SQLite generated for the insert. Writing it into the object makes hasKey
        // true, and later updates and deletes can then address the row.
        userInfo.setId(rowID);
        return rowID;
    }

    /**
     * A convenient way to bind current property with statement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo userInfo) {
        // If one statement is used for several objects, a field skipped below as null would
        // otherwise keep the value bound for the previous object. Clearing first makes every
        // skipped position bind as NULL.
        stmt.clearBindings();
        Long id = userInfo.getId();
        if (id != null) {
            // When the id is null, position 1 stays NULL, so the AUTOINCREMENT column receives a
            // new row id on insert.
            stmt.bindLong(1, id);
        }
        // The int values widen to long for bindLong. They are bound unconditionally because a
        // primitive cannot be null.
        stmt.bindLong(2, userInfo.getCenterHandle());
        stmt.bindLong(3, userInfo.getSubHandle());

        // Each text field is bound only when non-null, at its property ordinal plus one. For
        // example, username has ordinal 3 and binds at position 4. A null field stays NULL because
        // of clearBindings.
        String username = userInfo.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
        String nickname = userInfo.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
        String email = userInfo.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
        String password = userInfo.getPassword();
        if (password != null) {
            stmt.bindString(7, password);
        }
        String token = userInfo.getToken();
        if (token != null) {
            stmt.bindString(8, token);
        }
        String refreshToken = userInfo.getRefreshToken();
        if (refreshToken != null) {
            stmt.bindString(9, refreshToken);
        }
        String telphone = userInfo.getTelphone();
        if (telphone != null) {
            stmt.bindString(10, telphone);
        }
        String company = userInfo.getCompany();
        if (company != null) {
            stmt.bindString(11, company);
        }
        String locale = userInfo.getLocale();
        if (locale != null) {
            stmt.bindString(12, locale);
        }
        String region = userInfo.getRegion();
        if (region != null) {
            stmt.bindString(13, region);
        }
        String url = userInfo.getUrl();
        if (url != null) {
            stmt.bindString(14, url);
        }
        String logintime = userInfo.getLogintime();
        if (logintime != null) {
            stmt.bindString(15, logintime);
        }
 
    }

    /**
     * Builds a new UserInfo from the row starting at column offset, passing constructor arguments
     * in property order. For example, with offset 5 the id is read from column 5 and username from
     * column 8. Any text or id cell that is SQL NULL becomes a Java null.
     */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        UserInfo userInfo = new UserInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), 
                cursor.getInt(offset + 1),
                cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), 
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), 
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        return userInfo;
    }

    /**
     * Fills an existing UserInfo in place with the same column mapping as the constructor-based
     * readEntity. A change to one mapping has to be made in the other as well.
     */
    @Override
    public void readEntity(Cursor cursor, UserInfo userInfo, int offset) {
        userInfo.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // The handle columns are read with getInt and no null check, which relies on their NOT
        // NULL constraint.
        userInfo.setCenterHandle(cursor.getInt(offset + 1));
        userInfo.setSubHandle(cursor.getInt(offset + 2));
        userInfo.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        userInfo.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        userInfo.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        userInfo.setPassword(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        userInfo.setToken(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        userInfo.setRefreshToken(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        userInfo.setTelphone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        userInfo.setCompany(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        userInfo.setLocale(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        userInfo.setRegion(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        userInfo.setUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        userInfo.setLogintime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    /**
     * A convenient way to bind current property with statement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo userInfo) {
        // Mirrors the DatabaseStatement overload exactly, with the same positions and null
        // handling, for Android's SQLiteStatement. Both overloads must change together, or rows
        // written through one path will differ from rows written through the other.
        stmt.clearBindings();
        Long id = userInfo.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, userInfo.getCenterHandle());
        stmt.bindLong(3, userInfo.getSubHandle());

        String username = userInfo.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
        String nickname = userInfo.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
        String email = userInfo.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
        String password = userInfo.getPassword();
        if (password != null) {
            stmt.bindString(7, password);
        }
        String token = userInfo.getToken();
        if (token != null) {
            stmt.bindString(8, token);
        }
        String refreshToken = userInfo.getRefreshToken();
        if (refreshToken != null) {
            stmt.bindString(9, refreshToken);
        }
        String telphone = userInfo.getTelphone();
        if (telphone != null) {
            stmt.bindString(10, telphone);
        }
        String company = userInfo.getCompany();
        if (company != null) {
            stmt.bindString(11, company);
        }
        String locale = userInfo.getLocale();
        if (locale != null) {
            stmt.bindString(12, locale);
        }
        String region = userInfo.getRegion();
        if (region != null) {
            stmt.bindString(13, region);
        }
        String url = userInfo.getUrl();
        if (url != null) {
            stmt.bindString(14, url);
        }
        String logintime = userInfo.getLogintime();
        if (logintime != null) {
            stmt.bindString(15, logintime);
        }
    }

    /**
     * Returning true lets the base class run update operations for this entity type, not only
     * inserts and reads.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

package com.gartedor.lc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.gartedor.lc.AppData;
import com.gartedor.lc.dao.CallLogsDao;
import com.gartedor.lc.dao.ContactsDao;
import com.gartedor.lc.dao.SalesDao;
import com.gartedor.lc.dao.UserDao;
import com.gartedor.lc.dao.recorddetailDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version = dbversion of configure.properties): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ContactsDao.createTable(db, ifNotExists);
        CallLogsDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        SalesDao.createTable(db, ifNotExists);
        recorddetailDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ContactsDao.dropTable(db, ifExists);
        CallLogsDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        SalesDao.dropTable(db, ifExists);
        recorddetailDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, AppData.dbVersion.get());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, AppData.dbVersion.get());
        registerDaoClass(ContactsDao.class);
        registerDaoClass(CallLogsDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(SalesDao.class);
        registerDaoClass(recorddetailDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}

/*
 * Entry point to the device database. It registers DeviceDao under schema version 2 and hands out
 * sessions that share the registered DAO configuration. DeviceOpenHelper creates the table when
 * the database file is first made.
 */
package com.privefen.cmchangelog.model;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DeviceDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and the open helper; raising it makes the helper treat existing
     * databases as older and run the upgrade path.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DeviceDao.createTable(db, ifNotExists);
    }

    public DeviceDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DeviceDao.class);
    }

    public DeviceSession newSession() {
        // The default session uses a session-wide identity scope, so loading the same row twice in
        // one session gives the same object.
        return new DeviceSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DeviceSession newSession(IdentityScopeType type) {
        return new DeviceSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class DeviceOpenHelper extends DatabaseOpenHelper {
        public DeviceOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false is enough here: onCreate runs only for a brand-new database, so the table
            // cannot exist yet.
            createAllTables(db, false);
        }
    }
}

/*
 * Holds one session's DeviceDao, built on a clone of the master's configuration, so its identity
 * scope (the cache of loaded entities) belongs to this session alone. registerDao lets the
 * session's generic insert and load calls find the DAO by the ChangelogItem class.
 */
package com.privefen.cmchangelog.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAO of the stored devices for one session.
 */
public class DeviceSession extends AbstractDaoSession {

    private final DaoConfig deviceDaoConfig;

    private final DeviceDao deviceDao;

    public DeviceSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        deviceDao = new DeviceDao(deviceDaoConfig, this);

        registerDao(ChangelogItem.class, deviceDao);
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

}

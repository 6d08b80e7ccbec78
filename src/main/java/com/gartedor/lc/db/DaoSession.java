/*
 * Builds one greenDAO DAO for each of five entity types over a single SQLiteDatabase and registers
 * each under its entity class with the base session. Each DAO gets a cloned config from the shared
 * map with an identity scope of the requested type, so its cached entities belong to this session.
 * Callers reach the DAOs through the getters, and clear() empties every scope.
 */
package com.gartedor.lc.db;

import android.database.sqlite.SQLiteDatabase;

import com.gartedor.lc.dao.CallLogsDao;
import com.gartedor.lc.dao.ContactsDao;
import com.gartedor.lc.dao.Sales;
import com.gartedor.lc.dao.SalesDao;
import com.gartedor.lc.dao.UserDao;
import com.gartedor.lc.dao.recorddetailDao;
import com.gartedor.lc.model.CallLogs;
import com.gartedor.lc.model.Contacts;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs. 
*/
public class DaoSession extends AbstractDaoSession {

	/**
	 * This session's cloned configs; each carries the identity scope that clear() empties.
	 */
	private final DaoConfig contactsDaoConfig;
    private final DaoConfig callLogsDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig salesConfig;
    private final DaoConfig recorddetailDaoConfig;

    private final ContactsDao contactsDao;
    private final CallLogsDao callLogsDao;
    private final UserDao userDao;
    private final SalesDao salesDao;
    private final recorddetailDao recorddetailDao;

    /**
     * daoConfigMap needs an entry for each of the five DAO classes: a missing one makes get return
     * null and the clone call throw NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning first means initIdentityScope sets the scope on this session's copy, leaving the
        // shared config in the map as it was.
        contactsDaoConfig = daoConfigMap.get(ContactsDao.class).clone();
        contactsDaoConfig.initIdentityScope(type);

        callLogsDaoConfig = daoConfigMap.get(CallLogsDao.class).clone();
        callLogsDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);
        
        salesConfig = daoConfigMap.get(SalesDao.class).clone();
        salesConfig.initIdentityScope(type);

        recorddetailDaoConfig = daoConfigMap.get(recorddetailDao.class).clone();
        recorddetailDaoConfig.initIdentityScope(type);

        // AbstractDao takes its identity scope from the config when it is constructed, so every
        // scope is set up before this point.
        contactsDao = new ContactsDao(contactsDaoConfig, this);
        callLogsDao = new CallLogsDao(callLogsDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        salesDao = new SalesDao(salesConfig, this);
        recorddetailDao = new recorddetailDao(recorddetailDaoConfig, this);

        // Registration maps each entity class to its DAO so the base session's generic insert,
        // load and delete calls can find the right DAO.
        registerDao(Contacts.class, contactsDao);
        registerDao(CallLogs.class, callLogsDao);
        registerDao(User.class, userDao);
        registerDao(Sales.class, salesDao);
        registerDao(recorddetail.class, recorddetailDao);
    }
    
    /**
     * Drops cached entities from each scope; database rows are untouched, and later loads read
     * from the database again.
     */
    public void clear() {
    	contactsDaoConfig.getIdentityScope().clear();
    	callLogsDaoConfig.getIdentityScope().clear();
    	userDaoConfig.getIdentityScope().clear();
    	salesConfig.getIdentityScope().clear();
    	recorddetailDaoConfig.getIdentityScope().clear();
    }

    public ContactsDao getContactsDao() {
        return contactsDao;
    }

    public CallLogsDao getCallLogsDao() {
        return callLogsDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public SalesDao getSalesDao() {
        return salesDao;
    }

    public recorddetailDao getRecorddetailDao() {
        return recorddetailDao;
    }
}

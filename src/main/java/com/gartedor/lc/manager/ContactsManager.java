/*
 * Reads and replaces contacts stored in the local greenDAO database, always scoped to the user id
 * held in AppData. The session is fetched in the constructor. Each method fetches the ContactsDao
 * lazily on first use. Every query reads AppData.userId when it runs, so a change of user between
 * calls changes which rows are seen or deleted.
 */
package com.gartedor.lc.manager;

import android.content.Context;

import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.dao.ContactsDao;
import com.gartedor.lc.db.DaoSession;
import com.gartedor.lc.model.Contacts;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ContactsManager {
    private ContactsDao contactDao;
    private DaoSession daoSession;

    public ContactsManager(Context context) {
        // Always true in a new instance, so the session always comes from the application.
        if (daoSession == null) {
            daoSession = MyApplication.getDaoSession(context);
        }
    }

    /**
     * 通过用户获取所有通讯信息
     */
    public List<Contacts> getList() {
        if (contactDao == null) {
            contactDao = daoSession.getContactsDao();
        }
        QueryBuilder<Contacts> qb = contactDao.queryBuilder();
        // Rows come back sorted by C_id in ascending order.
        qb.orderAsc(ContactsDao.Properties.C_id);
        qb.where(ContactsDao.Properties.User_id.eq(AppData.userId.get()));
        return qb.list();
    }

    /**
     * 清空当前用户的通讯信息
     */
    public void clearTable() {
        if (contactDao == null) {
            contactDao = daoSession.getContactsDao();
        }
        QueryBuilder<Contacts> qb = contactDao.queryBuilder();
        // Only the current user's rows are deleted, as getList reads only those. Cached entity
        // instances stay attached to the session.
        qb.where(ContactsDao.Properties.User_id.eq(AppData.userId.get()));
        DeleteQuery<Contacts> dq = qb.buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 更新通讯信息表
     */
    public void saveContacts(List<Contacts> list) {
        if (contactDao == null) {
            contactDao = daoSession.getContactsDao();
        }
        // Deleting first makes the list replace the user's rows rather than add to them.
        // insertInTx wraps only the insert in a transaction.
        clearTable();
        contactDao.insertInTx(list);
    }


    /**
     * 获取单个通讯信息
     */
    public Contacts getContactItem(int _id) throws Exception {
        if (contactDao == null) {
            contactDao = daoSession.getContactsDao();
        }
        QueryBuilder<Contacts> qb = contactDao.queryBuilder();
        qb.where(ContactsDao.Properties.C_id.eq(_id)).where(ContactsDao.Properties.User_id.eq(AppData.userId.get())).build();
        // Returns null when no row matches. greenDAO's unique throws if more than one row matches.
        return qb.unique();
    }
}

/*
 * Looks up and stores Sales rows by customer id through the greenDAO session from MyApplication.
 * There is no shared instance, so each new SalesManager takes the session again. The DAO is
 * fetched on first use.
 */
package com.gartedor.lc.manager;

import android.content.Context;

import com.gartedor.lc.MyApplication;
import com.gartedor.lc.dao.Sales;
import com.gartedor.lc.dao.SalesDao;
import com.gartedor.lc.db.DaoSession;
import com.gartario.libs.xutil.XLog;

import de.greenrobot.dao.query.QueryBuilder;

public class SalesManager {
	private SalesDao salesDao;
	private DaoSession salesSession;

	public SalesManager(Context context) {
		if (salesSession == null) {
			salesSession = MyApplication.getDaoSession(context);
		}
	}

	public Sales getUser(long customerId) {
		if (salesDao == null) {
			salesDao = salesSession.getSalesDao();
		}
		QueryBuilder<Sales> qb = salesDao.queryBuilder();
		// Returns null when no row has this customer id. unique() throws when several rows match.
		qb.where(SalesDao.Properties.CustomerId.eq(customerId)).build();
		return qb.unique();
	}

	public void insertContact(Sales item) {
		if (salesDao == null) {
			salesDao = salesSession.getSalesDao();
		}

		XLog.iTag("lock", "用户ID = " + item.getCustomerId());
		// Replaces any existing row with the same primary key.
		salesDao.insertOrReplace(item);

	}
}

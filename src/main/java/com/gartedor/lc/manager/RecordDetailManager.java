/*
 * Reads and writes recorddetail rows, keyed by lend/repay record id, through the greenDAO session
 * from MyApplication. getInstance builds the shared instance on the first call; the Context passed
 * on later calls is ignored. The DAO is fetched on first use and then reused.
 */
package com.gartedor.lc.manager;

import android.content.Context;

import com.gartedor.lc.MyApplication;
import com.gartedor.lc.dao.recorddetailDao;
import com.gartedor.lc.db.DaoSession;
import com.gartedor.lc.db.recorddetail;
import com.gartario.libs.xutil.XLog;

import de.greenrobot.dao.query.QueryBuilder;

public class RecordDetailManager {
	private static RecordDetailManager manager;
	private recorddetailDao detailDao;
	private DaoSession daoSession;

	public RecordDetailManager(Context context) {
		// A new instance always has a null session, so this branch always runs.
		if (daoSession == null) {
			daoSession = MyApplication.getDaoSession(context);
		}
	}

	public static RecordDetailManager getInstance(Context con) {
		if (manager == null) {
			manager = new RecordDetailManager(con);
		}
		return manager;
	}

	public recorddetail getRecorddetail(long lendRepayRecordId) {
		if (detailDao == null) {
			detailDao = daoSession.getRecorddetailDao();
		}
		QueryBuilder<recorddetail> qb = detailDao.queryBuilder();
		// The built query is discarded. unique() on the builder runs the query itself, returns
		// null when no row matches, and throws when more than one does.
		qb.where(recorddetailDao.Properties.LendRepayRecordId.eq(lendRepayRecordId)).build();
		return qb.unique();
	}

	public void insertContact(recorddetail item) {
		if (detailDao == null) {
			detailDao = daoSession.getRecorddetailDao();
		}

		XLog.iTag("lock", "用户ID = " + item.getLendRepayRecordId());
		// A row with the same primary key is overwritten rather than duplicated.
		detailDao.insertOrReplace(item);

	}
}

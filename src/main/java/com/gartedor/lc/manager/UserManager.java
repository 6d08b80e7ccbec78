/*
 * Lists, looks up and stores User rows through the greenDAO session from MyApplication. Lookups
 * and writes first report an event through GartedorMobAgent. getInstance keeps the first instance
 * it builds. When getUser finds no row, it gathers every stored user into a text before returning
 * null.
 */
package com.gartedor.lc.manager;

import android.content.Context;

import com.gartedor.lc.MyApplication;
import com.gartedor.lc.dao.UserDao;
import com.gartedor.lc.db.DaoSession;
import com.gartedor.lc.db.User;
import com.gartedor.lc.util.GartedorMobAgent;
import com.gartario.libs.xutil.XLog;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class UserManager {
	private static UserManager manager;
	private UserDao userDao;
	private DaoSession daoSession;

	public UserManager(Context context) {
		if (daoSession == null) {
			daoSession = MyApplication.getDaoSession(context);
		}
	}

	public static UserManager getInstance(Context con) {
		if (manager == null) {
			manager = new UserManager(con);
		}
		return manager;
	}
	
	/**
	 * Returns every user, sorted by customer id ascending. On an empty table the list is empty,
	 * not null.
	 */
	public List<User> getList(){
		if (userDao == null) {
			userDao = daoSession.getUserDao();
		}
		QueryBuilder<User> qb = userDao.queryBuilder();
		qb.orderAsc(UserDao.Properties.CustomerId);
		return qb.list();
	}

	public User getUser(long customerId) {
		GartedorMobAgent.onEvent("userManager.getUser");
		if (userDao == null) {
			userDao = daoSession.getUserDao();
		}
		QueryBuilder<User> qb = userDao.queryBuilder();
		qb.where(UserDao.Properties.CustomerId.eq(customerId)).build();

		User user = qb.unique();

		// On a miss this loads the whole table through getList. The method still returns null.
		if (user == null) {
			List<User> lists = getList();
			// Prefix text followed by one "(user)" group per row, then the requested id and
			// GartedorMobAgent.event().
			StringBuffer sb = new StringBuffer("数据库中用户信息数量是："+lists.size()+"{");
			if (lists.size() >= 1) {

				for (User u : lists) {
					sb.append("(").append(u.toString()).append(")");
				}
			}
			sb.append("}");
			sb.append("user == null   customerId->").append(customerId);
			sb.append("\n").append(GartedorMobAgent.event());
		}

		return user;
	}

	public void insertOrReplace(User item) {
		// The event text includes item.toString(), so a null item throws before anything is
		// stored.
		GartedorMobAgent.onEvent("userManager.insertOrReplace" + item.toString());
		if (userDao == null) {
			userDao = daoSession.getUserDao();
		}

		XLog.iTag("lock", "用户ID = " + item.getCustomerId());
		userDao.insertOrReplace(item);
	}

}

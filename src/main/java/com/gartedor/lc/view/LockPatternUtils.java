package com.gartedor.lc.view;

import android.content.Context;
import android.text.TextUtils;

import com.gartedor.lc.AppData;
import com.gartedor.lc.db.User;
import com.gartedor.lc.manager.UserManager;

/**
 * 手势密码的保存与读取。密码是 ParseTool.parsePattern 生成的字符串，存在 AppData.lockPattern，
 * 同时写进当前用户的数据库记录（重新登录时 LoginActivity 从那里恢复）
 */
public class LockPatternUtils {
	private Context context;

	public LockPatternUtils(Context context) {
		this.context = context;
	}

	public boolean savedPatternExists() {
		// An empty string counts as no pattern, which is why clearLock just saves "".
		return !TextUtils.isEmpty(AppData.lockPattern.get());
	}

	/** The stored string, in the form LockPatternView.setPatterns takes. */
	public String getPattern() {
		return AppData.lockPattern.get();
	}

	public void clearLock() {
		saveLockPattern("");
	}

	public void saveLockPattern(String pattern) {
		AppData.lockPattern.set(pattern);
		UserManager manager = new UserManager(context);
		// AppData is always updated; the database record is updated only if one exists for the
		// current user id.
		User user = manager.getUser(AppData.getUserId());
		if (user != null) {
			user.setLockPattern(pattern);
			manager.insertOrReplace(user);
		}
	}
}

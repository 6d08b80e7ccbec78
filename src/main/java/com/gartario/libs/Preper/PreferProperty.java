package com.gartario.libs.Preper;

import android.content.SharedPreferences;

/**
 * 存在 PreferenceUtil 中的一个键。构造时不访问存储，每次 get/set 才读写。
 */
public abstract class PreferProperty<T> {

	private final PreferenceUtil sp;
	private final String key;
	private final T defValue;

	protected PreferProperty(PreferenceUtil sp, String key, T defValue) {
		this.sp = sp;
		this.key = key;
		this.defValue = defValue;
	}

	public T get() {
		// Reads storage on every call, so PreferenceUtil.init must run before the first get or
		// set.
		return read(sp.getSharedPreferences(), key, defValue);
	}

	public void set(T value) {
		SharedPreferences.Editor editor = sp.getSharedPreferences().edit();
		write(editor, key, value);
		// commit writes synchronously, so the value is stored when set returns.
		editor.commit();
	}

	protected abstract T read(SharedPreferences prefs, String key, T defValue);

	protected abstract void write(SharedPreferences.Editor editor, String key, T value);
}

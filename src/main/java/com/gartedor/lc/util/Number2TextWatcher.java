package com.gartedor.lc.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 金额输入：小数点后最多两位
 */
public class Number2TextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		int dot = text.indexOf('.');
		// For example, "12.345" has dot 2 and length 6, 6-2 > 3, so "12.34" is kept. The delete
		// fires this watcher again, which then finds nothing to trim.
		if (dot >= 0 && text.length() - dot > 3) {
			s.delete(dot + 3, s.length());
		}
	}
}

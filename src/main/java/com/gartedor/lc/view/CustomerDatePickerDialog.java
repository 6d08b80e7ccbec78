package com.gartedor.lc.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * 只选年月的日期对话框：隐藏日的滚轮，标题只显示年月
 */
public class CustomerDatePickerDialog extends DatePickerDialog {

	public CustomerDatePickerDialog(Context context, int theme, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		// The platform's internal "day" id is looked up by name. If it isn't found, the day wheel
		// just stays visible.
		View day = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
		if (day != null) {
			day.setVisibility(View.GONE);
		}
		setMonthTitle(year, monthOfYear);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		super.onDateChanged(view, year, month, day);
		// Runs after super, so the year-month title replaces the title the platform sets.
		setMonthTitle(year, month);
	}

	private void setMonthTitle(int year, int month) {
		// month is 0-based: month 0 shows 1月.
		setTitle(year + "年" + (month + 1) + "月");
	}
}

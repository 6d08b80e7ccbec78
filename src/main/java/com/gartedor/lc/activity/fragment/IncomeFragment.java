package com.gartedor.lc.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.kong.IdentityInfoActivity;
import com.gartedor.lc.manager.ItemCodeManager;
import com.gartedor.lc.model.IdentityInfo;
import com.gartedor.lc.util.Number2TextWatcher;
import com.gartedor.lc.util.ParseTool;
import com.gartedor.lc.view.MLinearLayout;
import com.gartedor.lc.view.submit.SEditText;
import com.gartedor.lc.view.submit.SMutilSelectorView;
import com.gartedor.lc.view.submit.SubmitValueInject;

/**
 * 身份信息--收入情况界面(第4页)，数据通过宿主的SubmitValueInject 3同步
 */
public class IncomeFragment extends IdentityFragment {

	private SEditText annualIncome;             //年收入
	private SEditText monthlyIncome;            //月收入
	private SEditText otherMonthlyIncome;       //其他月收入
	private SMutilSelectorView otherIncomeType; //其他收入来源
	private SEditText supportNumber;            //供养人数
	/**
	 * Set in setData. saveData writes into this same object, so setData must run first.
	 */
	private IdentityInfo indentityInfo;
	private SubmitValueInject submitValueInject;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_income, null);
		MyApplication.getTimeService().startTime(activity, IncomeFragment.class);
		// findView assigns submitValueInject, which setData uses.
		findView();
		setData();
		return mainView;
	}

	@Override
	public void findView() {
		annualIncome = (SEditText) mainView.findViewById(R.id.annual_income);
		// The three amounts get a Number2TextWatcher; the support count does not.
		annualIncome.addTextChangedListener(new Number2TextWatcher());
		monthlyIncome = (SEditText) mainView.findViewById(R.id.salary);
		monthlyIncome.addTextChangedListener(new Number2TextWatcher());
		otherMonthlyIncome = (SEditText) mainView.findViewById(R.id.other_income_of_monthly);
		otherMonthlyIncome.addTextChangedListener(new Number2TextWatcher());
		supportNumber = (SEditText) mainView.findViewById(R.id.support);

		otherIncomeType = (SMutilSelectorView) mainView.findViewById(R.id.other_income_of_monthly_type);
		otherIncomeType.initListView(ItemCodeManager.getOtherIncomeOfMonthlyType(), 1);
		otherIncomeType.setTextHint("其他收入来源", "请选择");
		// The model keeps the code as a String.
		otherIncomeType.setReturnStr();

		MLinearLayout parentLayout = (MLinearLayout) mainView.findViewById(R.id.parentLayout);
		parentLayout.setReadySubmit(getClass(), null, 0, activity.getIsStartedFromMesgAct(),
				new View[]{otherIncomeType.getLine(), otherIncomeType.getArrow()});
		controlTheView();
	}

	@Override
	public void setData() {
		// Observers are off while the stored values are filled in.
		submitValueInject.switchOff();
		indentityInfo = ((IdentityInfoActivity) activity).getIdentityInfo();
		// Stored numbers pass through flaterNum before display, and saveData parses the text back.
		annualIncome.setText(ParseTool.flaterNum(indentityInfo.annualIncome));
		monthlyIncome.setText(ParseTool.flaterNum(indentityInfo.monthlyIncome));
		otherMonthlyIncome.setText(ParseTool.flaterNum(indentityInfo.otherMonthlyIncome));
		// otherMonthlyIncomeType is a String code, which matches setReturnStr in findView.
		otherIncomeType.setCode(indentityInfo.otherMonthlyIncomeType);
		supportNumber.setText(ParseTool.flaterNum(indentityInfo.supportNumber));
		// Switched back on only after all five fields hold the stored values.
		submitValueInject.switchOn();
	}

	/** 保存用户填写的数据，未填的数字存为-1 */
	@Override
	public String saveData() {
		// Edits go straight into the host's IdentityInfo. Always returns null, so this page
		// reports no error text.
		indentityInfo.annualIncome = ParseTool.ParseDoubleNeg(annualIncome.getText().toString());
		indentityInfo.monthlyIncome = ParseTool.ParseDoubleNeg(monthlyIncome.getText().toString());
		indentityInfo.otherMonthlyIncome = ParseTool.ParseDoubleNeg(otherMonthlyIncome.getText().toString());
		// A String code, because findView called setReturnStr.
		indentityInfo.otherMonthlyIncomeType = otherIncomeType.getCode();
		indentityInfo.supportNumber = ParseTool.ParseIntegerNeg(supportNumber.getText().toString());
		return null;
	}

	/**
	 * Called from findView, so it runs once for each view this fragment creates.
	 */
	private void controlTheView() {
		// Slot 3 is this page's injector; the keys are IdentityInfo field names.
		submitValueInject = ((IdentityInfoActivity) activity).getSubmitValueInject(3);
		submitValueInject.addObserver("annualIncome", annualIncome);
		submitValueInject.addObserver("monthlyIncome", monthlyIncome);
		submitValueInject.addObserver("otherMonthlyIncome", otherMonthlyIncome);
		submitValueInject.addObserver("otherMonthlyIncomeType", otherIncomeType);
		submitValueInject.addObserver("supportNumber", supportNumber);
	}
}

/*
 * Loads the living-information section of the activity's IdentityInfo into a form and copies the
 * form back into that same object. onCreateView inflates the layout, then findView binds the
 * widgets, configures both selectors and ends by registering every field widget with a
 * SubmitValueInject; setData runs after that. The order matters because setData calls switchOff
 * and switchOn on submitValueInject, which is only assigned inside controlTheView, so calling
 * setData before findView would throw a NullPointerException. saveData writes each widget value
 * into IdentityInfo and always returns null.
 */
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
import com.gartedor.lc.util.LcUtils;
import com.gartedor.lc.util.ParseTool;
import com.gartedor.lc.view.MLinearLayout;
import com.gartedor.lc.view.submit.SCitySelectorView;
import com.gartedor.lc.view.submit.SEditText;
import com.gartedor.lc.view.submit.SMutilSelectorView;
import com.gartedor.lc.view.submit.SubmitValueInject;

public class LivingInfoFragment extends IdentityFragment{
	
	private IdentityInfo indentityInfo;
	private SMutilSelectorView lendHouseTypeSelector;
	private SCitySelectorView cityView;
	private SMutilSelectorView homeType;
	private SEditText lendHouseRemarks,housePhoneArea,houseTown,houseNumber,housePhone,lifeYears,homeTypeOther;
	private SubmitValueInject submitValueInject;
	
	
	/** 初始化页面 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_dwellinfo, null);
		MyApplication.getTimeService().startTime(activity, LivingInfoFragment.class);
		findView();
		setData();
		return mainView;
	}

	/** 初始化控件 */
	@Override
	public void findView() {
		lendHouseTypeSelector	= (SMutilSelectorView) mainView.findViewById(R.id.lend_house_type_selector);
		cityView				= (SCitySelectorView) mainView.findViewById(R.id.current_address);
		homeType				= (SMutilSelectorView)mainView.findViewById(R.id.homeType);
		
		lendHouseRemarks		= (SEditText)mainView.findViewById(R.id.lend_house_remarks);
		housePhoneArea			= (SEditText)mainView.findViewById(R.id.house_phone_area);
		houseTown 				= (SEditText)mainView.findViewById(R.id.house_town);
		houseNumber 			= (SEditText)mainView.findViewById(R.id.house_number);
		housePhone 				= (SEditText)mainView.findViewById(R.id.house_phone);
		lifeYears				= (SEditText)mainView.findViewById(R.id.life_years);
		homeTypeOther			= (SEditText)mainView.findViewById(R.id.homeTypeOther);
		
		cityView.setTextHint("现居住地", "请选择市区县");

		lendHouseTypeSelector.initListView(ItemCodeManager.getLendHouseType(), 1);
		lendHouseTypeSelector.setTextHint("居住情况", "请选择");
		// Code 5 is paired with the remarks field, its line and its container; saveData matches
		// this by keeping the remarks text only when the selected code is 5.
		lendHouseTypeSelector.bindView(5, mainView.findViewById(R.id.lend_house_remarks), 
				mainView.findViewById(R.id.lend_house_remarks_line),mainView.findViewById(R.id.lend_house_remarks_linear));

		homeType.initListView(ItemCodeManager.getHomeType(), 1);
		homeType.setTextHint("户籍类型", "请选择");
		// Code 4 is paired with the "other" household field; saveData keeps homeTypeOther only
		// when homeType is 4.
		homeType.bindView(4, mainView.findViewById(R.id.homeTypeOther), 
				mainView.findViewById(R.id.homeTypeOtherLine),mainView.findViewById(R.id.homeTypeOtherLinear));
		setResponseable();
		controlTheView();
	}

	private void setResponseable() {
		MLinearLayout parentLayout = (MLinearLayout) mainView.findViewById(R.id.parentLayout);
		
		// Only the line and arrow views of the three selectors are handed over, with whether the
		// host activity was started from the message activity.
		parentLayout.setReadySubmit(this.getClass(), null, 0, activity.getIsStartedFromMesgAct(),
				new View[]{
						
				lendHouseTypeSelector.getLine(),lendHouseTypeSelector.getArrow(),
				cityView.getLine(),cityView.getArrow(),
				homeType.getLine(),homeType.getArrow()
				
		});
	}

	/** 设置界面的值 */ 
	@Override
	public void setData() {
		// Every value below is written between switchOff and switchOn, so the observers registered
		// in controlTheView see the loading writes while the injector is off.
		submitValueInject.switchOff();
		indentityInfo = ((IdentityInfoActivity) activity).getIdentityInfo();
		
		// Numeric codes become strings for setCode, e.g. livingType 5 becomes "5".
		lendHouseTypeSelector.setCode(indentityInfo.livingType+"");
		lendHouseRemarks.setText(indentityInfo.livingTypeOther);
		houseTown.setText(indentityInfo.livingTown);
		houseNumber.setText(indentityInfo.livingHouseNumber);
		lifeYears.setText(ParseTool.flaterNum(indentityInfo.lifeYears));
		
		// The stored number is split into two parts: element 0 fills the area-code box and element
		// 1 fills the number box.
		String [] phone=LcUtils.getPhoneTextFormat(indentityInfo.livingPhone);
		housePhoneArea.setText(phone[0]);
		housePhone.setText(phone[1]);

		cityView.setText(indentityInfo.livingProvince, indentityInfo.livingCity, indentityInfo.livingDist);
		cityView.setCode(indentityInfo.livingProvinceCode, indentityInfo.livingCityCode, indentityInfo.livingDistCode);
		
		homeType.setCode(indentityInfo.homeType+"");
		homeTypeOther.setText(indentityInfo.homeTypeOther);
		// Writes back the code the selector actually resolved, so IdentityInfo matches what the
		// screen shows even before saveData runs.
		indentityInfo.homeType=homeType.getCodeInt();
		submitValueInject.switchOn();
	}

	/** 保存用户过的数据 */
	@Override
	public String saveData() {
		// Reverses setData; the remarks and "other" texts are cleared to "" whenever their trigger
		// code is not chosen, so stale text is not saved.
		indentityInfo.livingType=lendHouseTypeSelector.getCodeInt();
		//		居住情况=其他	->居住情况备注
		if(lendHouseTypeSelector.getCodeInt()==5)indentityInfo.livingTypeOther=lendHouseRemarks.getText().toString();
		else indentityInfo.livingTypeOther="";
		indentityInfo.livingTown=houseTown.getText().toString();
		indentityInfo.livingHouseNumber=houseNumber.getText().toString();
		// Recombines the two phone boxes from setData into one value.
		indentityInfo.livingPhone = LcUtils.getPhoneValueFormat(housePhoneArea, housePhone, null);

		indentityInfo.lifeYears = ParseTool.ParseIntegerNeg(lifeYears.getText().toString());
		indentityInfo.livingProvince=cityView.getProvince();
		indentityInfo.livingProvinceCode=cityView.getProvinceCode();
		indentityInfo.livingCity =cityView.getCity();
		indentityInfo.livingCityCode =cityView.getCityCode();
		indentityInfo.livingDist=cityView.getDist();
		indentityInfo.livingDistCode=cityView.getDistCode();
		
		indentityInfo.homeType=homeType.getCodeInt();
		if(indentityInfo.homeType==4)
		indentityInfo.homeTypeOther=homeTypeOther.getText().toString();
		else indentityInfo.homeTypeOther="";
		return null;
	}
	private void controlTheView()
	{
		// Uses injector 1 from the host; each widget is registered under a string key, and the
		// city view is registered only under livingProvinceCode.
		submitValueInject=((IdentityInfoActivity)activity).getSubmitValueInject(1);
		submitValueInject.addObserver("livingType", lendHouseTypeSelector);
		submitValueInject.addObserver("livingTypeOther", lendHouseRemarks);
		submitValueInject.addObserver("livingProvinceCode", cityView);
		submitValueInject.addObserver("livingTown", houseTown);
		submitValueInject.addObserver("livingHouseNumber", houseNumber);
		submitValueInject.addObserver("lifeYears", lifeYears);
		submitValueInject.addObserver("homeType", homeType);
		submitValueInject.addObserver("homeTypeOther", homeTypeOther);
	}
}

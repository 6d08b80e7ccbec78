/*
 * Shows and edits the basic-information page of the identity form inside IdentityInfoActivity,
 * reading from and writing back to the activity's IdentityInfo object. onCreateView inflates the
 * layout, starts the time service for this page, then runs findView before setData. That order
 * matters: findView, through controlTheView, assigns submitController, which setData switches off
 * and on. saveData copies the editable fields back into the same IdentityInfo instance and returns
 * null. The displayed phone number comes from the local user database, not from IdentityInfo, and
 * is not saved.
 */
package com.gartedor.lc.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.kong.IdentityInfoActivity;
import com.gartedor.lc.db.User;
import com.gartedor.lc.manager.ItemCodeManager;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.model.IdentityInfo;
import com.gartedor.lc.view.MLinearLayout;
import com.gartedor.lc.view.submit.SEditText;
import com.gartedor.lc.view.submit.SMutilSelectorView;
import com.gartedor.lc.view.submit.SubmitValueInject;

/**
 * 身份信息--基本信息界面
 *
 */
public class BaseInfoFragment extends IdentityFragment{
	private SMutilSelectorView education;       //学历
	private TextView phone;                     //手机
	private SEditText phone2;                   //备用手机
	private SEditText middleName;                 //名族
	private SEditText email;                    //邮箱
	private SEditText qq;                       //qq
	private SEditText weixin;					//微信
	private SEditText weibo;					//微博
	private SEditText nation;					//英文名或拼音
	private SEditText tradeName;                  //行业
	private SEditText stateOther;                 //国别地区
	private SMutilSelectorView channelSelectView;     //信息渠道
	private IdentityInfo indentityInfo;
	private IdentityInfoActivity activity;
	private MLinearLayout parentLayout;
	private SubmitValueInject submitController;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment can only be attached to an IdentityInfoActivity; any other
		// host throws ClassCastException here.
		this.activity=(IdentityInfoActivity)activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView=inflater.inflate(R.layout.fragment_baseinfo, null);
		MyApplication.getTimeService().startTime(activity, BaseInfoFragment.class);
		findView();	
		setData();
		return mainView;
	}

	@Override
	public void findView() {
		education=(SMutilSelectorView)mainView.findViewById(R.id.education);
		// Both selectors take their options from ItemCodeManager and are built with the same
		// second argument, 1.
		education.initListView(ItemCodeManager.getEducation(), 1);                                  //学历
		education.setTextHint("学历","请选择");
		
		channelSelectView=(SMutilSelectorView)mainView.findViewById(R.id.baseinfo_channel_selectView);
		channelSelectView.initListView(ItemCodeManager.getChannel(), 1);                           //了解渠道
		channelSelectView.setTextHint("了解渠道","请选择");
		channelSelectView.setReturnStr();
		
		// Ties channel codes "9", "10" and "11" to the tradeName, middleName and stateOther
		// fields, each together with its row container and divider view.
		channelSelectView.bindView("9", mainView.findViewById(R.id.tradeName), mainView.findViewById(R.id.tradeNameLinear),mainView.findViewById(R.id.tradeNameLine));
		channelSelectView.bindView("10", mainView.findViewById(R.id.middleName), mainView.findViewById(R.id.middleNameLinear),mainView.findViewById(R.id.middleNameLine));
		channelSelectView.bindView("11", mainView.findViewById(R.id.stateOther), mainView.findViewById(R.id.stateOtherLinear),mainView.findViewById(R.id.stateOtherLine));
		
		phone=(TextView)mainView.findViewById(R.id.phone);
		middleName=(SEditText)mainView.findViewById(R.id.middleName);
		tradeName=(SEditText)mainView.findViewById(R.id.tradeName);
		stateOther=(SEditText)mainView.findViewById(R.id.stateOther);
		
		UserManager userDb=new UserManager(activity);     //数据库 联系方式
		// The user record for AppData.userId is expected to exist in the local database, since
		// getMobile is called on it directly.
		User user=userDb.getUser(AppData.userId.get());
		phone.setText(user.getMobile());
		
		nation=(SEditText)mainView.findViewById(R.id.nation);
		phone2=(SEditText)mainView.findViewById(R.id.phone2);
		email=(SEditText)mainView.findViewById(R.id.email);
		qq=(SEditText)mainView.findViewById(R.id.qq);
		weixin=(SEditText)mainView.findViewById(R.id.weixin);
		weibo=(SEditText)mainView.findViewById(R.id.weibo);
		
		// controlTheView must run here, before setData, because it assigns the submitController
		// that setData uses.
		setResponseable();
		controlTheView();
	}
	private void setResponseable(){
		parentLayout=(MLinearLayout)mainView.findViewById(R.id.parentLayout);
		// Passes the page class, the flag for whether the activity was opened from the message
		// screen, and the divider and arrow views of both selectors.
		parentLayout.setReadySubmit(getClass(), null, 0, activity.getIsStartedFromMesgAct(),
                new View[]{channelSelectView.getLine(),channelSelectView.getArrow(),education.getLine(),education.getArrow()});
		
	}
	
	@Override
	public void setData() {
		// The shared controller is switched off while saved values are written into the views and
		// switched on afterwards, so these programmatic fills all happen while it is off.
		submitController.switchOff();
		indentityInfo=activity.getIdentityInfo();
		email.setText(indentityInfo.email);
		qq.setText(indentityInfo.qq);
		weixin.setText(indentityInfo.weixin);
		weibo.setText(indentityInfo.weibo);
		// education is stored as an int while the selector takes a string code: 3 goes in as "3",
		// and saveData reads it back with getCodeInt.
		education.setCode(indentityInfo.education+"");
		nation.setText(indentityInfo.nation);
		phone2.setText(indentityInfo.mobile2);
		tradeName.setText(indentityInfo.tradeName);
		middleName.setText(indentityInfo.middleName);
		stateOther.setText(indentityInfo.stateOther);
		channelSelectView.setCode(indentityInfo.understandWay);
		submitController.switchOn();
	}

	@Override
	public String saveData() {
		// Writes into the same IdentityInfo reference setData read from, so the activity sees the
		// changes although null is returned.
		indentityInfo.email= email.getText().toString();
		indentityInfo.qq=qq.getText().toString();
		indentityInfo.weixin=weixin.getText().toString();
		indentityInfo.weibo=weibo.getText().toString();
		indentityInfo.education=education.getCodeInt();
		indentityInfo.nation=nation.getText().toString();
		indentityInfo.mobile2=phone2.getText().toString();
		indentityInfo.understandWay=channelSelectView.getCode();
		indentityInfo.tradeName=tradeName.getText().toString();
		indentityInfo.middleName=middleName.getText().toString();
		indentityInfo.stateOther=stateOther.getText().toString();
		
		return null;        
	}

	
	
	/**
	 * 提交器控制 各控件填写情况
	 */
	private void controlTheView(){
		
		// Uses controller slot 0 of the activity; each key is the name of the IdentityInfo field
		// the registered view edits.
		submitController=activity.getSubmitValueInject(0);
		submitController.addObserver("understandWay", channelSelectView);
		submitController.addObserver("middleName", middleName);
		submitController.addObserver("stateOther", stateOther);
		submitController.addObserver("tradeName", tradeName);
		
		submitController.addObserver("nation", nation);
		submitController.addObserver("education", education);
		// Only these seven views are observed; phone2, qq, weixin and weibo are saved by saveData
		// but not registered here.
		submitController.addObserver("email", email);
	}

}

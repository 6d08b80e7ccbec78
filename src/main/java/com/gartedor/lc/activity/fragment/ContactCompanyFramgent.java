/*
 * Edits the first work contact in the host ContactsActivity's ContractsCollection: name,
 * department, phone and a known flag. findView wires the views, prepares the layout and this
 * fragment's SubmitValueInject, then fills the fields through setData. saveData writes them back
 * into the same list element. The controller marks the three text fields as required, each with
 * its own message, and reports whether submitting is allowed through the activity's changeView
 * with index 1. Tapping the phone icon opens the activity's contact picker and puts the chosen
 * number, formatted, into the phone field.
 */
package com.gartedor.lc.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.kong.ContactsActivity;
import com.gartedor.lc.model.ContactsWork;
import com.gartedor.lc.model.ContractsCollection;
import com.gartedor.lc.util.ParseTool;
import com.gartedor.lc.view.ContactsDialog;
import com.gartedor.lc.view.MLinearLayout;
import com.gartedor.lc.view.contact.SortModel;
import com.gartedor.lc.view.submit.BindOb;
import com.gartedor.lc.view.submit.SEditText;
import com.gartedor.lc.view.submit.SubmitValueInject;

import java.util.List;

public class ContactCompanyFramgent extends ContactsInf implements View.OnClickListener,
		SubmitValueInject.SubmitInjectListener {
	private ContractsCollection collection;

	private ContactsWork contact;

	
	private SEditText mName;

	private SEditText mDept;

	private SEditText mMobile;
	
	/**
	 * Created per fragment instead of being obtained from the activity.
	 */
	private SubmitValueInject controller=new SubmitValueInject();

	private CheckBox isKnow;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView=inflater.inflate(R.layout.activity_company_contact_info, null);
		MyApplication.getTimeService().startTime(activity, ContactCompanyFramgent.class);
		findView();
		isShowing=false;
		return mainView;
	}
	
	@Override
	public void findView() {
		mName=(SEditText)mainView.findViewById(R.id.name);
		mDept=(SEditText)mainView.findViewById(R.id.dept);
		mMobile=(SEditText)mainView.findViewById(R.id.mobile);		
		isKnow=(CheckBox)mainView.findViewById(R.id.isKnow);
		
		mainView.findViewById(R.id.phoneIcon).setOnClickListener(this);
		setResponseable();
		controlTheView();
		setData();
		
	}
	private void setResponseable(){
		MLinearLayout parentLayout=(MLinearLayout)mainView.findViewById(R.id.parentLayout);
		parentLayout.setReadySubmit(ContactCompanyFramgent.class, null, 0, activity.getIsStartedFromMesgAct(),
                new View[]{mainView.findViewById(R.id.phoneIcon)});
	}
	/**
	 * 提交器控制 各控件填写情况
	 */
	protected void controlTheView(){
		controller.setSubmitListener(this);
		
		controller.addObserver("name", new BindOb("姓名不能为空"),mName);
		controller.addObserver("department", new BindOb("所在部门不能为空"),mDept);
		controller.addObserver("phone", new BindOb("联系电话不能为空"),mMobile);
	}

	@Override
	public void setData() {
		collection=((ContactsActivity)activity).getContractsCollection();
		List<ContactsWork> list=collection.getWorkItems();
		// With no work items, the fields stay empty, contact stays null, and null is what
		// setObject receives.
		if (list!=null&&list.size()>=1) {
			contact=list.get(0);
			mName.setText(contact.getName());
			mDept.setText(contact.getDepartment());
			mMobile.setText(contact.getPhone());
			isKnow.setChecked(ParseTool.isTrue(contact.getIsKnow()));
		}
		controller.setObject(contact);
	}

	@Override
	public String saveData() {
		// Reads element 0 of the list again, so the collection must hold at least one work item
		// when this runs.
		ContactsWork contact=collection.getWorkItems().get(0);
		contact.setName(mName.getText().toString());
		contact.setDepartment(mDept.getText().toString());
		contact.setPhone(mMobile.getText().toString());
		// ParseTool.isTrue turns the checkbox state into the form setIsKnow takes, the reverse of
		// the conversion in setData.
		contact.setIsKnow(ParseTool.isTrue(isKnow.isChecked()));
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phoneIcon:
			ContactsActivity.createContactDialog(activity, new ContactsDialog.ContactsSelectListener() {

				@Override
				public void selected(SortModel model) {
					// The picked number goes through ParseTool.phoneFormat before it is shown.
					mMobile.setText(ParseTool.phoneFormat(model.getNumber()));
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * Index 1 is the slot this page uses when the activity updates its view for the submit state.
	 */
	@Override
	public void canSubmit(boolean isEnable) {
		((ContactsActivity)activity).changeView(1, isEnable);
	}

}

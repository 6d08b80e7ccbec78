package com.gartedor.lc.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.kong.ContactsActivity;
import com.gartedor.lc.manager.ItemCodeManager;
import com.gartedor.lc.model.ContactsInfo;
import com.gartedor.lc.model.ContractsCollection;
import com.gartedor.lc.util.ParseTool;
import com.gartedor.lc.view.ContactsDialog;
import com.gartedor.lc.view.MLinearLayout;
import com.gartedor.lc.view.contact.SortModel;
import com.gartedor.lc.view.submit.BindCodeOb;
import com.gartedor.lc.view.submit.BindOb;
import com.gartedor.lc.view.submit.SEditText;
import com.gartedor.lc.view.submit.SMutilSelectorView;
import com.gartedor.lc.view.submit.SubmitValueInject;

import java.util.Arrays;
import java.util.List;

/**
 * 直系联系人(两位)，对应ContractsCollection的前两个linealItems
 */
public class ContactInfoFramgent extends ContactsInf implements View.OnClickListener,
		SubmitValueInject.SubmitInjectListener {
	private ContractsCollection collection;

	/**
	 * Index 0 is the first contact, index 1 the second.
	 */
	private SEditText[] mName = new SEditText[2];

	private SMutilSelectorView[] mRelationship = new SMutilSelectorView[2];

	private SEditText[] mPhone = new SEditText[2];

	private CheckBox isKnow;

	private SubmitValueInject controller = new SubmitValueInject();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.activity_contact_info, null);
		MyApplication.getTimeService().startTime(activity, ContactInfoFramgent.class);
		findView();
		return mainView;
	}

	@Override
	public void findView() {
		mName[0] = (SEditText) mainView.findViewById(R.id.name1);
		mName[1] = (SEditText) mainView.findViewById(R.id.name2);
		mRelationship[0] = (SMutilSelectorView) mainView.findViewById(R.id.relationship);
		mRelationship[1] = (SMutilSelectorView) mainView.findViewById(R.id.relation_ship_linear2);
		mPhone[0] = (SEditText) mainView.findViewById(R.id.phone1);
		mPhone[1] = (SEditText) mainView.findViewById(R.id.phone2);
		isKnow = (CheckBox) mainView.findViewById(R.id.isknow);
		for (SMutilSelectorView selector : mRelationship) {
			// Both selectors use the same relationship list.
			selector.initListView(ItemCodeManager.getBaseRelationship(), 1);
			selector.setTextHint("与本人关系", "请选择");
		}
		mainView.findViewById(R.id.phoneIcon).setOnClickListener(this);
		mainView.findViewById(R.id.phoneIcon2).setOnClickListener(this);

		MLinearLayout parentLayout = (MLinearLayout) mainView.findViewById(R.id.parentLayout);
		parentLayout.setReadySubmit(ContactInfoFramgent.class, null, 0, activity.getIsStartedFromMesgAct(),
				new View[]{mainView.findViewById(R.id.phoneIcon), mainView.findViewById(R.id.phoneIcon2),
						mRelationship[0].getLine(), mRelationship[0].getArrow(),
						mRelationship[1].getLine(), mRelationship[1].getArrow()});
		controlTheView();
		// After controlTheView, so the controller has its observers when the contacts are bound.
		setData();
	}

	/**
	 * 提交器控制 各控件填写情况；两位联系人的名称带后缀".1"、".2"
	 */
	private void controlTheView() {
		controller.setSubmitListener(this);
		for (int i = 0; i < 2; i++) {
			String other = String.valueOf(i + 1);
			controller.addObserver(SubmitValueInject.otherName("name", other), new BindOb("姓名不能为空"), mName[i]);
			controller.addObserver(SubmitValueInject.otherName("relationship", other), new BindCodeOb("与本人关系不能为空"), mRelationship[i]);
			controller.addObserver(SubmitValueInject.otherName("phone", other), new BindOb("联系电话不能为空"), mPhone[i]);
		}
	}

	@Override
	public void setData() {
		// activity must be a ContactsActivity, or this cast throws.
		collection = ((ContactsActivity) activity).getContractsCollection();
		// getContractsCollection pads the list to at least two entries.
		List<ContactsInfo> list = collection.getLinealItems();
		for (int i = 0; i < 2; i++) {
			ContactsInfo contact = list.get(i);
			mName[i].setText(contact.getName());
			mRelationship[i].setCode(contact.getRelationship() + "");
			mPhone[i].setText(contact.getPhone());
		}
		// isKnow is read from the first contact only.
		isKnow.setChecked(ParseTool.isTrue(list.get(0).getIsKnow()));
		// Binds the first two contacts to suffixes "1" and "2", the same suffixes the observers
		// were added with.
		controller.setObject(list.subList(0, 2), Arrays.asList("1", "2"));
	}

	@Override
	public String saveData() {
		List<ContactsInfo> list = collection.getLinealItems();
		for (int i = 0; i < 2; i++) {
			ContactsInfo contact = list.get(i);
			contact.setName(mName[i].getText().toString());
			contact.setRelationship(mRelationship[i].getCodeInt());
			contact.setPhone(mPhone[i].getText().toString());
			// The single checkbox value is written to both contacts.
			contact.setIsKnow(ParseTool.isTrue(isKnow.isChecked()));
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Any click other than phoneIcon2 fills the first phone.
		final SEditText phone = v.getId() == R.id.phoneIcon2 ? mPhone[1] : mPhone[0];
		ContactsActivity.createContactDialog(activity, new ContactsDialog.ContactsSelectListener() {

			@Override
			public void selected(SortModel model) {
				// The chosen number is formatted before it fills the field.
				phone.setText(ParseTool.phoneFormat(model.getNumber()));
			}
		});
	}

	@Override
	public void canSubmit(boolean isEnable) {
		((ContactsActivity) activity).changeView(0, isEnable);
	}

}

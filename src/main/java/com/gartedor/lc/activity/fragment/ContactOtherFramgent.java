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
import com.gartedor.lc.model.ContactsOther;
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

/**
 * 其他联系人，对应ContractsCollection的第一个otherItems
 */
public class ContactOtherFramgent extends ContactsInf implements View.OnClickListener,
		SubmitValueInject.SubmitInjectListener {
	/**
	 * Set by setData. saveData writes back into the first other item of this same collection, so
	 * setData must run before saveData.
	 */
	private ContractsCollection collection;

	private SEditText mName;

	private SMutilSelectorView mRelationship;

	private SEditText mPhone;

	private CheckBox isKnow;

	private SubmitValueInject controller = new SubmitValueInject();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a root, so layout params declared on the layout's root element are not
		// applied.
		mainView = inflater.inflate(R.layout.activity_other_contact_info, null);
		MyApplication.getTimeService().startTime(activity, ContactOtherFramgent.class);
		findView();
		return mainView;
	}

	@Override
	public void findView() {
		mName = (SEditText) mainView.findViewById(R.id.name1);
		mRelationship = (SMutilSelectorView) mainView.findViewById(R.id.relation_ship_linear);
		mPhone = (SEditText) mainView.findViewById(R.id.phone1);
		isKnow = (CheckBox) mainView.findViewById(R.id.isknow);
		mRelationship.initListView(ItemCodeManager.getRelationshipOther(), 1);
		mRelationship.setTextHint("与本人关系", "请选择");
		mainView.findViewById(R.id.phoneIcon).setOnClickListener(this);

		MLinearLayout parentLayout = (MLinearLayout) mainView.findViewById(R.id.parentLayout);
		parentLayout.setReadySubmit(ContactOtherFramgent.class, null, 0, activity.getIsStartedFromMesgAct(),
				new View[]{mainView.findViewById(R.id.phoneIcon), mRelationship.getLine(), mRelationship.getArrow()});
		controlTheView();
		// After controlTheView, so the controller has its observers when the contact is bound.
		setData();
	}

	/**
	 * 提交器控制 各控件填写情况
	 */
	private void controlTheView() {
		controller.setSubmitListener(this);
		// Each observer ties a field to a key and carries the message for when that field is
		// empty.
		controller.addObserver("name", new BindOb("姓名不能为空"), mName);
		controller.addObserver("relationship", new BindCodeOb("与本人关系不能为空"), mRelationship);
		controller.addObserver("phone", new BindOb("联系电话不能为空"), mPhone);
	}

	@Override
	public void setData() {
		collection = ((ContactsActivity) activity).getContractsCollection();
		// getContractsCollection pads the list to at least one entry.
		ContactsOther contact = collection.getOtherItems().get(0);
		mName.setText(contact.getName());
		// Concatenating with "" turns the relationship code into the String that setCode takes.
		mRelationship.setCode(contact.getRelationship() + "");
		mPhone.setText(contact.getPhone());
		isKnow.setChecked(ParseTool.isTrue(contact.getIsKnow()));
		controller.setObject(contact);
	}

	@Override
	public String saveData() {
		// Writes into the same entry that setData read, so the host's collection holds the edits.
		// Always returns null.
		ContactsOther contact = collection.getOtherItems().get(0);
		contact.setName(mName.getText().toString());
		contact.setRelationship(mRelationship.getCodeInt());
		contact.setPhone(mPhone.getText().toString());
		contact.setIsKnow(ParseTool.isTrue(isKnow.isChecked()));
		return null;
	}

	@Override
	public void onClick(View v) {
		// The phone icon is the only view given this listener, so v is not checked.
		ContactsActivity.createContactDialog(activity, new ContactsDialog.ContactsSelectListener() {

			@Override
			public void selected(SortModel model) {
				// Only the number is taken from the picked contact, and it goes through
				// phoneFormat. The name field is left as it is.
				mPhone.setText(ParseTool.phoneFormat(model.getNumber()));
			}
		});
	}

	/**
	 * Registered as the listener in controlTheView. The controller's enabled state is passed on to
	 * the host with index 2.
	 */
	@Override
	public void canSubmit(boolean isEnable) {
		((ContactsActivity) activity).changeView(2, isEnable);
	}

}

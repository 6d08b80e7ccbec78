/*
 * Shows a three-way ownership choice of private, public or other, built from checkboxes that
 * behave like a radio group, plus a text field for the other owner and a label for the public
 * owner. onCheckedChanged unchecks the other boxes, re-checks the current box if the user tries to
 * clear it, records type and currentId, and recolors the title. checked() decides per choice
 * whether the entry is complete, and canSubmit exposes that to the submit framework.
 * observerListener is told true or false when completeness may have changed, including from the
 * text watcher on the other-owner field. setText restores a saved choice by checking a box, which
 * goes through the same listener path.
 */
package com.gartedor.lc.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartedor.lc.R;
import com.gartedor.lc.model.ItemCode;
import com.gartedor.lc.view.submit.SubmitController;
import com.gartedor.lc.view.submit.SubmitObserver;

import java.util.List;

/**
 * Explain: 产证
 *
 */
public class PropertyRightView extends FrameLayout implements View.OnClickListener,
		android.widget.CompoundButton.OnCheckedChangeListener, SubmitObserver {
	private ImageView imageView;
	private EditText otherRightPerson;
	private TextView pubPerson;
	private LayoutInflater inflater;
	private LinearLayout propertyRight;
	private CheckBox pub, priv, other;
	private TextView title;
	/**
	 * Id of the checked box, or 0 before any choice; checked() and changeView test it against 0.
	 */
	private int currentId;
	private Context context;
	private SubmitController.ObserverListener observerListener;
	private ListView mListView;
	private List<ItemCode> list;
	/**
	 * True while mListView is attached inside propertyRight; onClick toggles it.
	 */
	private boolean mFlag;
	/**
	 * Set only by setText and returned by getPubPerson.
	 */
	private int pubPersonCode;
	private ItemCode itemCode;
	/**
	 * Set by onCheckedChanged and setText, and returned by getPropertyPeople.
	 */
	private int type;

	public PropertyRightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		this.context = context;
		// Inflated without a parent so it can be added here with MATCH_PARENT width and
		// WRAP_CONTENT height.
		propertyRight = (LinearLayout) inflater.inflate(R.layout.layout_radio_group, null);

		FrameLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(propertyRight, lp);
		findView();
	}

	private void findView() {
		imageView = (ImageView) propertyRight.findViewById(R.id.image_view);
		otherRightPerson = (EditText) propertyRight.findViewById(R.id.right_person);
		pubPerson = (TextView) propertyRight.findViewById(R.id.pub_person);

		priv = (CheckBox) propertyRight.findViewById(R.id.priv);
		pub = (CheckBox) propertyRight.findViewById(R.id.pub);
		other = (CheckBox) propertyRight.findViewById(R.id.ohter);

		title = (TextView) propertyRight.findViewById(R.id.title);

		priv.setOnCheckedChangeListener(this);
		pub.setOnCheckedChangeListener(this);
		other.setOnCheckedChangeListener(this);

		otherRightPerson.addTextChangedListener(new TextWatcher() {
			// Holds the text as it was before each edit, so afterTextChanged can detect empty and
			// non-empty transitions.
			String text = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				text = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only transitions are reported: empty to non-empty sends true, and non-empty to
				// empty sends false. Edits within non-empty text send nothing.
				if (TextUtils.isEmpty(text)
						&& !TextUtils.isEmpty(s.toString())
						&& observerListener != null)
					observerListener
							.listener(PropertyRightView.this, true);
				if (!TextUtils.isEmpty(text)
						&& TextUtils.isEmpty(s.toString())
						&& observerListener != null)
					observerListener.listener(
							PropertyRightView.this, false);

			}
		});
	}

	@Override
	public void onClick(View v) {
		// mListView and list must be set before the picker can open; nothing in this class assigns
		// mListView.
		if (v == imageView && currentId == R.id.pub) {
			if (mFlag) {
				propertyRight.removeView(mListView);
				mFlag = false;

			} else {
				// Inserted at index 3 of propertyRight, with one dimen_40_dip row of height per
				// list item; for example, five items give five rows.
				propertyRight.addView(mListView, 3);
				mListView.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, (int) (getResources()
								.getDimension(R.dimen.dimen_40_dip) * list
								.size())));
				mFlag = true;
			}

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		switch (id) {
		case R.id.priv:
			// The private choice needs no extra input, so it reports complete at once.
			if (buttonView.isChecked()) {
				buttonView.setTextColor(Color.parseColor("#192e54"));
				currentId = id;
				pub.setChecked(false);
				other.setChecked(false);
				if (observerListener != null)
					observerListener.listener(this, true);

				type = 1;
			} else {
				// Unchecking the current box re-checks it, which runs this method again with
				// isChecked true. A box unchecked because another was selected only greys its
				// text.
				if (currentId == R.id.priv)
					buttonView.setChecked(true);
				else
					buttonView.setTextColor(Color.parseColor("#8e8e8e"));
			}
			// Runs on both branches, so any change to the private box clears and disables the
			// other-owner field. For this reason the other case enables the field only after
			// unchecking priv.
			otherRightPerson.setText("");
			otherRightPerson.setEnabled(false);
			break;
		case R.id.pub:
			if (buttonView.isChecked()) {
				buttonView.setTextColor(Color.parseColor("#192e54"));
				currentId = id;
				other.setChecked(false);
				priv.setChecked(false);
				type = 2;
				// The public and other choices report false only when their own data is missing;
				// when already filled they report nothing here.
				if (observerListener != null && !checked()) {
					observerListener.listener(this, false);
				}
			} else {
				if (currentId == R.id.pub)
					buttonView.setChecked(true);
				else
					buttonView.setTextColor(Color.parseColor("#8e8e8e"));
				// Runs after either sub-branch, so the public-owner label is cleared even when the
				// box is forced back on.
				pubPerson.setText("");
			}
			break;
		case R.id.ohter:
			if (buttonView.isChecked()) {
				buttonView.setTextColor(Color.parseColor("#192e54"));
				currentId = id;
				pub.setChecked(false);
				priv.setChecked(false);
				otherRightPerson.setVisibility(View.VISIBLE);
				otherRightPerson.setEnabled(true);
				type = 3;
				if (observerListener != null && !checked()) {
					observerListener.listener(this, false);
				}
			} else {
				if (currentId == R.id.ohter)
					buttonView.setChecked(true);
				else {
					buttonView.setTextColor(Color.parseColor("#8e8e8e"));
					otherRightPerson.setText("");
					// INVISIBLE rather than GONE keeps the field's space in the layout.
					otherRightPerson.setVisibility(View.INVISIBLE);
					otherRightPerson.setEnabled(false);
				}
			}
			break;
		default:
			break;
		}

		// Runs after every change so the title color follows currentId.
		changeView();
	}

	/**
	 * Private is complete on its own, public needs a non-empty owner label, and other needs
	 * non-empty owner text. With no choice made (currentId 0) it returns false.
	 */
	public boolean checked() {
		boolean filled = false;
		if (currentId > 0) {
			switch (currentId) {
			case R.id.priv:
				filled = true;
				break;
			case R.id.pub:
				if (!TextUtils.isEmpty(pubPerson.getText().toString())) {
					filled = true;
				}
				break;
			case R.id.ohter:
				if (!TextUtils.isEmpty(otherRightPerson.getText().toString())) {
					filled = true;
				}
				break;

			default:
				break;
			}
		}

		return filled;

	}

	public int getCode() {
		return itemCode == null ? -1 : itemCode.getCode();
	}

	public String getOhter() {
		return otherRightPerson.getText().toString();
	}

	public int getPubPerson() {

		return pubPersonCode;
	}

	public int getPropertyPeople() {

		return type;
	}

	/** The public persons, which type 2 of setText looks the code up in. */
	public void initListView(List<ItemCode> list) {
		this.list = list;
	}

	/**
	 * Type is 1 for private, 2 for public and 3 for other. For type 2, list must already be set
	 * through initListView or the lookup fails.
	 */
	public void setText(int type, String others, int code) {
		this.type = type;
		if (type == 1) {
			priv.setChecked(true);
		} else if (type == 2) {
			pubPersonCode = code;
			// indexOf finds an entry only if ItemCode's equals accepts this probe built from the
			// code and an empty name; a miss (i = -1) leaves the label unchanged.
			int i = list.indexOf(new ItemCode(code, ""));
			if (i >= 0) {
				pubPerson.setText(list.get(i).getName());
			}
			// Checking the box after the label is set lets checked() in onCheckedChanged see the
			// name, so a found owner counts as complete when the box changes state.
			pub.setChecked(true);
		} else if (type == 3) {
			otherRightPerson.setText(others);
			other.setChecked(true);
		}
	}

	private void changeView() {
		if (title != null) {
			// The title takes the unchecked-box color once a choice exists and the checked-box
			// color while none does.
			if (currentId > 0) {
				title.setTextColor(Color.parseColor("#8e8e8e"));
			} else {
				title.setTextColor(Color.parseColor("#192e54"));
			}
		}
	}

	@Override
	public boolean canSubmit() {
		// Refreshes the title color before reporting completeness.
		changeView();
		return checked();
	}

	@Override
	public void setObserverListener(SubmitController.ObserverListener listener) {
		this.observerListener = listener;

	}

	public void setOutControl(boolean control) {

	}

	@Override
	public boolean getOutControl() {
		return false;
	}


}

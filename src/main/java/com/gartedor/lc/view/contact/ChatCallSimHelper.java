/*
 * Loads the device's phone entries once per helper and keeps them as SortModel rows tagged with a
 * section letter for an alphabetic contact list. getAllContact queries the contacts provider only
 * while its cached list is empty, and it returns that same list object on every call, so callers
 * share it.
 */
package com.gartedor.lc.view.contact;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.gartedor.lc.view.MyToast;

import java.util.ArrayList;

public class ChatCallSimHelper {
	private Context mContext;
	/**
	 * Filled by the first load that finds rows; an empty result leaves it empty, so the next call
	 * queries again.
	 */
	private ArrayList<SortModel> mAllContacts = new ArrayList<>();

	public ChatCallSimHelper(Context context) {
		this.mContext = context;
	}

	public ArrayList<SortModel> getAllContact() {
		Cursor cursor = null;
		try {
			if (mAllContacts.size() == 0) {
				String[] projection = new String[] {
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER
				};

				// Phone data rows are read rather than contacts, so a contact with two numbers
				// yields two entries, and the provider sorts them by display name.
				cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

				cursor.moveToPosition(-1);
				if (cursor.getCount() == 0) {
					// The context must be an Activity here, or the cast throws, the catch below
					// ends the load and an empty list is returned.
					MyToast.getInstance((Activity) mContext).showToast("请授权示例应用读取通讯录的权限");
				}
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
					String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					float matcher = 0;
					SortModel contactsBean = new SortModel(id, name, number, matcher);
					String pinyin = PinYinHelper.getPinYin(name);
					if(TextUtils.isEmpty(pinyin)){
						pinyin = "#";
					}
					// Only the first pinyin character decides the section and replaces the full
					// pinyin the constructor stored; "li" gives "L", while a digit or "#" gives
					// "#".
					String sortString = pinyin.substring(0, 1).toUpperCase();
					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						contactsBean.setSortLetters(sortString.toUpperCase());
					} else {
						contactsBean.setSortLetters("#");
					}
					mAllContacts.add(contactsBean);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mAllContacts;
	}
}

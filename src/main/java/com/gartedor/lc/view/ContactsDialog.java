package com.gartedor.lc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gartedor.lc.R;
import com.gartedor.lc.activity.kong.SortAdapter;
import com.gartedor.lc.view.contact.ChatCallSimHelper;
import com.gartedor.lc.view.contact.SortModel;

import java.util.Collections;
import java.util.List;

/**
 * 通讯录选择对话框：按首字母排序列出手机联系人，点选后回调并关闭
 */
public class ContactsDialog extends Dialog implements AdapterView.OnItemClickListener {

	public interface ContactsSelectListener {
		void selected(SortModel model);
	}

	private Context context;
	private ContactsSelectListener listener;
	private SortAdapter adapter;

	public ContactsDialog(Context context) {
		super(context, R.style.CityDialog);
		this.context = context;
	}

	public void setContactsSelectListener(ContactsSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		// ChatCallSimHelper needs the Activity itself (for its permission toast), not the themed
		// context of the dialog.
		List<SortModel> list = new ChatCallSimHelper(context).getAllContact();
		// Sorted by SortModel's own ordering before the adapter is built, so row positions follow
		// that order.
		Collections.sort(list);
		adapter = new SortAdapter(context, list);
		ListView listView = (ListView) findViewById(R.id.listView);
		// Shown instead of the list when no contacts come back.
		listView.setEmptyView(findViewById(R.id.empty));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			listener.selected(adapter.getList().get(position));
		}
		// Closes after any click, whether or not a listener is set.
		dismiss();
	}
}

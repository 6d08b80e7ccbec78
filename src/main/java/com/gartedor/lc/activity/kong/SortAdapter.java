package com.gartedor.lc.activity.kong;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.gartedor.lc.R;
import com.gartedor.lc.view.contact.SortModel;

import java.util.List;

/**
 * 按首字母排序的联系人列表，每个字母的第一行显示字母标题；搜索匹配的部分高亮
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Held by reference. updateListView swaps in a new list.
	 */
	private List<SortModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 数据变化时调用此方法来更新ListView
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public List<SortModel> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow a contact across list updates.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.contacts_item, parent, false);
			holder = new ViewHolder();
			holder.letter = (TextView) view.findViewById(R.id.title);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.number = (TextView) view.findViewById(R.id.number);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		SortModel model = list.get(position);
		// 该字母第一次出现的行显示字母标题
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(model.getSortLetters());
		} else {
			holder.letter.setVisibility(View.GONE);
		}
		// A null name shows as empty text.
		String name = model.getName() == null ? "" : model.getName();
		int start = model.getIndex();
		int end = start + model.getEditTextlength();
		// Highlights only when the match fits inside the name. A negative index or a range past
		// the end shows plain text. Example: name "abcd", index 1, length 2 highlights "bc".
		if (start >= 0 && end <= name.length()) {
			SpannableString span = new SpannableString(name);
			span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_background)),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.name.setText(span);
		} else {
			holder.name.setText(name);
		}
		holder.number.setText(model.getNumber());
		return view;
	}

	static class ViewHolder {
		TextView letter;
		TextView name;
		TextView number;
	}

	/**
	 * 某行首字母的char值
	 */
	@Override
	public int getSectionForPosition(int position) {
		// getSortLetters must be non-empty, or charAt(0) throws. The section is the char value,
		// for example 'A' is 65.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 首字母为section的第一行的位置，没有则为-1
	 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan, run for every row that getView binds.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}

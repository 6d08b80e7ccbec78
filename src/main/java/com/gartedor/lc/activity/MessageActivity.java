/*
 * Shows the user's messages in a pull-to-refresh list, loading them in pages of listLength rows
 * through messageListMethod and grouping rows under day separators. lastPosition is the paging
 * cursor. A value of 0 asks for the first page and makes onSuccess clear the adapter. Scrolling to
 * the footer sets it to the mid of the last loaded row. onResume, pull-down and message code 6
 * (the code MessageDetailActivity sends from onDestroy) all reload from the first page, and each
 * successful load reports through message code 2 whether an unread message remains. Tapping a
 * message opens MessageDetailActivity with its mid.
 */
package com.gartedor.lc.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gartedor.lc.AppData;
import com.gartedor.lc.R;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.MessageListResponse;
import com.gartedor.lc.model.MessageList;
import com.gartedor.lc.photo.activity.view.MBaseAdapter;
import com.gartedor.lc.util.HandlerThreadls;
import com.gartedor.lc.view.FooterLayout;
import com.gartario.libs.xutil.CommonUtils;
import com.gartario.libs.xutil.DateUtil;
import com.gartario.libs.xutil.ThreadUtil;
import com.gartario.libs.xutil.XLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class MessageActivity extends BaseActivity implements HttpCallBack
{
	private PullToRefreshListView listView;
	private MessageBaseAdapter adapter;

	private FooterLayout footerLayout;
	private boolean isShow = false;
	private ArrayList<MessageList> models = new ArrayList<MessageList>();
	private int lastId = 0;
	/**
	 * Page size sent with every request; a reply with fewer rows than this marks the end of the
	 * list.
	 */
	private int listLength = 10;
	/**
	 * Set while a list request is in flight so scrolling cannot start a second load-more; cleared
	 * in onSuccess for a list reply and in onFailure.
	 */
	private boolean isRequestHttp = false;
	/**
	 * Paging cursor: 0 means the first page, otherwise the mid of the last row shown, sent as the
	 * start point of the next page.
	 */
	private long lastPosition;
	/**
	 * True only after a full page arrived, which is a condition for a load-more on scroll.
	 */
	private boolean mIsMore;

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.activity_message);
		// Message code 6 reloads the list from the first page via onHttpAgain.
		regMsg(6, msgCallback);

		adapter = new MessageBaseAdapter(MessageActivity.this, models);
		adapter.addItemData(models);
		listView = (PullToRefreshListView) findViewById(R.id.message_list);
		// The footer goes into the inner ListView so it follows the last row; its FooterLayout is
		// switched between states 1, 2 and 3 as loads start, succeed or end.
		View view = getLayoutInflater().inflate(R.layout.public_footer_layout, null);
		((ListView) (listView.getRefreshableView())).addFooterView(view);
		footerLayout = (FooterLayout) view.findViewById(R.id.footer_layout);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id)
			{
				XLog.iTag("UI", "position = " + position + "//////////////" + item);
				if (!(item instanceof FooterLayout))
				{
					// The click position is treated as one ahead of the adapter index, so it is
					// shifted before lookup; separator rows carry no message and are ignored.
					MessageList planet = (MessageList) adapter.getItem(position - 1);
					if (planet.isSeparators != true)
					{
						Bundle b = new Bundle();
						b.putSerializable("mid", planet.mid);
						CommonUtils.xStartActivity(MessageActivity.this, MessageDetailActivity.class, b);
					}
				}
			}
		});
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{

				// Pull-down always restarts from the first page; onSuccess then clears the adapter
				// before adding rows.
				lastPosition = 0;
				RequestMessageList();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (!isRequestHttp)
				{
					int Pos = ((ListView) listView.getRefreshableView()).getLastVisiblePosition();
					// Load-more fires when the last visible position equals row count plus two,
					// e.g. 14 with 12 rows (10 messages, 2 separators); Pos - 3 then indexes row
					// 11, the last row, whose mid becomes the cursor.
					if (mIsMore && Pos == (adapter.getItems().size() + 2))
					{
						long lastAppPos = adapter.getItems().get(Pos - 3).mid;
						isRequestHttp = true;
						mIsMore = true;
						footerLayout.setTextView(1);
						lastPosition = lastAppPos;
						if (!isShow)
						{
							RequestMessageList();
						}
						else
						{
							footerLayout.setTextView(3);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
	}

	@Override
	protected void onResume()
	{
		// Runs before super on every resume, including the first one after onCreate, so the list
		// is fetched fresh from page one each time.
		onHttpAgain();
		super.onResume();
	}

	protected void regMsg(int msg, Handler.Callback callback)
	{
		// 注册消息回调
		HandlerThreadls.getInstance().regMsg(msg, callback);
	}

	@Override
	protected void onDestroy()
	{
		ThreadUtil.unRegMsg(msgCallback);
		super.onDestroy();
	}

	private Handler.Callback msgCallback = new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 6:
				onHttpAgain();
				break;
			}
			// Returning false leaves the message unconsumed, so the Handler's own handling still
			// runs.
			return false;
		}

	};

	/**
	 * Scans all rows for a non-separator with isRead 2 and stops at the first hit; the result is
	 * sent as message code 2, so separators never count as unread.
	 */
	private void checkPoint()
	{
		boolean isHaveRedPoint = false;
		for (MessageList m : adapter.getItems())
		{
			if (m.isRead == 2 && m.isSeparators == false)
			{
				isHaveRedPoint = true;
				break;
			}
		}
		// 发送红点状态
		ThreadUtil.sendMessage(2, isHaveRedPoint);
	}

	protected void RequestMessageList()
	{
		isRequestHttp = true;
		// The user id goes as a string with the cursor and page size; the reply arrives in
		// onSuccess or onFailure as a MessageListResponse.
		getQdailyNetwork().messageListMethod(new HttpResonseHandler(this, new MessageListResponse()),
 AppData.getUserId() + "", lastPosition, listLength);
	}

	@Override
	public void onLoadStart()
	{
	}

	@Override
	public void findView()
	{

	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	public void onHttpAgain()
	{
		// Resets the cursor so the reply replaces the list, hides the no-network view and sets
		// footer state 1 while loading.
		lastPosition = 0;
		RequestMessageList();
		baseNoNetWorkGONE();
		footerLayout.setTextView(1);
	}

	@Override
	public void onFinish()
	{

	}

	@Override
	public void onSuccess(BaseResponse res, String json)
	{
		// The pull-down header is closed for any reply, whichever request it answers.
		listView.onRefreshComplete();
		if (res instanceof MessageListResponse)
		{
			isRequestHttp = false;
			MessageListResponse msg = (MessageListResponse) res;
			// An empty first page shows the empty view and leaves the current rows and footer as
			// they were.
			if (lastPosition == 0 && msg.lists.size() == 0)
			{
				// 空白页面
				baseNoContentVISIBLE();
			}
			else
			{
				if (lastPosition == 0)
				{
					// A first-page reply clears rows, separator positions and day labels, so
					// separators are rebuilt from scratch.
					adapter.initAdapter();
				}
				adapter.addItemData(msg.lists);
				adapter.notifyDataSetChanged();
				checkPoint();
				baseNoContentGONE();
				// 是否还有更多
				if (msg.lists.size() < listLength)
				{
					// A short page, say 7 rows against listLength 10, ends paging; a full page of
					// 10 keeps load-more on, so a total that divides evenly costs one more request
					// that returns no rows.
					mIsMore = false;
					footerLayout.setTextView(3);
				}
				else
				{
					mIsMore = true;
					footerLayout.setTextView(2);
				}
			}
		}
	}

	@Override
	public void onFailure(int error, String message, BaseResponse errorResponse)
	{
		listView.onRefreshComplete();
		isRequestHttp = false;
		if (errorResponse instanceof MessageListResponse)
		{
			// Only a failed first page shows the no-network view; a failed load-more keeps the
			// rows, sets footer state 2 so scrolling can retry, and shows the message as a toast.
			if (lastPosition == 0)
			{
				// 网络加载失败页面
				baseNoNetWorkVISIBLE();
				listView.onRefreshComplete();
			}
			else
			{
				// 加载更多框
				footerLayout.setTextView(2);
				showToast(message);
			}
		}
	}

	/**
	 * Interleaves separator rows with messages in one list; mSeparatorsSet holds the list indices
	 * of separators and drives the two view types.
	 */
	private class MessageBaseAdapter extends MBaseAdapter<MessageList>
	{

		private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
		/**
		 * Maps a createTime to the day label it introduced; only values are checked, so each label
		 * gets one separator until initAdapter clears it, and with three possible labels there are
		 * at most three.
		 */
		private Map<Long, Object> mDayLabels = new HashMap<Long, Object>();
		/**
		 * Highlight colours for getSpannable: index 0 for the first two phrases checked, index 1
		 * for the third.
		 */
		int[] color =
		{ (Color.RED), 0xFF0077FF };
		private LayoutInflater flater;

		public MessageBaseAdapter(Context context, ArrayList<MessageList> models)
		{
			super(context, models);
			flater = LayoutInflater.from(context);
		}

		private void initAdapter()
		{
			models.clear();
			mDayLabels.clear();
			mSeparatorsSet.clear();
		}

		/**
		 * Example: on an empty list with rows A and B of today and C of yesterday, addAll gives
		 * [A,B,C], a separator goes in at 0 giving [S,A,B,C], then one at 2+1=3 giving
		 * [S,A,B,S,C], with separator set {0,3}.
		 */
		public void addItemData(List<MessageList> lists)
		{
			int index;
			// index starts at the old size, the position of the first new row after addAll.
			if (models.size() == 0)
			{
				index = 0;
			}
			else
			{
				index = models.size();
			}
			models.addAll(lists);
			MessageList bean;
			String separatorDay;
			int n = lists.size();
			for (int i = 0; i < n; i++)
			{
				bean = lists.get(i);
				separatorDay = getTimeToDay(bean);
				if (!mDayLabels.containsValue(separatorDay))
				{
					mSeparatorsSet.add(i + index);
					models.add(i + index, new MessageList(true, separatorDay));
					mDayLabels.put(bean.createTime, separatorDay);
					// Each inserted separator pushes the remaining new rows one place down, so
					// index grows to keep i + index on the current row.
					index++;
				}
			}
			notifyDataSetChanged();
		}

		private String getTimeToDay(MessageList bean)
		{
			String separatorDay = null;
			// diffDay counts days from the current date; 0 and 1 get their own labels, and every
			// other value, including 2, shares the third label.
			long diffDay = DateUtil.dayDiffCurr(DateUtil.formatDate(bean.createTime));
			XLog.iTag("UI", "diff day" + diffDay);
			if (diffDay == 0)
			{
				separatorDay = "今日";
			}
			else if (diffDay == 1)
			{
				separatorDay = "昨天";
			}
			else if (diffDay == 2)
			{
				separatorDay = "之前";
			}
			else
			{
				separatorDay = "之前";
			}

			return separatorDay;
		}

		@Override
		public int getItemViewType(int position)
		{
			// Type 1 is a separator, 0 a message; with getViewTypeCount at 2, ListView only passes
			// back a convertView of the same type, so the tagged holder always matches its layout.
			return mSeparatorsSet.contains(position) ? 1 : 0;
		}

		@Override
		public int getViewTypeCount()
		{
			return 2;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			int type = getItemViewType(position);
			PlanetViewHolder holder;
			MessageList bean = (MessageList) getItem(position);
			if (convertView == null)
			{
				holder = new PlanetViewHolder();
				switch (type)
				{
				case 0:
					convertView = flater.inflate(R.layout.item_message, null);

					holder.itemMessageLayout = (RelativeLayout) convertView.findViewById(R.id.item_message_layout);
					holder.timeView = (TextView) convertView.findViewById(R.id.item_message_time);
					holder.textView = (TextView) convertView.findViewById(R.id.item_message_title);
					holder.unReadView = (ImageView) convertView.findViewById(R.id.item_message_unread_icon);
					break;
				case 1:
					convertView = flater.inflate(R.layout.item_message_separators, null);
					holder.textView = (TextView) convertView.findViewById(R.id.item_message_separat);
					break;
				}
				convertView.setTag(holder);
			}
			else
			{
				holder = (PlanetViewHolder) convertView.getTag();
			}
			switch (type)
			{
			case 0:
				holder.timeView.setText(DateUtil.formatTime(bean.createTime));

				// isRead 1 shows plain grey text with the unread icon hidden; any other value uses
				// the default colour, highlights a status phrase and shows the icon.
				if (bean.isRead == 1)
				{
					holder.textView.setText(bean.context);
					holder.unReadView.setVisibility(View.GONE);
					holder.textView.setTextColor(MessageActivity.this.getResources().getColor(R.color.text_gery_yiban));
				}
				else
				{
					holder.textView.setTextColor(MessageActivity.this.getResources().getColor(R.color.text_defoutcolor));
					getSpannable(holder.textView, bean.context);
					holder.unReadView.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				// 分割线
				holder.textView.setText(bean.separatorDay);

				break;
			}
			return convertView;
		}

		private class PlanetViewHolder
		{
			RelativeLayout itemMessageLayout;
			public TextView timeView;
			public TextView textView;
			public ImageView unReadView;
		}

		/**
		 * Colours the first of three fixed phrases found, tried in this order, from start to start
		 * plus the phrase's length (4, 5 and 4 characters); e.g. a phrase at index 6 of length 4
		 * spans 6 to 10. Without a match the text is set unchanged.
		 */
		private void getSpannable(TextView tv, String spannable)
		{
			int color = R.color.text_gery_yiban;
			int start = -1;
			int end = 0;

			if (spannable.indexOf("获取失败") != -1)
			{
				start = spannable.indexOf("获取失败");
				end = start + 4;
				color = this.color[0];
			}
			else if (spannable.indexOf("质检未通过") != -1)
			{
				start = spannable.indexOf("质检未通过");
				end = start + 5;
				color = this.color[0];
			}
			else if (spannable.indexOf("审批通过") != -1)
			{
				start = spannable.indexOf("审批通过");
				end = start + 4;
				color = this.color[1];
			}


			if (start != -1)
			{
				SpannableString ss = new SpannableString(spannable);
				ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// A highlighted text is shown with a leading space.
				tv.setText(TextUtils.concat(" ", ss));
			}
			else
			{
				tv.setText(spannable);
			}

		}

	}
}

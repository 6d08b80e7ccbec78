/*
 * Shows a result message screen whose title and text come from the launching Intent, with an icon
 * and a manager-contact panel chosen by the integer "status" extra. findView reads the extras,
 * sets visibility and icon, then fills the panel from the current user's sales record with a
 * tap-to-call number.
 */
package com.gartedor.lc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartedor.lc.AppData;
import com.gartedor.lc.R;
import com.gartedor.lc.dao.Sales;
import com.gartedor.lc.manager.SalesManager;
import com.gartario.libs.xutil.ThreadUtil;

/**
 * 消息提示
 */
public class H5MessageActivity extends BaseActivity {
	private ImageView icon;
	private TextView message;
	private LinearLayout parentLayout;

	private TextView phone;
	private TextView name;
	/**
	 * Stays 0 if the Intent is null and becomes -1 if the extra is missing; both fall to the
	 * default icon.
	 */
	private int status;
	private TextView pulicTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5_message);
		// findView must follow setContentView, since it looks views up in that layout.
		findView();

	}

	@Override
	public void onHttpAgain() {

	}

	@Override
	public void findView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.fin).setOnClickListener(this);

		icon = (ImageView) findViewById(R.id.icon);
		message = (TextView) findViewById(R.id.message);
		phone = (TextView) findViewById(R.id.phone);
		name = (TextView) findViewById(R.id.name);
		pulicTitle = (TextView) findViewById(R.id.title);
		parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
		Intent intent = getIntent();
		if (intent != null) {
			message.setText(intent.getStringExtra("message"));
			status = intent.getIntExtra("status", -1);
			pulicTitle.setText(intent.getStringExtra("title"));
		}

		// The contact panel shows only for statuses 4, 7 and 8; for 8 the message heading is
		// hidden but keeps its space (INVISIBLE, not GONE).
		if (status == 7 || status == 8 || status == 4) {
			if (status == 8) {
				findViewById(R.id.message_title).setVisibility(View.INVISIBLE);
			}
			parentLayout.setVisibility(View.VISIBLE);
		} else {
			parentLayout.setVisibility(View.GONE);
		}
		// Statuses 3 and 6 show finished, 5 submitted, 7 and 8 waiting, and 4 or any other value
		// the default icon.
		switch (status) {
		case 3:
		case 6:

			icon.setBackgroundResource(R.drawable.com_finish);
			break;
		case 5:
			icon.setBackgroundResource(R.drawable.com_submit);
			break;
		case 4:
			icon.setBackgroundResource(R.drawable.com_default);
			break;
		case 8:
		case 7:

			icon.setBackgroundResource(R.drawable.com_wait);
			break;
		default:
			icon.setBackgroundResource(R.drawable.com_default);
			break;
		}

		SalesManager salesManager = new SalesManager(mContext);
		Sales user = salesManager.getUser(AppData.getUserId());
		if (user != null) {
			name.setText("客户经理:  " + user.getSalesName());
			phone.setText(user.getSalesMobile());
			phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The number is read from the view at tap time, so empty text makes the tap do
					// nothing.
					String number = phone.getText().toString();
					if (!TextUtils.isEmpty(number)) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + number));
						startActivity(intent);

					}
				}
			});
		} else {
			// Without a sales record for the current user, message 13 is posted instead of filling
			// the panel.
			ThreadUtil.sendMessage(13);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.fin:
			finish();
			break;

		}
	}
}

package com.gartedor.lc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartedor.lc.R;
import com.gartedor.lc.activity.BaseActivity;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.QdailyNetwork;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.LocationRequestPro;
import com.gartedor.lc.model.LocationArea;

import java.util.ArrayList;
import java.util.List;

/**
 * 省 → 市 → 区 三级地区选择，数据逐级向服务器请求；返回键回到上一级
 */
public class CitySelectorDialog extends Dialog implements HttpCallBack, AdapterView.OnItemClickListener {

	/**
	 * isSelected is true with the chosen names and codes, or false with all nulls when the dialog
	 * is cancelled.
	 */
	public interface OnCitySelectedListener {
		void selected(boolean isSelected, String province, String provinceCode, String city,
				String cityCode, String dist, String distCode);
	}

	private static final String[] TITLES = {"请选择省份", "请选择城市", "请选择区县"};

	private Context context;
	private OnCitySelectedListener listener;
	private QdailyNetwork network;
	private TextView title;
	private List<String> names = new ArrayList<String>();
	private List<String> codes = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/** 0 省，1 市，2 区 */
	private int level;
	private String[] selNames = new String[3];
	private String[] selCodes = new String[3];
	/** 只接受当前这一级请求的返回 */
	private LocationRequestPro pending;

	public CitySelectorDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		network = new QdailyNetwork(context);
	}

	public void setOnCitySelectedListener(OnCitySelectedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_city_selector);
		title = (TextView) findViewById(R.id.title);
		ListView listView = (ListView) findViewById(R.id.city_listview);
		adapter = new ArrayAdapter<String>(context, R.layout.child_view, R.id.area, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		load(0);
	}

	private void load(int level) {
		this.level = level;
		title.setText(TITLES[level]);
		// The list is empty while the request runs, so a row from the previous level can't be
		// stored as this level's choice.
		names.clear();
		codes.clear();
		adapter.notifyDataSetChanged();
		// Each load makes a fresh request object. Both callbacks drop any response whose base is
		// not this one, so late replies from a level already left are ignored.
		pending = new LocationRequestPro();
		HttpResonseHandler handler = new HttpResonseHandler(this, pending);
		if (level == 0) {
			network.getProvinceMethod(handler);
		} else if (level == 1) {
			network.getCityMethod(handler, selCodes[0]);
		} else {
			network.getDistMethod(handler, selCodes[1]);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The choice is stored at the current level first. Levels 0 and 1 then load the next list;
		// level 2 ends the selection.
		selNames[level] = names.get(position);
		selCodes[level] = codes.get(position);
		if (level < 2) {
			load(level + 1);
		} else {
			finishSelect();
		}
	}

	/** 下一级没有数据时（如直辖市没有区），以已选的部分作为结果 */
	private void finishSelect() {
		// Levels after the chosen one become empty strings. For example, a city with no districts
		// reports an empty district name and code.
		for (int i = level + 1; i < 3; i++) {
			selNames[i] = "";
			selCodes[i] = "";
		}
		if (listener != null) {
			listener.selected(true, selNames[0], selCodes[0], selNames[1], selCodes[1], selNames[2], selCodes[2]);
		}
		// dismiss, not cancel, so the listener is not called again with false.
		dismiss();
	}

	@Override
	public void onBackPressed() {
		if (level > 0) {
			load(level - 1);
		} else {
			// At the province level, back falls to Dialog's default, which cancels and so reports
			// false.
			super.onBackPressed();
		}
	}

	@Override
	public void cancel() {
		if (listener != null) {
			listener.selected(false, null, null, null, null, null, null);
		}
		super.cancel();
	}

	@Override
	public void onSuccess(BaseResponse base, String json) {
		// Ignores stale replies and any reply that arrives after the dialog has closed.
		if (base != pending || !isShowing()) {
			return;
		}
		List<LocationArea> location = ((LocationRequestPro) base).location;
		if (location != null) {
			for (LocationArea area : location) {
				names.add(area.name);
				codes.add(area.code);
			}
		}
		// An empty city or district list ends the selection: stepping back makes finishSelect keep
		// the last chosen level and blank the rest. An empty province list just stays empty.
		if (names.isEmpty() && level > 0) {
			level--;
			finishSelect();
			return;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(int statusCode, String msg, BaseResponse base) {
		if (base != pending) {
			return;
		}
		// The host activity's own failure handling is used when there is one; otherwise a toast
		// shows.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).onFailure(statusCode, msg, base);
		} else {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onFinish() {
	}
}

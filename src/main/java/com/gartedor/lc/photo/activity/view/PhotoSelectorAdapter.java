package com.gartedor.lc.photo.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.PhotoSelectorActivty;

import java.util.ArrayList;

/**
 * 相册选图网格：每张图带勾选框，点图片也切换勾选
 */
public class PhotoSelectorAdapter extends MBaseAdapter<PhotoModel> {

	private int itemWidth;
	private IOnPhotoItemCheckedListener checkedListener;
	private IOnPhotoItemClickListener clickListener;
	/**
	 * Only read when activity is set. With the shorter constructor no limit check runs.
	 */
	private int limitNum = -1;
	private PhotoSelectorActivty activity;

	public PhotoSelectorAdapter(Context context, ArrayList<PhotoModel> models, int screenWidth,
			IOnPhotoItemCheckedListener checkedListener, IOnPhotoItemClickListener clickListener) {
		super(context, models);
		// Three columns: each cell is a third of the screen width and also its row height, so
		// cells are square. For example, 1080 px gives 360 px cells.
		itemWidth = screenWidth / 3;
		this.checkedListener = checkedListener;
		this.clickListener = clickListener;
	}

	public PhotoSelectorAdapter(Context context, ArrayList<PhotoModel> models, int screenWidth,
			IOnPhotoItemCheckedListener checkedListener, IOnPhotoItemClickListener clickListener,
			int limitNum, PhotoSelectorActivty activity) {
		this(context, models, screenWidth, checkedListener, clickListener);
		this.limitNum = limitNum;
		this.activity = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_photoitem, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemWidth));
		}
		final PhotoModel model = models.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_photo_lpsi);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_photo_lpsi);
		Glide.with(context).load(model.getOriginalPath()).centerCrop().into(image);

		// Clear the listener before setChecked. Otherwise binding a recycled view would fire the
		// previous model's listener with this model's state.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(model.isChecked());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 已选满时选择页只提示不加入，这里把勾选还原
				boolean full = activity != null && isChecked && activity.selected.size() >= limitNum;
				// full is worked out before the listener runs, so it uses the selection count from
				// before this change. When full, the setChecked(false) below fires this callback
				// again with isChecked false. The listener then gets true followed by false, and
				// model ends unchecked.
				checkedListener.onCheckedChanged(model, buttonView, isChecked);
				if (full) {
					buttonView.setChecked(false);
				} else {
					model.setChecked(isChecked);
				}
			}
		});
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggle goes through the checkbox listener above, so tapping the image obeys the
				// same limit as tapping the box. The click listener runs after that.
				checkBox.toggle();
				clickListener.onItemPhotoClick(position);
			}
		});
		return convertView;
	}
}

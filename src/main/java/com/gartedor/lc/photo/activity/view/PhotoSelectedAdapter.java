package com.gartedor.lc.photo.activity.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gartedor.lc.R;

import java.util.ArrayList;

/**
 * 已选图片网格：缩略图 + 末尾的添加格；删除模式下显示勾选框
 */
public class PhotoSelectedAdapter extends MBaseAdapter<PhotoModel> {

	private int itemWidth;
	private IOnPhotoItemCheckedListener checkedListener;
	private IOnPhotoItemClickListener clickListener;
	private View.OnClickListener addListener;
	private boolean isShowAdd;
	private boolean isShowDelete;

	public PhotoSelectedAdapter(Context context, ArrayList<PhotoModel> models, int screenWidth,
			IOnPhotoItemCheckedListener checkedListener, IOnPhotoItemClickListener clickListener,
			View.OnClickListener addListener, long detailStatus) {
		super(context, models);
		// Square cells a third of the screen wide. For example, a width of 1080 px gives 360 px
		// cells.
		itemWidth = screenWidth / 3;
		this.checkedListener = checkedListener;
		this.clickListener = clickListener;
		this.addListener = addListener;
		// 2、3、8 状态只能查看，不能添加
		isShowAdd = detailStatus != 2 && detailStatus != 3 && detailStatus != 8;
	}

	public void setIsShowAdd(boolean isShowAdd) {
		this.isShowAdd = isShowAdd;
		notifyDataSetChanged();
	}

	public void showDeleteView() {
		isShowDelete = true;
		notifyDataSetChanged();
	}

	/** 退出删除模式，清掉勾选 */
	public void goneDeleteView() {
		isShowDelete = false;
		// Clears every model, not just the visible ones, so no old selection survives.
		for (PhotoModel model : models) {
			model.setChecked(false);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The add cell is one extra last position. It is hidden in delete mode or when adding is
		// off.
		return models.size() + (isShowAdd && !isShowDelete ? 1 : 0);
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep the add cell and photo cells from being recycled into each other.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < models.size() ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A position equal to the photo count is the add cell. View type 1 ensures convertView is
		// an add view.
		if (position == models.size()) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.photo_add, parent, false);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemWidth));
				// The listener is set once at inflate time, and a recycled add view keeps it.
				convertView.setOnClickListener(addListener);
			}
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_photoitem, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemWidth));
		}
		final PhotoModel model = models.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_photo_lpsi);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_photo_lpsi);
		// 已上传的图片用服务器的缩略图
		String path = model.isOnline() && !TextUtils.isEmpty(model.getIconPath()) ? model.getIconPath() : model.getOriginalPath();
		// Falls back to originalPath when iconPath is empty or the photo is local.
		Glide.with(context).load(path).centerCrop().into(image);

		// Detach the old listener before setChecked. Otherwise a recycled row would report the
		// earlier model's change for this one.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(model.isChecked());
		checkBox.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				model.setChecked(isChecked);
				checkedListener.onCheckedChanged(model, buttonView, isChecked);
			}
		});
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowDelete) {
					// In delete mode a tap toggles the box, which runs the checked listener above.
					checkBox.toggle();
				} else {
					clickListener.onItemPhotoClick(position);
				}
			}
		});
		image.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press fires in any mode, including delete mode.
				clickListener.onItemLongPhotoClick(position);
				// Returning true consumes the long press so no click follows.
				return true;
			}
		});
		return convertView;
	}
}

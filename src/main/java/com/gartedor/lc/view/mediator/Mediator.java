/*
 * Coordinates the photo upload screen by holding the activity and its top and bottom bars and
 * turning bar events into changes on all three. The activity, both layouts and detailStatus must
 * be set before init. Delete mode is entered by rightNomeDeleteEvent and left by leftCancelEvent,
 * or by afterDelete once no photos remain. The save and config buttons follow the online state of
 * the activity's photo models.
 */
package com.gartedor.lc.view.mediator;

import android.view.View;

import com.gartedor.lc.activity.PhotoUploadStartActivity;
import com.gartedor.lc.photo.activity.view.PhotoModel;
import com.gartedor.lc.view.PhotoButtom;
import com.gartedor.lc.view.PhotoManagerTopLayout;

import java.util.ArrayList;

/**
 * 这里统制 照片录入界面状态及事件
 */
public class Mediator {

	private PhotoUploadStartActivity activity;

	private PhotoManagerTopLayout topLayout;
	private PhotoButtom buttomLayout;

	/**
	 * Screen mode read only by init; values 2, 3 and 8 hide the bottom bar and the delete icon,
	 * and 8 also hides the grid.
	 */
	public int detailStatus = 0;

	public PhotoUploadStartActivity getActivity() {
		return activity;
	}

	public void setActivity(PhotoUploadStartActivity activity) {
		this.activity = activity;
	}

	public PhotoManagerTopLayout getTopLayout() {
		return topLayout;
	}

	public void setTopLayout(PhotoManagerTopLayout topLayout) {
		this.topLayout = topLayout;
	}

	public PhotoButtom getButtomLayout() {
		return buttomLayout;
	}

	public void setButtomLayout(PhotoButtom buttomLayout) {
		this.buttomLayout = buttomLayout;
	}

	/**
	 * 界面初始化
	 */
	public void init() {
		getButtomLayout().savePicBt.setEnabled(false);
		// 这些状态下隐藏底部按钮和删除图标
		if (detailStatus == 2 || detailStatus == 3 || detailStatus == 8) {
			if(detailStatus == 8){// 隐藏网格视图
				getActivity().gridView.setVisibility(View.GONE);			
			}
			getButtomLayout().setViewGone();
			getTopLayout().setDeleteImgGone();
		}
		getButtomLayout().savePicBt.setEnabled(false);
		getButtomLayout().initOnClick();
		getTopLayout().initOnClick();
		getActivity().getPictures();
	}

	/**
	 * 删除右事件
	 */
	public void rightDeleteEvent() {
		if(getActivity().models.size()!=0){
			getActivity().startDelete();
		}
	}

	/**
	 * 取消按钮点击事件
	 */
	public void leftCancelEvent() {
		getTopLayout().showHeaderStub(false);
		getButtomLayout().setViewVisible();
		getActivity().adapter.goneDeleteView();
	}

	/**
	 * 返回按钮事件
	 */
	public void leftBackEvent() {
		getActivity().finish();
	}

	/**
	 * 删除点击右事件，进入删除状态
	 */
	public void rightNomeDeleteEvent() {
		// With no photos there is nothing to delete, so the screen stays in normal mode.
		if (getActivity().models.size() != 0) {
			getButtomLayout().setViewGone();
			getTopLayout().setDeleteViewVisible();
			getActivity().adapter.showDeleteView();
		}
	}

	/** 改变删除按钮颜色和点击事件 */
	public void changeTopTvColor(int size) {
		// Any positive count turns the top delete action on; zero or a negative count turns it
		// off.
		if (size >= 1) {
			getTopLayout().setTopView(true);
		} else {
			getTopLayout().setTopView(false);
		}
	}

	/** 是否有离线照片 */
	public void setSavePicEnable(ArrayList<PhotoModel> models) {
		boolean enabled = false;
		// Save is enabled as soon as one model is not online; an empty list leaves it disabled.
		for (PhotoModel mode : models) {
			if (mode.isOnline())
				continue;
			else {
				enabled = true;
				break;
			}
		}
		getButtomLayout().savePicBt.setEnabled(enabled);
	}

	public void afterDelete(ArrayList<PhotoModel> modles) {
		if (modles.size() > 0) {
			// Checked models are gathered first and removed in one step, since removing inside the
			// indexed loop would shift later items. Example: three photos with two checked leave
			// one, and the screen stays in delete mode.
			ArrayList<PhotoModel> deletes = new ArrayList<PhotoModel>();
			int size = modles.size();
			for (int i = 0; i < size; i++) {
				PhotoModel m = modles.get(i);
				if (modles.contains(m)) {
					if (m.isChecked()) {
						deletes.add(m);
					}
				}
			}
			modles.removeAll(deletes);
		}
		// Leaving delete mode when the list empties restores the bottom bar and hides the delete
		// marks.
		if (modles.size() == 0) {
			leftCancelEvent();
			getActivity().adapter.goneDeleteView();
		}
		setConfigStepEnnable(modles);
		getActivity().adapter.notifyDataSetChanged();
	}

	public void setConfigStepEnnable(ArrayList<PhotoModel> models) {
		boolean isEnnalbe = false;
		// The config button needs at least one online model, the opposite test from
		// setSavePicEnable.
		for (PhotoModel mode : models) {
			if (mode.isOnline()) {
				isEnnalbe = true;
				break;
			}
		}
		System.out.println("------------setFinishStep.............."
				+ isEnnalbe);
		getButtomLayout().configAppBt.setEnabled(isEnnalbe);

	}

	/**
	 * 直接发起事件
	 */
	public void configEventStep() {
		// This type pairing starts offline handling at once; otherwise any offline photo asks to
		// save first, and only an all-online list goes to the config dialog.
		if (getActivity().detailType == 13 && getActivity().estatePostType == 2) {
			getActivity().startOffline();
		} else {
			boolean haveOffline = false;
			for (PhotoModel mode : getActivity().models) {
				if (!mode.isOnline()) {
					haveOffline = true;
					break;
				}
			}
			if (haveOffline) {
				getActivity().savePicDialog();
			} else {
				// 直接发起
				getActivity().showConfigDialog();
			}
		}

	}

	public void saveEventStep() {
		getActivity().saveEventStep();
	}

}

/*
 * Shows the device's recent photos in a grid for PhotoSelectorActivty, whose intent extra
 * "limite_num" decides whether the adapter gets a selection limit. onAttach needs the host to be
 * both that activity and an IOnPhotoItemCheckedListener. onCreateView builds the adapter with an
 * empty list, then asks PhotoSelectorDomain for recent photos. reccentListener receives them,
 * re-checks those already in the host's selected collection, fills the adapter, scrolls to the
 * top, and closes the host through finishInVisible when no photo came back.
 */
package com.gartedor.lc.activity.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.gartedor.lc.R;
import com.gartedor.lc.activity.PhotoSelectorActivty;
import com.gartedor.lc.photo.activity.view.IOnPhotoItemCheckedListener;
import com.gartedor.lc.photo.activity.view.IOnPhotoItemClickListener;
import com.gartedor.lc.photo.activity.view.PhotoModel;
import com.gartedor.lc.photo.activity.view.PhotoSelectorAdapter;
import com.gartedor.lc.photo.controller.OnLocalReccentListener;
import com.gartedor.lc.photo.controller.PhotoSelectorDomain;
import com.gartario.libs.xutil.CommonUtils;
import com.gartario.libs.xutil.XLog;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorFragment extends Fragment implements IOnPhotoItemClickListener {
	private PhotoSelectorDomain photoSelectorDomain;
	private GridView gvPhotos;
	private PhotoSelectorAdapter photoAdapter;
	PhotoSelectorActivty mActivity ;
	IOnPhotoItemCheckedListener checkedListener;

	@Override
	public void onAttach(Activity activity) {
		try {
			super.onAttach(activity);
			checkedListener = (IOnPhotoItemCheckedListener) activity;
			mActivity=((PhotoSelectorActivty)activity);
		} catch (Exception e) {
			// Any exception here, including one from super.onAttach, is rethrown as
			// ClassCastException with this message.
			throw new ClassCastException(activity.toString()
					+ "must implement IOnPhotoItemCheckedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View mainView = inflater.inflate(R.layout.activity_photoselector, null);
		photoSelectorDomain = new PhotoSelectorDomain(
				mActivity.getApplicationContext());
		gvPhotos = (GridView) mainView.findViewById(R.id.gv_photos_ar);
		gvPhotos.setEmptyView(mainView.findViewById(R.id.pic_no));
		// -1 表示不限制可选数量
		if(mActivity.getIntent().getExtras().getInt("limite_num") == -1){
			photoAdapter = new PhotoSelectorAdapter(
					mActivity.getApplicationContext(),
					new ArrayList<PhotoModel>(),
					 CommonUtils.getWidthPixels(mActivity), checkedListener, this);
		}else{
			// With a limit, the adapter also receives the limit value and the host activity.
			photoAdapter = new PhotoSelectorAdapter(	
					mActivity.getApplicationContext(),
					new ArrayList<PhotoModel>(),
					 CommonUtils.getWidthPixels(mActivity), checkedListener, this,
					 mActivity.getIntent().getExtras().getInt("limite_num"),mActivity);
		}
		
		gvPhotos.setAdapter(photoAdapter);
		// reccentListener is a field initialiser, so it exists from construction and is non-null
		// by the time this request is made.
		photoSelectorDomain.getReccent(reccentListener);
		return mainView;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private OnLocalReccentListener reccentListener = new OnLocalReccentListener() {
		@Override
		public void onPhotoLoaded(List<PhotoModel> photos) {
			
			for(PhotoModel photo:photos)
			{
				// Checked state is restored from the host's selected collection, so photos picked
				// earlier keep their ticks when the grid reloads.
				if(mActivity.selected.contains(photo))
				{
					photo.setChecked(true);
				}
			}
			photoAdapter.update(photos);
			gvPhotos.smoothScrollToPosition(0);
			
			// This runs after the adapter update, so an empty result still clears the grid before
			// the host is closed.
			if(photos.size()==0)
			{
				mActivity.finishInVisible();
			}
		}
	};

	@Override
	public void onItemPhotoClick(int position) {
		XLog.iTag("evnet", "onItemCLickListener");
	}

	@Override
	public void onItemLongPhotoClick(int position) {
	}
}

package com.gartedor.lc.photo.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.gartedor.lc.R;
import com.gartedor.lc.activity.BaseActivity;
import com.gartedor.lc.photo.activity.view.PhotoModel;
import com.gartedor.lc.photo.activity.view.PhotoPreview;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 只读的大图预览：extras "photos"（ArrayList<PhotoModel>）和 "position"
 */
public class PhotoPreviewActivity extends BaseActivity {

	private ArrayList<PhotoModel> photos;

	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			// Returns 0 until photos arrive, so the pager shows nothing when the extra is missing.
			return photos == null ? 0 : photos.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Uses the application context, so pages do not hold this activity.
			PhotoPreview pv = new PhotoPreview(getApplicationContext());
			container.addView(pv);
			pv.loadImage(photos.get(position));
			return pv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem returned. isViewFromObject relies on the
			// two being identical.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photopreview);
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_base_app);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("photos")) {
			photos = (ArrayList<PhotoModel>) bundle.getSerializable("photos");
			viewPager.setAdapter(mPagerAdapter);
			// Position defaults to 0. The adapter is set first so setCurrentItem has a count to
			// aim at.
			viewPager.setCurrentItem(bundle.getInt("position", 0));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared image loader's pending tasks when leaving.
		ImageLoader.getInstance().stop();
	}
}

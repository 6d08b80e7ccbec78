/*
 * Shows a swipeable full-screen preview of a photo list passed in through the intent extras, lets
 * the user delete the photo on screen after a confirmation dialog, and hands the remaining list
 * back to the caller. The photos list and the current index are shared state. init fills them from
 * the extras, onPageSelected keeps current in step with the pager, and the delete handler edits
 * both before rebuilding the pages. The back key and both delete outcomes go through finishBack,
 * so the caller receives the list even when it is empty.
 */
package com.gartedor.lc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gartedor.lc.R;
import com.gartedor.lc.photo.activity.view.PhotoModel;
import com.gartedor.lc.photo.activity.view.PhotoPreview;
import com.gartedor.lc.util.SynchOnClick;
import com.gartario.libs.view.MMAlert;

import java.util.ArrayList;

public class PhotoPreviewFeedbackActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    private ArrayList<PhotoModel> photos;
    private int current;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // Zero before init has run or when no list arrived, so the pager shows nothing instead
            // of reading a null list.
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a fresh PhotoPreview added to the container, and that view is returned
            // as the page key, which is why isViewFromObject compares by identity.
            PhotoPreview pv = new PhotoPreview(PhotoPreviewFeedbackActivity.this.getApplicationContext());
            container.addView(pv);
            pv.loadImage(photos.get(position));
            pv.setOnClickListener(photoItemClickListener);
            return pv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    };
    private ImageView mIvDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_deletepic_layout);
        bindView();
        init(getIntent().getExtras());
    }

    private void bindView() {
        mIvDelete = findView(R.id.photo_manager_delete_icon);

        mViewPager = (ViewPager) findViewById(R.id.vp_base_app);
        // Keeps up to five pages on each side of the visible one alive, so nearby photos are not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(this);
        mIvDelete.setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    protected void init(Bundle bundle) {
        if (bundle != null) {
            // Only a bundle with a photos entry sets the adapter; otherwise the pager has no
            // adapter and stays empty. The position defaults to 0 when absent.
            if (bundle.containsKey("photos")) {
                photos = (ArrayList<PhotoModel>) bundle.getSerializable("photos");

                current = bundle.getInt("position", 0);
                bindData();
            }
        }
    }

    protected void bindData() {

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(current);
    }

    @Override
    public void onClick(View v) {
        if (SynchOnClick.doubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                finishBack();
                break;
            case R.id.photo_manager_delete_icon:
                showDilog();
                break;
        }
    }

    private void showDilog() {
        View picView = getLayoutInflater().inflate(R.layout.deletepic_alert_dialog, null);
        final Dialog picDialog = MMAlert.showAlert(this, picView);
        Button deleteBt = (Button) picView.findViewById(R.id.delete_alert_btn);
        deleteBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SynchOnClick.doubleClick()) {
                    return;
                }
                picDialog.cancel();
                // With more than one photo, the shown one is removed and the pager is rebuilt by
                // clearing its views and setting the adapter again, because notifyDataSetChanged
                // alone keeps attached pages under the default getItemPosition. Example: three
                // photos viewed at index 2 leave two photos, and current becomes 1.
                if (photos.size() > 1) {
                    photos.remove(current);
                    mViewPager.removeAllViews();
                    mPagerAdapter.notifyDataSetChanged();
                    mViewPager.setAdapter(mPagerAdapter);
                    mViewPager.invalidate();
                    // Moves back one page after the deletion, or stays on the first page. The new
                    // adapter already put the pager on page 0, so moving to page 0 selects no page
                    // and current is set here.
                    current = Math.max(current - 1, 0);
                    mViewPager.setCurrentItem(current);
                } else {
                    // Deleting the only photo leaves an empty list, which finishBack returns
                    // before closing.
                    photos.remove(0);
                    finishBack();
                }
            }
        });
        Button cancelBt = (Button) picView.findViewById(R.id.cancel_alert_btn);
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SynchOnClick.doubleClick()) {
                    return;
                }
                picDialog.cancel();
            }
        });
        picDialog.show();
    }

    private View.OnClickListener photoItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        this.current = position;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so the edited list is returned through finishBack. The event is
        // consumed, and other keys return false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishBack();
            return true;
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ImageLoader singleton's engine, which cancels its running load tasks for the
        // whole app, not just for this screen's pages.
        ImageLoader.getInstance().stop();

    }

    private void finishBack() {
        Bundle bundle = new Bundle();
        // The list goes back under the same photos key it arrived with, together with result code
        // 15.
        bundle.putSerializable("photos", photos);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(15, intent);
        finish();
    }
}

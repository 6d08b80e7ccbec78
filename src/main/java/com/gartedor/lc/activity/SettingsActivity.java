/*
 * Shows the signed-in customer's settings page: avatar, name, masked phone, product name and
 * operator status, plus links to related screens. Values first come from the local User record,
 * AppData and the shared data cache. Three server requests then refresh them, and every reply
 * arrives in onSuccess or onFailure, where the response type picks the branch. Pull-to-refresh and
 * message 1000 from HandlerThreadls both re-run the status request and the icon logic. A local
 * avatar file at userIconPath is shown first and uploaded when flagged as new; when the upload
 * listener's notifyDataChanged runs, the file is deleted, so later loads use the server path.
 */
package com.gartedor.lc.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.kong.PhoneOperatorsActivity;
import com.gartedor.lc.activity.kong.ShareActivity;
import com.gartedor.lc.db.User;
import com.gartedor.lc.feedback.UserIconUploadManager;
import com.gartedor.lc.http.Connectivity;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.DetailStatusRequestPro;
import com.gartedor.lc.http.protocol.ProductPro;
import com.gartedor.lc.http.protocol.UserMessageResponse;
import com.gartedor.lc.load.service.aidl.IUploadActivity;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.model.LoanOpHelper;
import com.gartedor.lc.model.LoanOperation;
import com.gartedor.lc.model.LoanOperationCollection;
import com.gartedor.lc.model.ProductBean;
import com.gartedor.lc.model.UploadFile;
import com.gartedor.lc.photo.activity.view.PhotoModel;
import com.gartedor.lc.util.BitmapTools;
import com.gartedor.lc.util.HandlerThreadls;
import com.gartedor.lc.util.LcUtils;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.CircleImageView;
import com.gartario.libs.xutil.CommonUtils;
import com.gartario.libs.xutil.ThreadUtil;

import java.io.File;
import java.util.ArrayList;

public class SettingsActivity extends BaseActivity implements HttpCallBack{

    private TextView mTvProductName;

    private TextView mTvClienterName;
    private TextView mTvClienterPhone;
    private TextView mTvOperatorStatus;
    private CircleImageView mIvClienterIcon;
    private ImageView mIvTitleRight;

    private User mUser;
    private String mUserName;

    private LoanOperation mOperation;
    private LoanOpHelper helper;
    private LoanOperationCollection mCollection;
    private PullToRefreshScrollView scrollView;
    /**
     * Fixed external-storage path of the chosen avatar. Whether a file exists here decides, in
     * setUserIcon, between showing and uploading it or asking the server.
     */
    public static String userIconPath = Environment.getExternalStorageDirectory()+"/gartarioCamera/upload/clienticon.jpg";
    /**
     * True lets a UserMessageResponse replace the avatar. It is cleared whenever a local file or
     * cached URL is already shown, so the server reply then only fills name and phone, unless no
     * icon path is stored.
     */
    private  boolean isUpdateUserIcon; //控制是否需要设置如图片

    /**
     * Set in onCreate and cleared by the first message 1000, so only later 1000 messages reload
     * the avatar.
     */
    private boolean isFrist; // 判断是否是第一次进入页面

    /**
     * Listener handed to UserIconUploadManager; created lazily by getUploadActivity and then
     * reused.
     */
    IUploadActivity uploadActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        helper = new LoanOpHelper();
        UserManager userManager = new UserManager(mContext);
        // mUser must be non-null from here on, because bindViews reads its gender for the
        // placeholder avatar.
        mUser = userManager.getUser(AppData.getUserId());
        mUserName = AppData.userName.get();
        bindViews();
        // The flags are set after bindViews and before setUserIcon, which may clear
        // isUpdateUserIcon at once when a local or cached icon exists.
        isUpdateUserIcon = true;
        isFrist = true;
        setUserIcon();
    }
    
    private void bindViews() {

        findView(R.id.setting_changeproduct_ll).setOnClickListener(this);
        findView(R.id.setting_invite_ll).setOnClickListener(this);
        findViewById(R.id.setting_operator_ll).setOnClickListener(this);
        findViewById(R.id.setting_servicehot_ll).setOnClickListener(this);
        findViewById(R.id.setting_feedback_ll).setOnClickListener(this);
        findViewById(R.id.client_manager_ll).setOnClickListener(this);
        findViewById(R.id.setting_help_ll).setOnClickListener(this);
        findViewById(R.id.client_data_ll).setOnClickListener(this);

        scrollView = (PullToRefreshScrollView)findViewById(R.id.scrollView1);
        // A pull reloads the avatar, re-requests the loan detail status and resets the product
        // name from the local user. The status reply ends the refresh animation in onSuccess or
        // onFailure.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //更新用户数据
                setUserIcon();
                getQdailyNetwork().getDetailsStatusMethod(
                        new HttpResonseHandler(SettingsActivity.this, new DetailStatusRequestPro()),
                        AppData.appLendRequestId.get());
                if(mUser!=null){
                    mTvProductName.setText(new ProductBean().getProduct(mUser.getProductName()));
                }
            }
        });
        mIvClienterIcon = findView(R.id.client_data_icon);
        int defaultIcon = mUser.getGender() == 2 ? R.drawable.mine_portrait_girl : R.drawable.mine_portrait_boy;
        mIvClienterIcon.setImageResource(defaultIcon);
        // Kept invisible until setUserIcon or a user-message reply has chosen the image; each of
        // those paths makes it visible.
        mIvClienterIcon.setVisibility(View.INVISIBLE);

        mTvClienterName = findView(R.id.client_data_name);
        mTvClienterPhone = findView(R.id.client_data_phone);
        
        

        //修改借款编号
        mIvTitleRight = findView(R.id.titleRightIV);
        mIvTitleRight.setOnClickListener(this);

        //更换产品
        mTvProductName = findView(R.id.productName);
        mTvOperatorStatus = (TextView) findViewById(R.id.statue);
        // Cached loan-operation list, read here for the product-change state check and read again
        // in initLoanOperation.
        mCollection = MyApplication.getDataCache().get(LoanOperationCollection.class);
        //注册
        HandlerThreadls.getInstance().regMsg(1000, operatorCallback);
        HandlerThreadls.getInstance().regMsg(1001, operatorCallback);
    }

    /**
     * Picks the avatar source. A local file at userIconPath wins and is uploaded when AppData
     * marks it as new and the connection is fast. Otherwise the stored icon URL is loaded through
     * Glide, falling back to the gender placeholder on error, and the user-message request is sent
     * so onSuccess can fill name, phone and possibly a newer icon.
     */
    @SuppressWarnings("deprecation")
    private void setUserIcon() {
        File f = new File(userIconPath);
        if(f.exists()){
        	isUpdateUserIcon = false;
            mIvClienterIcon.setImageBitmap(BitmapFactory.decodeFile(userIconPath));
            mIvClienterIcon.setVisibility(View.VISIBLE);
            if(AppData.haveNewUesrIcon.get()&&Connectivity.isConnectedFast(mContext)){
            	startUploadPicture(f);
            }
        }else{
            if(!TextUtils.isEmpty(AppData.userIconPath.get())){
            	Glide.with(this).load(AppData.userIconPath.get()).error(mUser.getGender() == 2 ? R.drawable.mine_portrait_girl : R.drawable.mine_portrait_boy).into(mIvClienterIcon);
                mIvClienterIcon.setVisibility(View.VISIBLE);
                isUpdateUserIcon = false;
            }
            getQdailyNetwork().getCustomerMyMessageMethod(new HttpResonseHandler(this, new UserMessageResponse()));
        }
    }
    
    @Override
    public void onHttpAgain() {

    }

    @Override
    public void findView() {
    }

    @Override
    public void onClick(View v) {
        // Clicks pass only when SynchOnClick.doubleClick() returns false; each id then opens a
        // screen or runs a helper.
        if (!SynchOnClick.doubleClick()) {
            switch (v.getId()) {
                case R.id.titleRightIV:
                    CommonUtils.xStartActivity(SettingsActivity.this, SettingChangeLoanNumActivity.class, null);
                    break;
                case R.id.client_data_ll:
                    CommonUtils.xStartActivity(SettingsActivity.this, ChoosePicDiologActivity.class, null);
                    break;
                case R.id.setting_operator_ll:
                    onOperatorClick();
                    break;
                case R.id.setting_changeproduct_ll:
                    // Collection states 3 and 4 block the switch with a toast. Otherwise the
                    // product list is fetched, and onSuccess decides whether ChangeProductActivity
                    // opens.
                    if (mCollection != null
                            && (mCollection.getState() == 3 || mCollection.getState() == 4)) {
                        showToast("借款申请审核中，不能更换产品");
                    } else {
                        showProgress();
                        getQdailyNetwork().getProductMethod(
                                new HttpResonseHandler(SettingsActivity.this, new ProductPro()));

                    }

                    break;
                case R.id.client_manager_ll://客户经理信息
                    CommonUtils.xStartActivity(SettingsActivity.this, SaleManagerActivity.class, null);
                    break;
                case R.id.setting_help_guide://使用技巧
                    Bundle bundle = new Bundle();
                    bundle.putInt("guide", 0);
                    CommonUtils.xStartActivity(SettingsActivity.this, GuidePageActivity.class,
                            bundle);
                    break;
                case R.id.setting_help_ll://帮助
                    CommonUtils.xStartActivity(SettingsActivity.this, HelpH5Activity.class, null);
                    break;
                case R.id.setting_servicehot_ll://服务热线
                    phoneNumClick();
                    break;
                case R.id.setting_feedback_ll://意见反馈
                    CommonUtils.xStartActivity(SettingsActivity.this, FeedBackActivity.class, null);
                    break;
                case R.id.setting_invite_ll://邀好友
                    CommonUtils.xStartActivity(SettingsActivity.this, ShareActivity.class, null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onSuccess(BaseResponse res, String url) {
        // closeProgress runs for every reply, though only the product request shows progress; the
        // runtime type of res then picks the branch.
        closeProgress();
        if (res instanceof ProductPro) {
            ProductPro pro = (ProductPro) res;
            // A count of 0 means no changes are left. With changes left, one or no items leaves
            // nothing to switch to, so the screen opens only for two or more items, tagged
            // from=1002.
            if (pro.bean.getCount() == 0) {
                showToast("很抱歉，您的更换机会已用完，不能再更换产品");
            } else {
                if (pro.bean.getItems().size() <= 1) {
                    showToast("无可更换产品");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 1002);
                    CommonUtils.xStartActivity(SettingsActivity.this, ChangeProductActivity.class, bundle);
                }
            }
        } else if (res instanceof DetailStatusRequestPro) {
            DetailStatusRequestPro pro = (DetailStatusRequestPro) res;
            // The operation list is cached only when it is non-empty, so an empty reply keeps the
            // previous cache. freshOperator then reads the status back from that cache.
            if (pro.op != null && pro.op.getItems() != null && pro.op.getItems().size() > 0) {
                MyApplication.getDataCache().save(pro.op);
                freshOperator();
            }
            // Ends the pull animation whether or not the list was cached.
            scrollView.onRefreshComplete();
        } else if(res instanceof UserMessageResponse){
            UserMessageResponse response = (UserMessageResponse) res;
            // The server icon is applied only when no local or cached icon was shown, or when no
            // icon URL is stored; an empty iconPath gives the gender placeholder instead.
            if(isUpdateUserIcon || TextUtils.isEmpty(AppData.userIconPath.get())){
                if(!TextUtils.isEmpty(response.iconPath)){
                    setUserIconFromHttp(response);
                }else{
                    int defaultIcon = mUser.getGender() == 2 ? R.drawable.mine_portrait_girl : R.drawable.mine_portrait_boy;
                    mIvClienterIcon.setImageResource(defaultIcon);
                }
                mIvClienterIcon.setVisibility(View.VISIBLE);
            }
            mTvClienterName.setText(response.customerName);
            mTvClienterPhone.setText(convertMobilePhone(String.valueOf(response.mobile)));
            // A changed name is written to AppData and mUserName, so the failure fallback and
            // message 1000 show the latest one.
            if(!mUserName.equals(response.customerName)){
            	AppData.userName.set(response.customerName);
            	mUserName = response.customerName;
            }
            
        }
    }

    @Override
    public void onFailure(int statusCode, String url, BaseResponse errorResponse) {
        // Product and status failures go to the base handler, and the status one also ends the
        // pull animation. A user-message failure rebuilds the header from the stored icon URL,
        // mUserName and the local user's mobile.
        closeProgress();
        if(errorResponse instanceof ProductPro){
            super.onFailure(statusCode, url, errorResponse);
        }else if(errorResponse instanceof DetailStatusRequestPro){
            scrollView.onRefreshComplete();
            super.onFailure(statusCode, url, errorResponse);
        }else if(errorResponse instanceof UserMessageResponse){
            if(!TextUtils.isEmpty(AppData.userIconPath.get())){
                Glide.with(this).load(AppData.userIconPath.get()).error(mUser.getGender() == 2 ? R.drawable.mine_portrait_girl : R.drawable.mine_portrait_boy).into(mIvClienterIcon);
            }else{
                int defaultIcon = mUser.getGender() == 2 ? R.drawable.mine_portrait_girl : R.drawable.mine_portrait_boy;
                mIvClienterIcon.setImageResource(defaultIcon);
            }
            mIvClienterIcon.setVisibility(View.VISIBLE);
            mTvClienterName.setText(mUserName);
            mTvClienterPhone.setText(convertMobilePhone(String.valueOf(mUser.getMobile())));
        }
    }

    @Override
    public void onFinish() {

    }

    /**
     * 点击运营商：状态为5或6时显示H5提示信息，否则进入运营商页面
     */
    private void onOperatorClick() {
        if (initLoanOperation() != null) {
            // getStatusText is called for the current status before any helper field is read.
            helper.getStatusText(mOperation.getDetailStatus());
            if (mOperation.getDetailStatus() == 6 || mOperation.getDetailStatus() == 5) {
                Intent intent = new Intent(this, H5MessageActivity.class);
                intent.putExtra("message", "您的" + mOperation.getDetailTypeName()
                        + helper.loanh5Message);
                intent.putExtra("status", mOperation.getDetailStatus());
                intent.putExtra("title", mOperation.getDetailTypeName());
                startActivity(intent);
            } else {
            	CommonUtils.xStartActivity(SettingsActivity.this, PhoneOperatorsActivity.class, null);
            }
        }
    }

    /**
     * Colours and labels the operator status from helper fields read after getStatusText has run
     * for the cached detail status. With no cached operator entry, the view is left as it is.
     */
    private void freshOperator() {
        if (initLoanOperation() != null) {
            helper.getStatusText(mOperation.getDetailStatus());
            mTvOperatorStatus.setBackgroundResource(helper.statusBackGround);
            mTvOperatorStatus.setTextColor(getResources().getColor(helper.statuscolor));
            mTvOperatorStatus.setText(helper.statusText);
        }
    }

    /**
     * Returns null when no LoanOperationCollection is cached, or the cached one holds no operator
     * (type 4) entry, and callers then do nothing. mOperation, first built as LoanOperation(4),
     * serves as the indexOf key. The matching entry from the cache then replaces it.
     */
    private LoanOperation initLoanOperation() {
        if (mOperation == null) {
            mOperation = new LoanOperation(4);
        }
        // Re-read on each call, so a status that onSuccess has just saved is seen by the next
        // freshOperator or click.
        mCollection = MyApplication.getDataCache().get(LoanOperationCollection.class);
        if (mCollection != null && mCollection.getItems().contains(mOperation)) {
            mOperation = mCollection.getItems().get(
                    mCollection.getItems().indexOf(mOperation));
            return mOperation;
        }
        return null;
    }

    /**
     * Handles the 1000 and 1001 messages registered in bindViews.
     */
    private Handler.Callback operatorCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            //用户信息成功响应后，在进行状态查询
            if (1000 == msg.what) {
                // Local user data fill the header at once; the status request then refreshes the
                // operator line when its reply arrives.
                if(mUser!=null){
                    mTvProductName.setText(new ProductBean().getProduct(mUser.getProductName()));
                    mTvClienterName.setText(mUserName);
                    mTvClienterPhone.setText(convertMobilePhone(String.valueOf(mUser.getMobile())));
                }
                freshOperator();
                // 查询订单信息
                getQdailyNetwork().getDetailsStatusMethod(
                        new HttpResonseHandler(SettingsActivity.this, new DetailStatusRequestPro()),
                        AppData.appLendRequestId.get());
                // The first 1000 only clears isFrist, since onCreate already ran setUserIcon.
                // Later ones reload the icon with isUpdateUserIcon false, so a server reply
                // changes the image only when no icon URL is stored.
                if(isFrist) isFrist = false;
                else{
                	isUpdateUserIcon = false;
                    setUserIcon();
                }
            }else if(1001 == msg.what) {
            	// Clearing the stored URL lets the next user-message reply set the icon even while
            	// isUpdateUserIcon is false.
            	AppData.userIconPath.set("");
            }
            return false;
        }
    };
    
    /**
     * 电话热线
     */
    public void phoneNumClick() {
        // ACTION_VIEW with a tel: URI opens the dialer on a fixed hotline number rather than
        // placing the call directly.
        Uri uri = Uri.parse("tel:4001234567");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }
    /**
     * 延时加载服务器返回的用户头像
     */
    private void setUserIconFromHttp(final UserMessageResponse response) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
            	int defaultIcon = mUser.getGender() == 2 ?  R.drawable.mine_portrait_girl : R.drawable.mine_portrait_boy;
            	if(!response.iconPath.startsWith("http")){
            		Glide.with(SettingsActivity.this).load("file://"+response.iconPath).error(defaultIcon).into(mIvClienterIcon);
            	}else{
            		Glide.with(SettingsActivity.this).load(response.iconPath).error(defaultIcon).into(mIvClienterIcon);
            	}
                AppData.userIconPath.set(response.iconPath);
            }
        }, 1);
    }
    
    /**
     * 启动上传
     */
    private void startUploadPicture(final File iconFile) {
        // Builds a one-entry upload list from userIconPath (iconFile is only checked for null) and
        // hands it to UserIconUploadManager together with the upload listener.
        if (null != iconFile) {
            PhotoModel model = new PhotoModel();
            model.setChecked(false);
            model.setOriginalPath(SettingsActivity.userIconPath);
            model.setOnline(false);

            
            
	        ArrayList<UploadFile> models = new ArrayList<UploadFile>();
	        long totalLength = 0;
	        UploadFile uploadFile = new UploadFile();
	        //判断文件是否在SD卡中
			boolean isSdCard = BitmapTools.checkFileSdCard(uploadFile, model);
			// When BitmapTools reports that the file is not on the SD card, the original path is
			// also kept as the temp path.
			if (!isSdCard) {
				uploadFile.setTempOriginalPath(model.getOriginalPath());
			}
            uploadFile.setFileLocPath(model.getOriginalPath());
            uploadFile.setFileLength(LcUtils.getFileSize(model.getOriginalPath()));
            String picFileName = model.getOriginalPath();
            totalLength += LcUtils.getFileSizeL(uploadFile.getFileLocPath());
            // The file name is the text after the last slash, e.g. clienticon.jpg for the default
            // userIconPath.
            uploadFile.setFileName(picFileName.substring(picFileName.lastIndexOf("/") + 1));
            models.add(uploadFile);

            if (models.size() >= 1) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("UPLOAD_DATA", models);
                bundle.putSerializable("totalLength", totalLength);
                // SUGGESID is fixed at 0 for an avatar upload.
                bundle.putLong("SUGGESID", 0l);
                if(uploadActivity == null)
                	getUploadActivity();
                new UserIconUploadManager().onStart(getApplicationContext(), bundle, uploadActivity);
            }
        }
    }

    private void getUploadActivity() {
        // A local listener with a null binder, in which only notifyDataChanged acts. It clears
        // haveNewUesrIcon and deletes the local file, so the next setUserIcon takes the server
        // branch instead of uploading again.
        uploadActivity = new IUploadActivity() {
            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void uploadFinishFile(String fielName, long suggessId) throws RemoteException {

            }

            @Override
            public void uploadError() throws RemoteException {

            }

            @Override
            public void setProgress(String path, int progre) throws RemoteException {

            }

            @Override
            public void notifyDataChanged() throws RemoteException {
            	AppData.haveNewUesrIcon.set(false);
            	File f = new File(userIconPath);
            	f.delete();
            }
        };
    }
    /**
     * 取消本页面的网络请求
     */
    @Override
    protected void onDestroy() {
    	HttpClientUtils.cancelRequests(mContext);
        // Also unregisters operatorCallback, so later 1000 and 1001 messages no longer reach this
        // destroyed screen.
        ThreadUtil.unRegMsg(operatorCallback);
        super.onDestroy();
    }
    
    /**
     * Keeps the first 3 and last 4 characters and stars the rest, so the length is unchanged:
     * 12345678901 gives 123****8901 and 12345678 gives 123*5678. Strings of 7 or fewer characters
     * come back unchanged, and an empty one comes back as an empty string.
     */
    private String convertMobilePhone(String phone) {
		String s = "";
		if (TextUtils.isEmpty(phone)) {
			return s;
		}

		StringBuffer m = new StringBuffer(phone);

		if (phone.length() > 7) {
			s = phone.substring(phone.length() - 4);
			 StringBuffer masked = new StringBuffer(phone.substring(0, 3));

			for (int i = 0; i < phone.length() - 7; i++) {
				masked.append("*");
			}
			masked.append(s);
			return masked.toString();
		}
		s = m.toString();
		return s;

	}
}

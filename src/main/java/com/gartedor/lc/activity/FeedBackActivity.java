/*
 * Collects a feedback text and optional photos, sends the text to the server, and then uploads the
 * photos against the returned suggestion id through a bound upload service. Submitting first
 * checks the length and posts the text. On success it stores suggesId and calls saveEventStep,
 * which either finishes or hands each photo not yet online to UploadService. The service reports
 * back through the uploadActivity binder callbacks, which forward to myHandler so that progress,
 * errors and completion are handled on the main thread. The photo list is shared by the grid
 * adapter, the camera, gallery and preview results, and the upload step. Text edits and photo
 * changes also queue messages that resize the scroll view.
 */
package com.gartedor.lc.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartedor.lc.R;
import com.gartedor.lc.http.Connectivity;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.FeedbackResponse;
import com.gartedor.lc.load.service.aidl.IUploadActivity;
import com.gartedor.lc.load.service.aidl.IUploadService;
import com.gartedor.lc.load.service.pic.UploadService;
import com.gartedor.lc.manager.PhotoSelectManger;
import com.gartedor.lc.model.UploadFile;
import com.gartedor.lc.photo.activity.view.IOnPhotoItemCheckedListener;
import com.gartedor.lc.photo.activity.view.IOnPhotoItemClickListener;
import com.gartedor.lc.photo.activity.view.PhotoModel;
import com.gartedor.lc.photo.activity.view.PhotoSelectedAdapter;
import com.gartedor.lc.util.BitmapTools;
import com.gartedor.lc.util.LcUtils;
import com.gartedor.lc.view.FeedbackGridview;
import com.gartedor.lc.view.MEditText;
import com.gartedor.lc.view.MyProgressDialog;
import com.gartedor.lc.view.submit.SubmitController;
import com.gartario.libs.view.MMAlert;
import com.gartario.libs.xutil.CommonUtils;
import com.gartario.libs.xutil.XLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener, HttpCallBack, IOnPhotoItemCheckedListener, IOnPhotoItemClickListener, SubmitController.SubmitListener {
    /**
     * Context used for the adapter, the connectivity check and cancelling this screen's HTTP
     * requests in onDestroy.
     */
    public Context mContext;
    private MEditText mEdtFeedbackText;
    LinearLayout.LayoutParams mSrollviewlp;

    /**
     * Length of the text just before each edit. afterTextChanged compares against it to decide
     * whether the scroll view grows or shrinks.
     */
    private int mTextLenth;

    private Button mBtnSubmit;
    private ScrollView mScrollView;

    /**
     * Watches the feedback field and reports through listener whether submitting is allowed, which
     * enables or disables the submit button.
     */
    private SubmitController controller = new SubmitController();

    private TextView mTvAdd;
    public FeedbackGridview gridView;
    public PhotoSelectedAdapter adapter;
    /**
     * The adapter shows this same list instance, picker results refill it in place, and the upload
     * step reads it. That is why it is cleared and refilled rather than reassigned.
     */
    public ArrayList<PhotoModel> models;
    /**
     * True from the first progress message until completion or error. onResume uses it to show the
     * progress dialog again after onPause dismissed it.
     */
    private boolean isUpload;
    MyProgressDialog progressDialog;
    /**
     * Kept so that onResume can restore the dialog at the last reported value.
     */
    private int proIndex;//上传的进度索引

    //上传service
    IUploadService uploadService;
    /**
     * 上传数据的错误消息
     */
    private final int UpError = 1;
    /**
     * 上传完成时的消息
     */
    private final int upFinish = 2;
    /**
     * 更新上传进度条
     */
    private final int UpProgress = 3;

    /**
     * Asks freshScrollViewHeight to grow the scroll view toward its content.
     */
    private final int UpScrollviewlage = 4;

    /**
     * Asks freshScrollViewHeight to shrink the scroll view.
     */
    private final int UpScrollviewsmall = 5;


    /**
     * Created on the main thread, so every message runs there. The upload callbacks and the text
     * watcher post here instead of touching views directly.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UpScrollviewlage:
                    freshScrollViewHeight(true);
                    break;
                case UpScrollviewsmall:
                    freshScrollViewHeight(false);
                    break;
                case UpError:
                    isUpload = false;
                    progressDialog.dismiss();
                    showToast("图片上传失败");
                    break;
                case upFinish:
                    isUpload = false;
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                    } finally {
                        // Cleared whether or not dismiss threw.
                        progressDialog = null;
                    }
                    showToast("感谢您的宝贵意见", 0);
                    finish();
                    break;
                case UpProgress:
                    // Each progress message sets isUpload, so a pause and resume in the middle of
                    // an upload restores the dialog.
                    isUpload = true;
                    proIndex = msg.arg1;
                    progressDialog.setProgress(proIndex);
                    break;
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Once bound, registers uploadActivity so the service can report progress, errors and
            // finished files back to this screen.
            uploadService = IUploadService.Stub.asInterface(service);
            try {
                uploadService.setUploadActivity(uploadActivity);
            } catch (RemoteException e) {
                XLog.iTag("UI", "onServiceConnected 失败");
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            uploadService = null;
        }
    };

    /**
     * Zero until the server accepts the text. Once it is positive, feedbankSubmit skips resending
     * the text and only runs the photo step again.
     */
    private long suggesId;

    /**
     * UploadService calls these methods through the binder, and they may arrive off the main
     * thread, so each one only forwards work to myHandler.
     */
    private IUploadActivity.Stub uploadActivity = new IUploadActivity.Stub() {

        @Override
        public void setProgress(String fileLoc, int progress) throws RemoteException {
            XLog.iTag("ui", "显示上传进度" + Math.abs(progress));
            Message proM = myHandler.obtainMessage();
            proM.what = UpProgress;
            // The sign is dropped so the dialog gets a non-negative value; for example, -40
            // becomes 40.
            proM.arg1 = Math.abs(progress);
            myHandler.sendMessage(proM);
        }

        @Override
        public void notifyDataChanged() throws RemoteException {
            // The service's finish notification ends the flow: the handler dismisses the dialog,
            // thanks the user and closes the screen.
            myHandler.sendEmptyMessage(upFinish);
        }

        @Override
        public void uploadError() throws RemoteException {
            myHandler.sendEmptyMessage(UpError);
        }

        // This matches an uploaded file back to its photo by local path and stores the server id.
        // Marking the photo online makes startUploadPicture skip it if submission runs again. The
        // id is narrowed from long to int. The list is read on the main thread, where it is
        // changed and, after onDestroy, nulled.
        @Override
        public void uploadFinishFile(final String fielPath, final long id) throws RemoteException {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (models == null) {
                        return;
                    }
                    for (PhotoModel mode : models) {
                        if (fielPath.equals(mode.getOriginalPath())) {
                            mode.setId((int) id);
                            mode.setOnline(true);
                        }
                    }
                }
            });
        }
    };

    /**
     * The adapter displays models directly and its built-in add tile is hidden, so photos are
     * added through tv_add_pic. The upload service is bound with BIND_AUTO_CREATE so it is created
     * if needed, and it is unbound in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mContext = this;
        gridView = (FeedbackGridview) findViewById(R.id.gv_photos_ar);
        models = new ArrayList<PhotoModel>();
        adapter = new PhotoSelectedAdapter(mContext, models, CommonUtils.getWidthPixels(FeedBackActivity.this), this, FeedBackActivity.this, this, 1L);
        adapter.setIsShowAdd(false);
        gridView.setAdapter(adapter);
        bindview();
        Intent service = new Intent(this, UploadService.class);
        bindService(service, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * onPause dismisses the dialog, so if an upload is still running the dialog is shown again at
     * the last reported progress.
     */
    @Override
    protected void onResume() {
        //绑定进度条
        if (isUpload) {
            progressDialog.setProgress(proIndex);
            progressDialog.show();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    public void bindview() {
        super.findView();
        mEdtFeedbackText = findView(R.id.et_feedback);
        mBtnSubmit = findView(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
        mEdtFeedbackText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Recorded before the edit so afterTextChanged can tell typing from deleting.
                mTextLenth = mEdtFeedbackText.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint appears whenever an edit leaves exactly 200 characters.
                if (mEdtFeedbackText.length() == 200) {
                    showToast("最多输入200个字哦~");
                }
                // A longer text grows the scroll view. Anything else, including a replacement of
                // equal length, shrinks it. Both run later through myHandler.
                if (mEdtFeedbackText.length() > mTextLenth) {
                    myHandler.sendEmptyMessage(UpScrollviewlage);
                } else {
                    myHandler.sendEmptyMessage(UpScrollviewsmall);
                }
            }
        });
        mEdtFeedbackText.setOnClickListener(this);

        controller.setSubmitListener(this);
        controller.addObserver(mEdtFeedbackText);
        // Sets the button state once before any text change, so it starts out matching the
        // controller.
        change(controller.canSubmit());
        mTvAdd = findView(R.id.tv_add_pic);
        mTvAdd.setOnClickListener(this);
        mScrollView = findView(R.id.feedback_scrollview);
    }

    @Override
    public void onClick(View v) {

        //选取图片入口
        if (v.getId() == R.id.camera_add_id || v.getId() == R.id.tv_add_pic) {
            mEdtFeedbackText.setCursorVisible(false);
            View view = getLayoutInflater().inflate(R.layout.mm_alert_dialog, null); // 获得自定义布局

            final Dialog mmDialog = MMAlert.showAlert(FeedBackActivity.this, view); //创建对话框
            Button cameraBt = (Button) view.findViewById(R.id.mm_alert_camera);
            cameraBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mmDialog.cancel();
                    adapter.goneDeleteView();
                    // Request code 1 is the one handled as the camera result in onActivityResult.
                    PhotoSelectManger.getInstance().startCamera(FeedBackActivity.this, 1);
                }
            });

            Button picBt = (Button) view.findViewById(R.id.mm_alert_pic);
            picBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    adapter.goneDeleteView();
                    PhotoSelectManger.getInstance().startPic(FeedBackActivity.this, models, 5);
                    mmDialog.cancel();
                }
            });

            Button cancelBt = (Button) view.findViewById(R.id.mm_alert_cancel);
            cancelBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mmDialog.cancel();
                }
            });

            mmDialog.show();
        }
        //提交反馈
        else if (v.getId() == R.id.btn_submit) {
            feedbankSubmit();
        }
        //手动输入框
        else if (v.getId() == R.id.et_feedback) {
            // Tapping the field brings back the cursor that the picker dialog or a submit hid.
            mEdtFeedbackText.setFocusable(true);
            mEdtFeedbackText.setCursorVisible(true);
        }
    }

    /**
     * Handles three results. Code 101 replaces the photo list from the gallery, 1 adds the photo
     * just taken, and 15 takes back the list from the preview screen if one is returned. Each case
     * then queues a scroll view resize.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //从相册选择图片返回
        if (requestCode == 101 && resultCode == RESULT_OK) {
            ArrayList<PhotoModel> models = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
            this.models.clear();
            this.models.addAll(0, models);
            for (PhotoModel mo : models) {
                // Entries whose path does not start with "http" are unchecked; the others keep
                // their state.
                if (!mo.getOriginalPath().startsWith("http")) {
                    mo.setChecked(false);
                }
            }
            adapter.notifyDataSetChanged();
            myHandler.sendEmptyMessage(UpScrollviewlage);
        }
        //拍照返回
        else if ((requestCode == 1 && resultCode == RESULT_OK)) {
            try {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setChecked(false);
                // The camera wrote to the file that PhotoSelectManger holds. This path is used
                // unless a rotated copy is saved.
                String filePath = PhotoSelectManger.getInstance().getOutCameraFile().getAbsolutePath();
                //照片有旋转角度时，先纠正方向再另存
                int orientation = PhotoUploadStartActivity.readPictureDegree(filePath);
                XLog.iTag("UI", "旋转角度 。。。。。。。。。" + orientation);
                // A non-zero orientation means the photo must be turned. A downscaled bitmap is
                // rotated and written as a new PNG under the app's external pic directory, named
                // by the current time in milliseconds.
                if (Math.abs(orientation) > 0) {
                    Bitmap map = BitmapTools.getSmallPic(filePath);
                    map = PhotoUploadStartActivity.rotaingImageView(orientation, map);
                    //创建目录
                    StringBuffer pathBuilder = new StringBuffer();
                    pathBuilder.append(Environment.getExternalStorageDirectory());
                    pathBuilder.append("/Android/data/");
                    pathBuilder.append(getPackageName()).append("/");
                    pathBuilder.append("pic").append("/");
                    String dirPath = pathBuilder.toString();
                    File file = new File(dirPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File outFile = new File(dirPath, System.currentTimeMillis() + ".png");
                    try (FileOutputStream out = new FileOutputStream(outFile)) {
                        map.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                        filePath = outFile.getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The bitmap is recycled even if writing failed. In that case filePath still
                    // points to the unrotated photo.
                    map.recycle();
                }

                photoModel.setOriginalPath(filePath);
                // Marked as not online so that startUploadPicture includes it.
                photoModel.setOnline(false);
                models.add(photoModel);
                PhotoSelectManger.getInstance().updateLauncherGallery(FeedBackActivity.this);
            } catch (Exception e) {
                // Any exception here shows a retry toast; the list is still refreshed below.
                showToast("获取图片失败，请重写拍照");
            }
            adapter.notifyDataSetChanged();
            myHandler.sendEmptyMessage(UpScrollviewlage);
        }
        //预览图片返回
        else if (requestCode == 15 && resultCode != RESULT_CANCELED) {
            // The preview may return without the "photos" extra, in which case the current list is
            // kept.
            if (data.getExtras().containsKey("photos")) {
                ArrayList<PhotoModel> models = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                this.models.clear();
                this.models.addAll(0, models);
                adapter.notifyDataSetChanged();
            }
            myHandler.sendEmptyMessage(UpScrollviewsmall);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the scroll view height from its own height and the bottom of its first child. Growing
     * picks the larger value and shrinking picks the smaller: with a 400 px view and content
     * ending at 520 px, growing gives 520 and shrinking gives 400. Either result is then capped at
     * the screen height minus the dimen_175_dip dimension. The layout params are fetched once and
     * reused.
     */
    private void freshScrollViewHeight(boolean islager) {
        if (mSrollviewlp == null)
            mSrollviewlp = (LinearLayout.LayoutParams) mScrollView.getLayoutParams();
        if (islager) {
            if (mScrollView.getHeight() < mScrollView.getChildAt(0).getBottom()) {
                mSrollviewlp.height = mScrollView.getChildAt(0).getBottom();
            } else {
                mSrollviewlp.height = mScrollView.getHeight();
            }
        } else {
            if (mScrollView.getHeight() < mScrollView.getChildAt(0).getBottom()) {
                mSrollviewlp.height = mScrollView.getHeight();
            } else {
                mSrollviewlp.height = mScrollView.getChildAt(0).getBottom();
            }
        }
        if (mSrollviewlp.height > CommonUtils.getHeightPixels(FeedBackActivity.this) - FeedBackActivity.this.getResources().getDimension(R.dimen.dimen_175_dip)) {
            mSrollviewlp.height = (int) (CommonUtils.getHeightPixels(FeedBackActivity.this) - FeedBackActivity.this.getResources().getDimension(R.dimen.dimen_175_dip));
        }
        mScrollView.setLayoutParams(mSrollviewlp);
    }

    // 反馈信息提交
    private void feedbankSubmit() {
        // With fewer than 10 characters, only a hint is shown and nothing is sent.
        if (mEdtFeedbackText.length() < 10) {
            showToast("最少要写10个字哦~");
        } else {
            mEdtFeedbackText.setCursorVisible(false);
            hideInputWindow();
            // A positive suggesId means the text was already accepted, so only the photo step runs
            // again.
            if (suggesId > 0) {
                saveEventStep(suggesId);
            } else {
                showProgress();
                // The result arrives in onSuccess or onFailure.
                getQdailyNetwork().addAppCustomerSuggestMethod(mEdtFeedbackText.getText().toString(),
                        new HttpResonseHandler(FeedBackActivity.this, new FeedbackResponse()));
            }
        }

    }

    private void hideInputWindow() {
        // peekDecorView returns null if the window has no decor yet; in that case there is no
        // keyboard to hide.
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onSuccess(BaseResponse res, String json) {
        closeProgress();
        // A FeedbackResponse carries the new id, and the text field is disabled once a positive id
        // arrives. If the id is not positive, the progress closes and nothing else happens. Any
        // other response type counts as a finished submission and closes the screen.
        if (res instanceof FeedbackResponse) {
            suggesId = ((FeedbackResponse) res).suggesId;
            XLog.dTag("qi", "suggesId==" + suggesId);
            if (suggesId > 0) {
                mEdtFeedbackText.setEnabled(false);
                saveEventStep(suggesId);
            }
        } else {
            showToast("提交成功", 0);
            finish();
        }
    }

    @Override
    public void onFailure(int error, String message, BaseResponse errorResponse) {
        super.onFailure(error, message, errorResponse);
        // Codes of 1000 and above get no toast here; only the base class's handling applies.
        if (error < 1000) {
            showToast("提交失败，请重新提交");
        }
        closeProgress();
    }

    @Override
    public void onFinish() {

    }

    @Override
    protected void onDestroy() {
        unbindService(serviceConnection);
        // The list is set to null here; a binder callback that arrives later finds it null on the
        // main thread and does nothing.
        if (models != null) {
            models.clear();
            models = null;
        }
        HttpClientUtils.cancelRequests(mContext);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(PhotoModel photoModel, CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onItemPhotoClick(int position) {
        // Opens the preview with the whole list and the tapped position. Request code 15 brings
        // its result back to onActivityResult.
        Bundle bun = new Bundle();
        bun.putSerializable("photos", models);
        bun.putInt("position", position);
        CommonUtils.xStartActivityForResult(this, PhotoPreviewFeedbackActivity.class, bun, 15);
    }

    @Override
    public void onItemLongPhotoClick(int position) {

    }

    /*反馈输入框内容改变监听事件*/
    @Override
    public void listener(boolean canSubmit) {
        change(canSubmit);
    }

    private void change(boolean canSubmit) {
        if (canSubmit) {
            mBtnSubmit.setEnabled(true);
        } else {
            mBtnSubmit.setEnabled(false);
        }
    }

    /**
     * 有图片时上传图片，否则直接结束反馈
     *
     * @param suggesId
     */
    public void saveEventStep(long suggesId) {
        // With no photos, the feedback is complete as soon as the text is accepted.
        if (models.size() >= 1) {
            startUpload(suggesId);
        } else {
            showToast("感谢您的宝贵意见", 0);
            finish();
        }
    }

    //上传相关
    public void startUpload(long suggesId) {
        // On a slow or missing connection nothing is uploaded. suggesId is kept, so a later submit
        // comes straight back here.
        if (!Connectivity.isConnectedFast(mContext)) {
            showToast("您的网络不给力，请在更好的网络环境下使用");
        } else {
            startUploadPicture(suggesId);
        }
    }

    /**
     * 上传照片
     */
    private void startUploadPicture(long suggesId) {
        // Builds one UploadFile per photo not yet online and passes them, their total size in
        // bytes and the suggestion id to UploadService. Photos that uploadFinishFile has already
        // marked online are skipped, so a retry sends only the rest. If every photo is online,
        // files stays empty and neither the dialog nor the service is started.
        ArrayList<UploadFile> files = new ArrayList<UploadFile>();
        long totalLength = 0;
        if (models.size() == 0) {
            return;
        }
        for (int i = 0; i < models.size(); i++) {
            PhotoModel model = models.get(i);
            if (!model.isOnline()) {
                UploadFile f = new UploadFile();
                boolean isSdCard = BitmapTools.checkFileSdCard(f, model);
                // When checkFileSdCard returns false, the original path is also recorded as the
                // temporary path.
                if (!isSdCard) {
                    f.setTempOriginalPath(model.getOriginalPath());
                }

                f.setFileLocPath(model.getOriginalPath());
                f.setFileLength(LcUtils.getFileSize(model.getOriginalPath()));
                f.setDetailType(30L);
                String path = model.getOriginalPath();
                totalLength += LcUtils.getFileSizeL(f.getFileLocPath());
                // The file name is the part after the last slash; for example,
                // "/sdcard/pic/123.png" gives "123.png".
                f.setFileName(path.substring(path.lastIndexOf("/") + 1));
                files.add(f);
            }
        }
        if (files.size() >= 1) {
            bindProgress();
            Bundle bundle = new Bundle();
            bundle.putSerializable("UPLOAD_DATA", files);
            bundle.putSerializable("totalLength", totalLength);
            bundle.putLong("SUGGESID", suggesId);
            bundle.putInt("rquestMode", 2);
            UploadService.invoke(this, bundle);
        }
    }

    public void bindProgress() {
        // Each upload gets a new non-cancelable dialog, so the user cannot dismiss it while the
        // service works. The handler updates and dismisses it.
        progressDialog = new MyProgressDialog(FeedBackActivity.this, R.style.Dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}

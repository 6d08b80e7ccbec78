/*
 * Shows the photos for one detail type in a grid, adds photos from the camera or the gallery,
 * uploads the ones not yet on the server through a bound UploadService, deletes checked server
 * photos, and submits the step. The models list is shared by the grid adapter, the Mediator that
 * enables the buttons, and the service callbacks. Service callbacks arrive on a binder thread and
 * are passed to myHandler, so the list and the progress dialog change only on the main thread.
 * Every HTTP reply comes back through onSuccess or onFailure and is handled by its response type.
 * An upload goes from startUpload to bindProgress, which builds the dialog, and then to
 * UploadService.invoke; the handler later closes that dialog.
 */
package com.gartedor.lc.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.http.Connectivity;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.PictureBody;
import com.gartedor.lc.http.UpParam;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.DeleteResponse;
import com.gartedor.lc.http.protocol.PicturesResponse;
import com.gartedor.lc.http.protocol.SumitPicResponse;
import com.gartedor.lc.http.protocol.UpdateModelStauts;
import com.gartedor.lc.load.service.aidl.IUploadActivity;
import com.gartedor.lc.load.service.aidl.IUploadService;
import com.gartedor.lc.load.service.pic.UploadService;
import com.gartedor.lc.manager.ItemCodeManager;
import com.gartedor.lc.manager.PhotoSelectManger;
import com.gartedor.lc.model.LoanDetail;
import com.gartedor.lc.model.PicturesNetBean;
import com.gartedor.lc.model.UploadFile;
import com.gartedor.lc.photo.activity.PhotoPreviewActivity;
import com.gartedor.lc.photo.activity.view.IOnPhotoItemCheckedListener;
import com.gartedor.lc.photo.activity.view.IOnPhotoItemClickListener;
import com.gartedor.lc.photo.activity.view.MBaseAdapter;
import com.gartedor.lc.photo.activity.view.PhotoModel;
import com.gartedor.lc.photo.activity.view.PhotoSelectedAdapter;
import com.gartedor.lc.util.BitmapTools;
import com.gartedor.lc.util.FristInDetailRequest;
import com.gartedor.lc.util.LcUtils;
import com.gartedor.lc.view.MyProgressDialog;
import com.gartedor.lc.view.PhotoButtom;
import com.gartedor.lc.view.PhotoManagerTopLayout;
import com.gartedor.lc.view.mediator.Mediator;
import com.gartario.libs.view.MMAlert;
import com.gartario.libs.view.MyAlertDialog;
import com.gartario.libs.xutil.CommonUtils;
import com.gartario.libs.xutil.ThreadUtil;
import com.gartario.libs.xutil.XLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 照片管理
 */
public class PhotoUploadStartActivity extends BaseActivity implements
        OnClickListener, HttpCallBack, IOnPhotoItemCheckedListener,
        IOnPhotoItemClickListener {

    private static final String TAG = PhotoUploadStartActivity.class.getSimpleName();

    /**
     * Holds both local photos (online false, path on the device) and server photos (online true,
     * URL path plus server id). The adapter gets this same object, so changes made in place show
     * after notifyDataSetChanged.
     */
    public ArrayList<PhotoModel> models;
    public PhotoSelectedAdapter adapter;
    public long detailType;
    PicturesResponse pic;
    LoanDetail loanDetail;
    /**
     * True from the moment an upload is handed to the service until the handler gets a finish or
     * error message; onResume reads it to show the progress dialog again.
     */
    private boolean isStartUpload;
    /**
     * 1 means photos are taken and sent online, 2 means the estate step is submitted offline; it
     * is set from the selector in explanationEstate and copied into each UploadFile.
     */
    public int estatePostType = 1;
    /**
     * The last progress value reported by the service; onResume reapplies it when the dialog is
     * shown again, and it is reset to 0 when an upload finishes.
     */
    private int proIndex;
    MyProgressDialog progressDialog;
    private int detailStatus;

    /**
     * Message codes that the service callbacks send to myHandler.
     */
    private final int UpError = 1;
    private final int upFinish = 2;
    private final int UpProgress = 3;
    /**
     * Created when the activity object is built, so it runs on the main thread; this is the only
     * place the upload callbacks touch the dialog and the Mediator.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Clears the upload flag so a later onResume does not show the dialog again. It
                // uses the dialog that bindProgress built for the current upload.
                case UpError:
                    isStartUpload = false;
                    progressDialog.dismiss();
                    showToast("图片上传失败");
                    break;
                case upFinish:
                    // After the service reports completion, the flag and progress are reset and
                    // both button states are worked out again from models, whose uploaded entries
                    // were marked online by uploadFinishFile.
                    isStartUpload = false;
                    proIndex = 0;
                    mediator.setConfigStepEnnable(models);
                    mediator.setSavePicEnable(models);
                    showToast("图片保存成功", 0);
                    try {
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                    } finally {
                        // Nulled in every case, so the next upload builds a new dialog in
                        // bindProgress and onPause skips the old one.
                        progressDialog = null;
                    }
                    break;
                case UpProgress:
                    // The value is saved as well as shown, so the dialog can show it again after a
                    // pause.
                    proIndex = msg.arg1;
                    progressDialog.setProgress(proIndex);
                    break;
                default:
                    break;
            }
        }
    };

    /** 上传发送消息 */
    private IUploadActivity.Stub uploadActivity = new IUploadActivity.Stub() {

        @Override
        public void setProgress(String fileLoc, int progress)
                throws RemoteException {
            // Runs on a binder thread, so the value goes through myHandler instead of touching the
            // dialog here; Math.abs turns a report such as -40 into 40.
            XLog.iTag("ui", "显示上传进度" + Math.abs(progress));
            Message proM = myHandler.obtainMessage();
            proM.what = UpProgress;
            proM.arg1 = Math.abs(progress);
            myHandler.sendMessage(proM);
        }

        @Override
        public void notifyDataChanged() throws RemoteException {
            // The service signals the end of an upload run here; the finish work is done on the
            // main thread by the handler.
            myHandler.sendEmptyMessage(upFinish);
        }

        @Override
        public void uploadError() throws RemoteException {
            // Routed through the handler so the dialog is dismissed on the main thread.
            myHandler.sendEmptyMessage(UpError);

        }

        @Override
        public void uploadFinishFile(final String fielPath, final long id)
                throws RemoteException {
            XLog.iTag("UI", "uploadFinishFile................id = " + id);
            // The list is read on the main thread, where it is changed and, after onDestroy,
            // nulled.
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (models == null) {
                        return;
                    }
                    for (PhotoModel mode : models) {
                        // Every model whose original path equals the reported path gets the server
                        // id and is marked online, so the next startUploadPicture skips it and
                        // startDelete sends its id to the server.
                        if (fielPath.equals(mode.getOriginalPath())) {
                            mode.setId((int) id);
                            mode.setOnline(true);
                        }
                    }
                }
            });
        }
    };

    IUploadService uploadService;
    /**
     * Connects this activity to UploadService so that the service can report progress and results
     * back.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is turned into the service interface; the connection is made after
            // bindService returns, not during onCreate.
            uploadService = IUploadService.Stub.asInterface(service);
            try {
                // Registers the callback stub with the service. If this throws, the failure is
                // only logged and no progress or finish callbacks arrive.
                uploadService.setUploadActivity(uploadActivity);
            } catch (RemoteException e) {
                XLog.iTag("UI", "onServiceConnected 失败");
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the service process goes away; a later reconnect sets it and registers
            // the stub again.
            uploadService = null;
        }
    };

    Mediator mediator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photomanager);
        MyApplication.getTimeService().startTime(this, PhotoUploadStartActivity.class);
        // Requires the launching Intent to carry extras; a missing "detailType" key reads as 0 and
        // falls to the default help page and the link header.
        detailType = getIntent().getExtras().getLong("detailType");
        loanDetail = MyApplication.getDataCache().get(LoanDetail.class);
        detailStatus = getIntent().getExtras().getInt("detailStatus");

        // The Mediator gets the activity, the status, the top layout and later the bottom layout;
        // init runs only once both layouts are attached.
        mediator = new Mediator();
        mediator.setActivity(this);
        mediator.detailStatus = detailStatus;
        PhotoManagerTopLayout rl = (PhotoManagerTopLayout) findViewById(R.id.public_title_bar);
        mediator.setTopLayout(rl);
        rl.setMediator(mediator);
        FristInDetailRequest fdr = new FristInDetailRequest();
        fdr.request(this, detailType);
        rl.setTitle(ItemCodeManager.getDetailTypeMap().get(detailType));
        gridView = (GridView) findViewById(R.id.gv_photos_ar);

        // A new empty list; server photos are added when the picture list reply reaches onSuccess.
        models = new ArrayList<PhotoModel>();
        adapter = new PhotoSelectedAdapter(mContext, models,
                CommonUtils.getWidthPixels(this), this, this, this, detailStatus);
        gridView.setAdapter(adapter);
        // Picks and inflates the header for this detail type; it runs once, because each ViewStub
        // can be inflated only once.
        initHanderText();
        Intent service = new Intent(this, UploadService.class);
        // BIND_AUTO_CREATE starts the service if needed; onDestroy unbinds it.
        bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);

        PhotoButtom pbLayout = ((PhotoButtom) findViewById(R.id.buttomlayout));
        pbLayout.setMessage(ItemCodeManager
                .getDetailTypeMap().get(detailType), detailType);
        mediator.setButtomLayout(pbLayout);
        pbLayout.setMediator(mediator);

        // Runs last because it uses the top and bottom layouts set above.
        mediator.init();


    }

    protected void onResume() {
        super.onResume();
    	System.out.println("-------------onResume = " + proIndex);
        // Shows the upload dialog again with the saved progress if an upload is still running,
        // since onPause dismissed it.
        if (isStartUpload) {
            progressDialog.setProgress(proIndex);
            progressDialog.show();
        }
        // The title bar back button uses the same exit path as the hardware back key.
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // 获取按下键值  
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 按下键是返回并且按下了  
            exitActivity();
            // Only the key-down event is consumed; this keeps the default back handling from
            // finishing the activity before exitActivity decides where to go.
            return true;

        }
        return super.dispatchKeyEvent(event);
    }

    public void exitActivity() {

        // When opened from a message, the activity returns to MainActivityGroup instead of
        // finishing. CLEAR_TOP removes the activities above an existing MainActivityGroup, this
        // one included, and SINGLE_TOP reuses that instance. The static page flag is set first on
        // both paths.
        boolean messageActStarted = getIntent().getExtras().getBoolean("messageActStarted");
        LoanNextTabActivity.currentPageChange = 1;
        if (messageActStarted) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivityGroup.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            ThreadUtil.sendMessage(8);
        } else
            finish();
    }

    public void savePicDialog() {
        MyAlertDialog.Builder mb = new MyAlertDialog.Builder(this);
        // An information dialog only; its confirm button just closes it.
        mb.createView(R.layout.alert_dialog)
                .setTitle(R.id.dialog_title, "提示")
                .setMessage(R.id.dialog_content, "请先保存照片，在确定上传")
                .setPositiveButton(R.id.dialog_confirm, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.cancel();
                            }
                        }).setPositiveButton(R.id.dialog_cancel, null, null);
        mb.build().show();
    }

    public void showConfigDialog() {
        MyAlertDialog.Builder mb = new MyAlertDialog.Builder(this);
        // Confirm sends the final submission through requestHttpComfig; "继续编辑" only closes the
        // dialog.
        mb.createView(R.layout.alert_dialog)
                .setTitle(R.id.dialog_title, "提示")
                .setMessage(R.id.dialog_content, "如果完成此次提交，审核结果之前不可以变更提交内容.")
                .setPositiveButton(R.id.dialog_confirm, "提交",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                requestHttpComfig();
                                dialog.cancel();
                            }

                        });
        mb.setNegativeButton(R.id.dialog_cancel, "继续编辑",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                });
        mb.build().show();
    }

    public void requestHttpComfig() {
        XLog.iTag("NET", "提交编辑");
        showProgress();
        // Only the estate step (13) with offline mode chosen (estatePostType 2) goes to
        // startOffline; every other case updates the model status, and onSuccess exits when the
        // UpdateModelStauts reply arrives.
        if (detailType == 13L && estatePostType == 2) {
            startOffline();
        } else {
            getQdailyNetwork().updateModelStatusMethod(detailType,
                    new HttpResonseHandler(this, new UpdateModelStauts()), MyApplication.getTimeService().photoUpPhoneTime);
        }
    }

    /** 保存照片-上传照片 */
    public void saveEventStep() {
        // An empty list does nothing; startUploadPicture then filters out photos already online.
        if (models.size() >= 1) {
            XLog.iTag("UI", "开始上传");
            startUpload();
        }

    }

    public void getPictures() {
        // The reply is handled in onSuccess, which appends one online model per server photo to
        // whatever models already holds.
        getQdailyNetwork().getPictureMethod(new HttpResonseHandler(this, new PicturesResponse()), detailType);
    }

    private String startHelp() {
        String url = "";
        // Maps the detail type to the help page name passed to getPublich5HttpUrl; for example 13
        // gives "house.jsp", and an unlisted type such as 15 gives "user_help.jsp".
        switch ((int) detailType) {
            case 10:
                url = "address.jsp";
                break;
            case 11:
                url = "work.jsp";
                break;
            case 12:
                url = "manage.jsp";
                break;
            case 13:
                url = "house.jsp";
                break;
            case 14:
                url = "manage_address.jsp";
                break;
            case 16:
                url = "married.jsp";
                break;
            case 17:
                url = "children.jsp";
                break;
            case 18:
                url = "social.jsp";
                break;
            case 19:
                url = "education.jsp";
                break;
            default:
                url = "user_help.jsp";
                break;
        }
        return url;
    }

    private void initHanderText() {
        // Types 9 and 15 get a fixed text header, 13 gets the online/offline selector, and every
        // other type gets a link to a help page.
        if (9L == detailType || 15L == detailType) {
            explanationText();
        } else if (detailType == 13L) {
            explanationEstate();
        } else {
            explanationLink();
        }
    }

    private void explanationText() {
        // head1, head2 and head3 are separate stubs, and only the one chosen by initHanderText is
        // inflated.
        ViewStub stub = (ViewStub) findViewById(R.id.head1);
        View head1 = stub.inflate();
        TextView tv1 = (TextView) head1
                .findViewById(R.id.photo_manager_guizhe_info);
        // Type 9 shows the ID-card notice; type 15 shows the general notice.
        if (9L == detailType) {
            tv1.setText(getResources().getString(R.string.photo_idNo_alert));
        } else {
            tv1.setText(getResources().getString(R.string.photo_other_alert));
        }
    }

    private void explanationLink() {
        ViewStub stub = (ViewStub) findViewById(R.id.head2);
        View head2 = stub.inflate();
        View helpLink = head2.findViewById(R.id.head2_layout);
        helpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the help page for this type in PhotoH5Activity, with the type's display
                // name plus "拍照说明" as the title.
                bundle.putString("baseUrl", HttpClientUtils.getPublich5HttpUrl(startHelp()));
                bundle.putString("title", ItemCodeManager.getDetailTypeMap().get(detailType)
                        + "拍照说明");
                CommonUtils.xStartActivity(PhotoUploadStartActivity.this, PhotoH5Activity.class, bundle);
            }
        });

    }

    private void explanationEstate() {
        ViewStub stub = (ViewStub) findViewById(R.id.head3);
        View head3 = stub.inflate();
        // Index 0 is online photo submission and index 1 is offline submission; the list click
        // handler sets estatePostType to match these indexes.
        final ArrayList<String> mPeroids = new ArrayList<String>();
        mPeroids.add("线上拍照提交");
        mPeroids.add("线下提交");
        final ImageView arrow = (ImageView) head3.findViewById(R.id.arrow);
        final TextView typeTv = (TextView) head3.findViewById(R.id.header3_up_type);
        // Status 8 only changes the label to the offline option here; estatePostType keeps its
        // value until the user picks from the list.
        if (detailStatus == 8) {
            typeTv.setText(mPeroids.get(1));
        } else {
            typeTv.setText(mPeroids.get(0));
        }
        final LinearLayout head3_listview_ll = (LinearLayout) head3.findViewById(R.id.head3_listview_ll);
        // Inflated without a parent; it is added to head3_listview_ll only while the selector is
        // open.
        final ListView mListView = (ListView) LayoutInflater.from(this).inflate(
                R.layout.listview_layout, null);
        final SelectAdapter mSelectAdapter = new SelectAdapter(this, mPeroids);
        final LinearLayout head3Of2 = (LinearLayout) findViewById(R.id.head2_layout);
        head3Of2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.head3_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The submission mode cannot be switched in statuses 2, 3 and 8, so the header
                // ignores taps in those statuses.
                if (detailStatus == 2
                        || detailStatus == 3
                        || detailStatus == 8) {// 这三个状态下不可切换提交方式
                    return;
                }
                // Whether the list is a child of the container is the open or closed state: a tap
                // removes it if it is attached and adds it if it is not, and the arrow icon
                // changes to match.
                if (head3_listview_ll.indexOfChild(mListView) != -1) {
                    head3_listview_ll.removeView(mListView);
                    arrow.setBackgroundResource(R.drawable.com_arrows_fold);
                } else {
                    arrow.setBackgroundResource(R.drawable.com_arrows_unfold);
                    head3_listview_ll.addView(mListView);
                    // The height is one 40dip row per option; with two options the list is 80dip
                    // high, converted to pixels by getDimension.
                    mListView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) (getResources().getDimension(R.dimen.dimen_40_dip) * mPeroids.size())));
                }

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an option always closes the list and records the index in the adapter.
                typeTv.setText(mPeroids.get(position));
                head3_listview_ll.removeView(mListView);
                arrow.setBackgroundResource(R.drawable.com_arrows_fold);
                mSelectAdapter.positionSelect = position;
                // Offline mode hides the grid, the help link and the save button, shows the
                // offline notice, and enables submit without requiring any photos.
                if (position == 1) {
                    estatePostType = 2;
                    head3Of2.setVisibility(View.GONE);
                    findViewById(R.id.photo_submit_offline_tv).setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    mediator.getButtomLayout().savePicBt.setVisibility(View.GONE);
                    mediator.getButtomLayout().configAppBt.setEnabled(true);
                } else {
                    // Online mode restores the views, and submit is enabled or disabled again from
                    // the current models.
                    estatePostType = 1;
                    mediator.getButtomLayout().setViewVisible();
                    head3Of2.setVisibility(View.VISIBLE);
                    findViewById(R.id.photo_submit_offline_tv).setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    mediator.setConfigStepEnnable(models);
                }
            }
        });

        findViewById(R.id.head2_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("baseUrl", HttpClientUtils.getPublich5HttpUrl(startHelp()));
                bundle.putString("title", ItemCodeManager.getDetailTypeMap().get(detailType)
                        + "拍照说明");
                CommonUtils.xStartActivity(PhotoUploadStartActivity.this, PhotoH5Activity.class, bundle);
            }
        });

        mListView.setAdapter(mSelectAdapter);
    }

    public GridView gridView;

    @Override
    public void onClick(View v) {
        // Only the add-photo cell is handled; it opens a three-button sheet with camera, gallery
        // and cancel.
        if (v.getId() == R.id.camera_add_id) {
            View view = getLayoutInflater().inflate(R.layout.mm_alert_dialog,
                    null);
            final Dialog mmDialog = MMAlert.showAlert(this, view);
            Button cameraBt = (Button) view.findViewById(R.id.mm_alert_camera);
            cameraBt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mmDialog.cancel();
                    adapter.goneDeleteView();
                    // Request code 1 is the one onActivityResult handles as a new camera shot.
                    PhotoSelectManger.getInstance().startCamera(
                            PhotoUploadStartActivity.this, 1);
                }
            });
            Button picBt = (Button) view.findViewById(R.id.mm_alert_pic);
            picBt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    adapter.goneDeleteView();
                    // The gallery gets the current list so that it can show what is already
                    // selected.
                    PhotoSelectManger.getInstance().startPic(
                            PhotoUploadStartActivity.this, models, -1);
                    mmDialog.cancel();
                }
            });

            Button cancelBt = (Button) view.findViewById(R.id.mm_alert_cancel);
            cancelBt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mmDialog.cancel();

                }
            });
            mmDialog.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In this branch the local models is the list returned by the picker, and it hides the
        // field of the same name.
        if (101 == requestCode
                && RESULT_OK == resultCode) {
            ArrayList<PhotoModel> models = (ArrayList<PhotoModel>) data
                    .getExtras().getSerializable("photos");
            // The field is refilled in place, not replaced, so the adapter, which holds the same
            // object, sees the new contents.
            this.models.clear();
            this.models.addAll(0, models);
            for (PhotoModel mo : models) {
                // Only local photos are unchecked; server photos, whose paths start with "http",
                // keep their check state.
                if (!mo.getOriginalPath().startsWith("http")) {
                    mo.setChecked(false);
                }
            }

        } else if (1 == requestCode
                && RESULT_OK == resultCode) {
            try {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setChecked(false);

                String filePath = PhotoSelectManger.getInstance()
                        .getOutCameraFile().getAbsolutePath();
                // Returns 0, 90, 180 or 270 from the EXIF data, so the rotate-and-copy step runs
                // only for a photo taken sideways or upside down.
                int orientation = readPictureDegree(filePath);
                XLog.iTag("UI", "旋转角度 。。。。。。。。。" + orientation);
                if (Math.abs(orientation) > 0) {
                    // The photo is first decoded through getSmallPic and then rotated, so the
                    // rotated copy is written from that decoded bitmap.
                    Bitmap map = BitmapTools.getSmallPic(filePath);
                    map = rotaingImageView(orientation, map);
                    StringBuffer sb = new StringBuffer();
                    sb.append(Environment.getExternalStorageDirectory());
                    sb.append("/Android/data/");
                    sb.append(getPackageName()).append("/");
                    sb.append("pic").append("/");
                    String dirPath = sb.toString();
                    File file = new File(dirPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The copy is named after the current time in milliseconds, in the pic folder
                    // under the app's external data directory.
                    File outFile = new File(dirPath, System
                            .currentTimeMillis()
                            + ".png");
                    try (FileOutputStream out = new FileOutputStream(outFile)) {
                        // PNG is lossless, so Android ignores the quality value of 90.
                        map.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                        // The path switches to the rotated copy only after a successful write; if
                        // the write fails, the photo keeps its original camera path.
                        filePath = outFile.getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The rotated bitmap is no longer needed after the write, so it is recycled on
                    // both the success and the failure path.
                    map.recycle();
                }

                // New camera photos start unchecked and local (online false), so the next upload
                // includes them.
                photoModel.setOriginalPath(filePath);
                photoModel.setOnline(false);
                models.add(photoModel);
                PhotoSelectManger.getInstance().updateLauncherGallery(this);
            } catch (Exception e) {
                // Any failure while reading or rotating the shot leaves models unchanged.
                showToast("获取图片失败，请重写拍照");
            }
        }
        // This runs for every result, including a cancel, so the save button and the grid always
        // match models.
        mediator.setSavePicEnable(models);

        adapter.notifyDataSetChanged();
        super.onActivityResult(requestCode, resultCode, data);

    }

    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        // A 90 degree turn swaps the sides; a 4000x3000 bitmap becomes 3000x4000 in the new bitmap
        // that createBitmap returns.
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    /**
     * 读取照片旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            // An unreadable file throws IOException, which is logged, and the method returns 0.
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                // A missing tag reads as ORIENTATION_NORMAL, and flipped or transposed
                // orientations also give 0, so those images are not rotated.
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    @Override
    public void onHttpAgain() {
    }

    @Override
    public void findView() {
    }

    @Override
    public void onCheckedChanged(PhotoModel photoModel, CompoundButton buttonView,
            boolean isChecked) {
        // The model keeps the check state that startDelete later reads; the top bar's color is
        // then worked out again from the list size.
        photoModel.setChecked(isChecked);
        mediator.changeTopTvColor(models.size());
    }

    @Override
    public void onItemPhotoClick(int position) {
        Bundle bun = new Bundle();
        // The whole list is passed with the tapped index, so the preview can page through all
        // photos starting at that one.
        bun.putSerializable("photos", models);
        bun.putInt("position", position);
        CommonUtils.xStartActivity(PhotoUploadStartActivity.this,
                PhotoPreviewActivity.class, bun);
    }

    @Override
    public void onItemLongPhotoClick(int position) {
    }

    @Override
    protected void onDestroy() {
        // Frees Glide's in-memory image cache along with the grid.
        Glide.get(mContext).clearMemory();
        // The service unbinds here, which pairs with bindService in onCreate. Models are nulled
        // afterwards; a file reported later finds them null on the main thread and is dropped.
        unbindService(serviceConnection);
        if (null != models) {
            models.clear();
            models = null;
        }
        super.onDestroy();
    }

    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    public void startDelete() {
        // 开始收集要删除的id
        StringBuilder sb = new StringBuilder();
        // Collects the server ids of photos that are both online and checked, separated by commas;
        // local photos have no server id and are not included.
        int size = models.size();
        for (int i = 0; i < size; i++) {
            PhotoModel mode = models.get(i);
            if (mode.isOnline() && mode.isChecked()) {
                sb.append(mode.getId()).append(",");
            }
        }
        String post = sb.toString();
        if (0 == post.length()) {// 还没上传到服务器
            mediator.afterDelete(models);
        } else {
            // Removes the trailing comma; ids 5 and 9 become "5,9," and then "5,9".
            if (post.endsWith(",")) {
                post = post.substring(0, post.length() - 1);
            }
            showProgress();
            // Server deletion finishes in onSuccess, where the DeleteResponse branch runs
            // afterDelete and updates the save button.
            getQdailyNetwork().deletePictureMethod(new HttpResonseHandler(this, new DeleteResponse()), post);
        }

    }

    public void showNetWorkSnail() {
        MyAlertDialog.Builder sb = new MyAlertDialog.Builder(mContext);
        sb.createView(R.layout.alert_dialog);

        sb.setTitle(R.id.dialog_title, "网络环境提示");
        // Shown only when the connection is not judged fast; "继续上传" starts the upload anyway and
        // "稍后上传" only closes the dialog.
        sb.setMessage(R.id.dialog_content, "当前网络环境不好，上传过程中可能出现上传图片时间较长或者上传图片失败问题。\n是否继续上传");
        sb.setPositiveButton(R.id.dialog_confirm, "继续上传",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startUploadPicture();
                        dialog.cancel();
                    }
                });
        sb.setNegativeButton(R.id.dialog_cancel, "稍后上传",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        sb.build().show();
    }

    /** 执行上传动作- */
    public void startUpload() {
        // A slow connection asks the user first; a fast one starts the upload at once.
        if (!Connectivity.isConnectedFast(mContext)) {
            showNetWorkSnail();
        } else {
            startUploadPicture();
        }
    }

    private void startUploadPicture() {
        ArrayList<UploadFile> files = new ArrayList<UploadFile>();

        long totalLength = 0;
        XLog.iTag("UI", "上传图片筛选之前的个数....." + models.size());
        // An empty list returns before any dialog or service call.
        if (0 == models.size()) {
            return;
        }
        for (int i = 0; i < models.size(); i++) {
            PhotoModel model = models.get(i);
            // Only photos not yet on the server are sent; uploaded photos are marked online in
            // uploadFinishFile, which keeps them from being sent again.
            if (!model.isOnline()) {
                UploadFile f = new UploadFile();
                f.setUploadType(estatePostType);
                // The call may fill in details of f from the model; when it returns false, the
                // original path is also stored as the temporary path.
                boolean isSdCard = BitmapTools.checkFileSdCard(f, model);
                if (!isSdCard) {
                    f.setTempOriginalPath(model.getOriginalPath());
                }
                f.setFileLocPath(model.getOriginalPath());
                f.setFileLength(LcUtils.getFileSize(model.getOriginalPath()));
                f.setDetailType(detailType);
                String path = model.getOriginalPath();
                // The total of all selected file sizes goes to the service with the batch.
                totalLength = totalLength + LcUtils.getFileSizeL(f.getFileLocPath());
                // The name is the part after the last slash, so "/a/b/img.png" gives "img.png"; a
                // path without a slash is used whole, because lastIndexOf returns -1.
                f.setFileName(path.substring(path.lastIndexOf("/") + 1));
                XLog.iTag(TAG, "path = " + f.getFileName());
                files.add(f);
            }
        }
        XLog.iTag("UI", "上传图片筛选之后的个数" + files.size());
        // If every photo is already online, nothing is sent and no dialog appears.
        if (files.size() >= 1) {
            bindProgress();
            Bundle bundle = new Bundle();
            bundle.putSerializable("UPLOAD_DATA", files);
            bundle.putSerializable("totalLength", totalLength);
            // Bundle keys are spelled as UploadService.invoke expects them, "rquestMode" included.
            bundle.putInt("rquestMode", 1);
            // Set before the service starts, so an onResume during the upload shows the dialog
            // again.
            isStartUpload = true;
            UploadService.invoke(this, bundle);
        }
    }

    public void startOffline() {
        this.showProgress();
        UpParam rp = new UpParam(mContext);
        PictureBody body = new PictureBody();
        // The offline submission sends only the request id, the detail type and uploadType 2,
        // which matches estatePostType 2; no photos are attached.
        body.appLendRequestId = AppData.appLendRequestId.get();
        body.annexType = detailType;
        body.uploadType = 2;
        rp.setBody(body);
        getQdailyNetwork().submitPictureMethod(mContext, new HttpResonseHandler(this, new SumitPicResponse()), rp);
    }

    public void bindProgress() {
        // A new non-cancelable dialog for each upload, so the back key cannot hide it while the
        // service runs; only the handler dismisses it.
        progressDialog = new MyProgressDialog(this, R.style.Dialog);
        progressDialog.setCancelable(false);
        /** 判断当前Activity是否被回收了 */
        if (!isFinishing()) {
            progressDialog.show();
        } else {
            // A finishing activity gets no dialog, which leaves progressDialog null.
            progressDialog = null;
        }
    }

    @Override
    protected void onPause() {
        // The dialog is dismissed before the window goes to the background; onResume shows it
        // again while isStartUpload is true.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onPause();
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onSuccess(BaseResponse res, String json) {
        // Closes the general progress indicator for every kind of reply before branching on the
        // response type.
        closeProgress();
        if (res instanceof PicturesResponse) {
            pic = (PicturesResponse) res;
            detailStatus = pic.detailStatus;
            if (null == models) {
                models = new ArrayList<PhotoModel>();
            }
            for (PicturesNetBean netBean : pic.bean) {
                PhotoModel mode = new PhotoModel();
                // Server paths are relative, so the base URL is added to both the full image and
                // the icon path.
                mode.setOriginalPath(HttpClientUtils.getBaseURL() + netBean.filePath);
                mode.setIconPath(HttpClientUtils.getBaseURL() + netBean.iconPath);
                mode.setId(netBean.Id);
                mode.setOnline(true);
                models.add(mode);
            }
            // The submit button state is worked out again now that server photos are in models.
            mediator.setConfigStepEnnable(models);
            adapter.notifyDataSetChanged();
        } else if (res instanceof DeleteResponse) {
            showToast("删除成功", 0);
            mediator.afterDelete(models);
            mediator.setSavePicEnable(models);
        } else if (res instanceof UpdateModelStauts) {
            // The status update ends the step; the activity exits and the toast confirms the
            // upload.
            exitActivity();
            showToast("上传成功", 0);
        } else if (res instanceof SumitPicResponse) {
            showToast("提交成功", 0);
            // Result code 101 is set before exiting, so the calling screen can see that the
            // offline submission succeeded.
            setResult(101);
            exitActivity();
        } else {
            showToast("此次提交成功", 0);
        }

    }

    @Override
    public void onFailure(int error, String message, BaseResponse errorResponse) {
        // Closes the progress indicator first, then leaves error reporting to BaseActivity.
        closeProgress();
        super.onFailure(error, message, errorResponse);
    }

    @Override
    public void onFinish() {

    }

    /**
     * Adapter for the two-row selector of the submission mode in the estate header.
     */
    class SelectAdapter extends MBaseAdapter<String> {
        /**
         * Index of the chosen option, set by the list's click handler; it starts at 0, the online
         * option.
         */
        private int positionSelect = 0;
        private LayoutInflater mInflater;

        public SelectAdapter(Context context, ArrayList<String> models) {
            super(context, models);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call, and convertView is not reused.
            View view = mInflater.inflate(R.layout.select_tv_item_photo, null);
            TextView mTextView = (TextView) view.findViewById(R.id.desc);
            mTextView.setText(models.get(position));

            return view;
        }
    }

}

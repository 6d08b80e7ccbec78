/*
 * Uploads a batch of image files in 256 KiB blocks, then asks the server to merge each file.
 * onStart must run first: it resets the shared part list and request map, chooses an UploadPicMode
 * or FeedbackMode from the bundle, and starts myAysncTask. That task splits every file into part
 * files on a background thread and then posts message 2. The handler queues every block on one
 * single-thread executor, so blocks go up one at a time in list order. When a file's last block
 * succeeds, message 1 queues a PictureUploadMode merge on a second single-thread executor. Any
 * block failure cancels every queued block and clears the lists.
 */
package com.gartedor.lc.load.service.pic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.gartedor.lc.http.Connectivity;
import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.load.service.aidl.IUploadActivity;
import com.gartedor.lc.load.service.pic.mode.FeedbackMode;
import com.gartedor.lc.load.service.pic.mode.UploadPicMode;
import com.gartedor.lc.model.UploadFile;
import com.gartedor.lc.util.LcUtils;
import com.gartedor.lc.util.LogSave;
import com.gartario.libs.xutil.XLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 文件上传管理对象
 * 
 */
public class UploadManager {
	/**
	 * Log lines carry the service's class name, not this class's.
	 */
	private String TAG = UploadService.class.getSimpleName();
	private ExecutorService singleThreadExecutor = Executors
			.newSingleThreadExecutor();
	private ExecutorService singleUninThreadExecutor = Executors
			.newSingleThreadExecutor();

	IUploadActivity aidl;
	/**
	 * Futures of the queued block uploads, held weakly and keyed by the Context given to onStart.
	 * cancelRequests uses this map to stop the batch.
	 */
	private Map<Context, List<WeakReference<Future<?>>>> requestMap;
	MyHandlerThread myHandler;
	/**
	 * Blocks not yet uploaded, in file order and then block order. The list shrinks as blocks
	 * succeed and is cleared on failure.
	 */
	public LinkedList<PicturePart> partList;
	/**
	 * 262144 bytes per block.
	 */
	public final static int BLOCK_SIZE = 256 * 1024;
	private int rquestMode;
	private final int requestUploadActivity = 1, requestFeedbackActivity = 2;
	UploadPicMode picMode;
	private Context mContext;

	public UploadManager() {

	}

	public void upLoadFinish() {
	}

	/**
	 * 开始一个Task
	 */
	@SuppressWarnings("unchecked")
	public void onStart(Context con, Bundle bun, IUploadActivity aidl) {
		requestMap = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();
		mContext = con;
		this.aidl = aidl;
		partList = new LinkedList<PicturePart>();
		// A value of 1 selects the picture-upload endpoints. Any other value selects the feedback
		// ones, which also need SUGGESID.
		rquestMode = bun.getInt("rquestMode");

		if (rquestMode == requestUploadActivity) {
			picMode = new UploadPicMode();
			picMode.uninUrl = "customerDetailsController/unionPictureMethod";
		} else {
			picMode = new FeedbackMode();
			picMode.uninUrl = "customerSuggestionController/doUnionPictureMethod";
			picMode.bussinessId = bun.getLong("SUGGESID");
		}
		picMode.uploadTotalfileLength = bun.getLong("totalLength");
		picMode.upfiles = (ArrayList<UploadFile>) bun
				.getSerializable("UPLOAD_DATA");
		// Without an UPLOAD_DATA list the start fails here, before any splitting.
		if (picMode.upfiles == null)
			throw new NullPointerException("请提供上传图片，谢谢");
		// The handler is created on the thread that calls onStart, so its messages are handled on
		// that thread.
		myHandler = new MyHandlerThread();
		new myAysncTask().execute();
	}

	/**
	 * 取消Request请求
	 * 
	 * @param context
	 * @param mayInterruptIfRunning
	 */
	public synchronized void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		// Must not run before onStart, which creates requestMap, partList and picMode. Futures
		// already collected are skipped, and running ones are interrupted when
		// mayInterruptIfRunning is true.
		List<WeakReference<Future<?>>> requestList = requestMap.get(context);
		if (requestList != null) {
			for (WeakReference<Future<?>> requestRef : requestList) {
				Future<?> request = requestRef.get();
				if (request != null) {
					request.cancel(mayInterruptIfRunning);
				}
			}
		}
		requestMap.remove(context);
		partList.clear();
		picMode.upfiles.clear();
	}

	@SuppressLint("HandlerLeak")
	class MyHandlerThread extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries the last block of a file, and the merge body is built from that
			// block.
			if (msg.what == 1) {
				LogSave.getInstance(mContext).writeLog("图片上传结束");
				XLog.iTag(TAG, "合并文件");
				PicturePart part = (PicturePart) msg.obj;
				PictureUploadMode mode = new PictureUploadMode(part, aidl,
						mContext, picMode.createUninJson(mContext, part),
						picMode.uninUrl);
				singleUninThreadExecutor.submit(mode);
			} else if (msg.what == 2) {
				LogSave.getInstance(mContext).writeLog("图片开始上传");
				// Holds the same lock as partLength and cancelRequests, so a block finishing or
				// failing on the upload thread cannot shrink the list while it is being submitted.
				synchronized (UploadManager.this) {
					List<WeakReference<Future<?>>> requestList = null;
					requestList = requestMap.get(mContext);
					// Submission order is execution order on the single thread. So each file's
					// last block, the one that triggers the merge, runs after that file's earlier
					// blocks.
					for (int i = 0; i < partList.size(); i++) {
						Future<?> request = singleThreadExecutor
								.submit(new UploadRunnable(partList.get(i), aidl));
						if (requestList == null) {
							requestList = new LinkedList<WeakReference<Future<?>>>();
							requestMap.put(mContext, requestList);
						}
						requestList.add(new WeakReference<Future<?>>(request));
					}
				}
			}

			super.handleMessage(msg);
		}

	}

	private class UploadMode {
		private String url;
		private PicturePart part;

		/**
		 * The block endpoint depends only on whether the mode equals the feedback value 2.
		 */
		public UploadMode(PicturePart part, int isUpDateUpload) {
			this.part = part;
			if (isUpDateUpload == requestFeedbackActivity)
				url = "customerSuggestionController/uploadSuggestFilesMethod";
			else
				url = "customerDetailsController/submitPictureMethod";
		}

		public byte[] getFileMode() throws UnsupportedEncodingException {
			return picMode.createPicToData(mContext, part);
		}

	}

	private class UploadRunnable implements Runnable {
		private PicturePart part;
		private IUploadActivity aidl;

		public UploadRunnable(PicturePart part, IUploadActivity activity) {
			this.part = part;
			this.aidl = activity;
		}

		@Override
		public void run() {
			UploadMode mode = new UploadMode(part, rquestMode);
			HttpURLConnection hc = null;
			try {
				XLog.iTag("uploadServier", "开始图片上传");
				URL url = new URL(HttpClientUtils.getAbsoluteUrl(mode.url));
				int timeOut;
				// Slower connections get a 25-second connect and read timeout instead of 15
				// seconds.
				if (Connectivity.isConnectedFast(mContext))
					timeOut = 15000;
				else
					timeOut = 25000;
				XLog.iTag("uploadServier", "开始图片上传" + "-------->" + "timeOut"
						+ "------>" + timeOut);
				hc = (HttpURLConnection) url.openConnection();
				hc.setConnectTimeout(timeOut);
				hc.setReadTimeout(timeOut);
				hc.setRequestMethod("POST");
				hc.setRequestProperty("Content-Type",
						"plain/text; charset=UTF-8");
				hc.setDoOutput(true);
				hc.setDoInput(true);
				hc.connect();
				byte[] data = mode.getFileMode();
				// A null body is turned into an exception so the general catch below reports the
				// error.
				if (data == null) {
					throw new Exception("创建上传图片失败");
				}
				OutputStream out = hc.getOutputStream();
				out.write(data);
				out.flush();
				out.close();

				int code = hc.getResponseCode(); // 获取响应码
				if (code == HttpURLConnection.HTTP_OK) {
					// 获取响应内容体
					InputStreamReader in = new InputStreamReader(
							hc.getInputStream());
					BufferedReader bufferedReader = new BufferedReader(in);
					StringBuffer strBuffer = new StringBuffer();
					String line;
					while ((line = bufferedReader.readLine()) != null) {
						strBuffer.append(line);
					}
					bufferedReader.close();
					in.close();
					String result = strBuffer.toString();
					BaseResponse res = new BaseResponse<BaseResponse>();
					res.parse(result.getBytes(), HttpClientUtils
							.getAbsoluteUrl("customerDetailsController/submitPictureMethod"));
					if (res.msgCode != 1) {
						uploadError();
						return;
					}
				} else {
					// Any status other than 200, or a 200 whose code is not 1, fails the whole
					// batch: all pending uploads are cancelled and the callback is told.
					uploadError();
					return;
				}

				// Under the shared lock, removes this block from partList and returns the bytes
				// still pending.
				float partL = partLength(part);

				deleteTempFile(part.filePath);

				// With 1000 bytes in total and 250 still pending this gives 75, the percent sent.
				int pro = (int) ((picMode.uploadTotalfileLength - partL) * 100.0 / picMode.uploadTotalfileLength);
				try {
					aidl.setProgress("", pro);
				} catch (android.os.RemoteException ex) {
					ex.printStackTrace();
				}
				// isupload marks a file's last block, so only then is the temporary original
				// deleted and the merge requested.
				if (part.isupload) {
					if (part.getUploadFile().getTempOriginalPath() != null) {
						File file = new File(part.getUploadFile()
								.getTempOriginalPath());
						file.delete();
					}
					Message o = new Message();
					o.obj = part;
					o.what = 1;
					myHandler.sendMessage(o);
				}
			} catch (ConnectTimeoutException e) {
				XLog.i("upload", "图片上传流ConnectTimeoutException");
				// 连接超时
				uploadError();
			} catch (java.net.ConnectException e) {
				XLog.i("upload", "图片上传流ConnectException");
				// 无法连接网络
				uploadError();
			} catch (java.net.MalformedURLException e) {
				XLog.i("upload", "图片上传流MalformedURLException");
				// 地址解析错误
				uploadError();
			} catch (IOException e) {
				XLog.i("upload", "图片上传流异常");
				// 异常
				uploadError();
			} catch (Exception e) {
				e.printStackTrace();
				uploadError();
			} finally {
				if (hc != null) {
					hc.disconnect();
				}
			}
		}

		/**
		 * Cancels the whole batch, including this running task, deletes this block's part file and
		 * tells the callback. A RemoteException from the callback leads to one more attempt.
		 */
		public void uploadError() {
			cancelRequests(mContext, true);
			try {
				deleteTempFile(part.filePath);
				aidl.uploadError();
			} catch (android.os.RemoteException ex) {
				ex.printStackTrace();
				try {
					aidl.uploadError();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		private void deleteTempFile(String filePath) {
			LcUtils.deleteFile(filePath);

		}

		private long partLength(PicturePart p) {
			synchronized (UploadManager.this) {
				partList.remove(p);
				long l = 0;
				for (PicturePart part : partList) {
					l += part.sise;
				}
				return l;
			}
		}

	}

	class myAysncTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			try {
				LocalFileSplit split = new LocalFileSplit();
				// One LocalFileSplit instance serves every file, because separatorFile resets its
				// fields on each call.
				for (int fileIndex = 0; fileIndex < picMode.upfiles.size(); fileIndex++) {
					UploadFile uploadFile = picMode.upfiles.get(fileIndex);
					LinkedList<PicturePart> splitList = split.separatorFile(uploadFile,
							BLOCK_SIZE);
					// A null list means a block could not be written, so the batch stops before
					// any upload starts.
					if (splitList == null) {
						cancelRequests(mContext, true);
						aidl.uploadError();
						return null;
					}
					for (int i = 0; i < splitList.size(); i++) {
						PicturePart p = splitList.get(i);
						p.fileName = uploadFile.getFileName();
						partList.add(p);
						// Only the last block of each file gets isupload. Only the last file is
						// flagged as ending the batch, which PictureUploadMode checks before
						// notifying.
						if (i == splitList.size() - 1)
							p.isupload = true;
					}
					if (fileIndex == picMode.upfiles.size() - 1)
						uploadFile.setEndFiles(true);
				}

				Message msg = myHandler.obtainMessage();
				msg.what = 2;
				myHandler.sendMessage(msg);

			} catch (Exception e) {
				// An exception here is only printed and message 2 is never sent, so nothing is
				// uploaded.
				e.printStackTrace();
			}
			return null;
		}

	}
}

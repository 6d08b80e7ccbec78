/*
 * Sends the merge request for one uploaded file and reports the result to the upload callback. run
 * posts the prepared JSON body to url through a SyncHttpClient, so the request and its handler
 * finish on the calling executor thread. The reply is parsed according to url: the details
 * endpoint yields an id, and any other url yields a picture id. A reply whose msgCode is not 1
 * reports an upload error. Otherwise the file's location and id are reported as finished, and the
 * data-changed notice follows only for the UploadFile flagged as the last of the batch.
 */
package com.gartedor.lc.load.service.pic;

import android.content.Context;
import android.os.RemoteException;

import com.gartario.libs.xutil.XLog;
import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.http.protocol.FeedbackUnionPictureMethodResponse;
import com.gartedor.lc.http.protocol.UnionPictureMethodResponse;
import com.gartedor.lc.load.service.aidl.IUploadActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class PictureUploadMode implements Runnable {

	PicturePart part;
	private IUploadActivity aidl;
	private Context mContext;
	private String body, url;
	private String TAG = PictureUploadMode.class.getSimpleName();

	public PictureUploadMode(PicturePart part, IUploadActivity aidl,
			Context context, String body, String url) {
		mContext = context;
		this.aidl = aidl;
		this.body = body;
		this.part = part;
		this.url = url;
	}

	@Override
	public void run() {
		SyncHttpClient client = new SyncHttpClient();
		XLog.dTag("NET_PIC", "NET_PIC   加密前的body:" + body);

		try {
			client.post(mContext, HttpClientUtils.getAbsoluteUrl(url),
					new StringEntity(body, "UTF-8"), "application/json",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							try {
								// The exact url string decides which response type is parsed.
								if (url.equals("customerDetailsController/unionPictureMethod")) {
									UnionPictureMethodResponse upm = new UnionPictureMethodResponse();
									upm.parse(response);
									if (upm.msgCode != 1) {
										aidl.uploadError();
										return;
									}
									aidl.uploadFinishFile(part.getUploadFile()
											.getFileLocPath(), upm.id);
									if (part.getUploadFile().isEndFiles())
										aidl.notifyDataChanged();
								} else {
									try {
										FeedbackUnionPictureMethodResponse upm = new FeedbackUnionPictureMethodResponse();
										upm.parse(response);
										if (upm.msgCode != 1) {
											aidl.uploadError();
											return;
										}
										// A missing picture id is reported as 0.
										if (upm.pictureId == null
												|| upm.pictureId.equals("")) {
											upm.pictureId = 0l;
										}
										aidl.uploadFinishFile(part
												.getUploadFile()
												.getFileLocPath(),
												upm.pictureId);
										if (part.getUploadFile().isEndFiles())
											aidl.notifyDataChanged();
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							XLog.iTag(TAG, "合并上传成功");

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							// A failed merge is logged and the callback told, as a merge whose
							// answer reports failure is.
							XLog.iTag(TAG, "合并上传失败" + statusCode
									+ part.fileName);
							try {
								aidl.uploadError();
							} catch (RemoteException ex) {
								ex.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			// Errors thrown while building the entity or posting are only logged, and the callback
			// is not told.
			XLog.iTag(TAG, "上传失败" + part.fileName);
			e.printStackTrace();
		}

	}

}

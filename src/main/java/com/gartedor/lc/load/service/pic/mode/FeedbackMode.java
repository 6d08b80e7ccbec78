/*
 * Overrides the two request builders of the base upload mode for feedback pictures.
 * createPicToData packs one picture with its feedback fields and location into a UTF-8 JSON byte
 * array. createUninJson builds a plain request that names the file under the feedback id, and
 * RSA-encrypts its body with the stored public key.
 */
package com.gartedor.lc.load.service.pic.mode;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.AppData;
import com.gartedor.lc.feedback.FeedbackPictureBody;
import com.gartedor.lc.http.ReqParam;
import com.gartedor.lc.http.UpParam;
import com.gartedor.lc.load.service.pic.PicturePart;
import com.gartario.libs.rsa.RSAUtils;
import com.gartario.libs.xutil.XLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 意见反馈上传接口
 */
public class FeedbackMode extends UploadPicMode {

	@Override
	public byte[] createPicToData(Context mContext, PicturePart part) {
		// Stays null, and is returned as null, when anything below throws.
		byte[] data = null;
		UpParam rp = new UpParam(mContext);
		FeedbackPictureBody body = new FeedbackPictureBody();
		try {
			body.type = 1;//文件上传类型,1-意见反馈
			body.fileType = (int) part.getUploadFile().getDetailType();  //	文件类型
			body.bussinessTableId = bussinessId;    //获取意见反馈服务器返回id
			body.fileName = part.fileName;
			body.fileNo = (int) part.part;   //当前文件序号，第几张
			try {
				// A missing picture file ends the method with null, so no payload is built.
				// Otherwise the whole file is read into memory.
				body.fileStream = getBytes(new FileInputStream(part.filePath));
			} catch (FileNotFoundException e) {
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			body.latitude = AppData.latitude; //纬度
			body.longitude = AppData.longitude;   // 经度
			rp.setBody(body);

			String r = JSON.toJSONString(rp);
			data = r.getBytes("UTF-8");
		} catch (Exception ex) {
		}
		return data;
	}

	@Override
	public String createUninJson(Context mContext, PicturePart part) {
		ReqParam rp = new ReqParam();
		// Feedback files send the fixed type 30 here, while the picture data sends the part's
		// detail type.
		rp.put2("fileType", 30);
		rp.put2("bussinessTableId", bussinessId);
		rp.put2("fileName", part.fileName);
		if (!TextUtils.isEmpty(rp.getBody())) {
			// With no public key the body cannot be encrypted, so null is returned in place of a
			// request.
			if (TextUtils.isEmpty(AppData.publicKey.get())) {
				return null;
			}
			try {
				String desBody = RSAUtils.encrypt(AppData.publicKey.get(),
						rp.getBody());
				rp.setBody(desBody);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			XLog.iTag("NET", "没有body体 ");
		}
		return JSON.toJSONString(rp);
	}
}

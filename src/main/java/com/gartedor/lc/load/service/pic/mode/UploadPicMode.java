/*
 * Builds the default picture-upload payloads for each PicturePart. createUninJson makes a JSON
 * request that announces the file, and createPicToData makes one that carries the file bytes and
 * the device location. Both wrap their body in UpParam and serialize it with fastjson. Subclasses
 * override these builders and reuse getBytes. The public fields are plain state, and bussinessId
 * is read by the subclasses.
 */
package com.gartedor.lc.load.service.pic.mode;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.AppData;
import com.gartedor.lc.http.PictureBody;
import com.gartedor.lc.http.UinBody;
import com.gartedor.lc.http.UpParam;
import com.gartedor.lc.load.service.pic.PicturePart;
import com.gartedor.lc.model.UploadFile;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;

public class UploadPicMode {

    /* 以什么方式上传图片 */
    public String uninUrl = "";

    /* 上传的业务母标识ID */
    public long bussinessId;

    /* 要上传的文件 */
    public ArrayList<UploadFile> upfiles;

    public long uploadTotalfileLength; // 上传总长度

    public String createUninJson(Context mContext, PicturePart part) {
        UpParam rp = new UpParam(mContext);
        UinBody body = new UinBody();
        body.appLendRequestId = AppData.appLendRequestId.get();
        body.annexType = part.getUploadFile().getDetailType();
        body.fileName = part.fileName;
        // Sends the part count of the whole UploadFile, not a count for this one part.
        body.fileCount = part.getUploadFile().getPartCount();
        rp.setBody(body);
        return JSON.toJSONString(rp);
    }

    public byte[] createPicToData(Context mContext, PicturePart part) {
        byte[] data = null;
        UpParam rp = new UpParam(mContext);
        PictureBody body = new PictureBody();
        try {
            body.appLendRequestId = AppData.appLendRequestId.get();
            body.annexType = part.getUploadFile().getDetailType();
            body.uploadType = part.getUploadFile().getUploadType();

            body.fileName = part.fileName;
            // Reads the entire file into memory. A missing file or a read error falls to the catch
            // below, and the method returns null.
            body.fileStream = getBytes(new FileInputStream(part.filePath));
            body.latitude = AppData.latitude;
            body.longitude = AppData.longitude;

            // Each request is sent as a single subsection. The part number goes in fileId and
            // part.sise in length.
            body.subsection = 1;
            body.fileId = (int) (part.part);
            body.length = part.sise;
            rp.setBody(body);
            String r = JSON.toJSONString(rp);
            data = r.getBytes("UTF-8");
        } catch (Exception ex) {
        }
        return data;
    }

    /**
     * 将FileInputStream转为byte[]
     */
    protected byte[] getBytes(FileInputStream stream) throws Exception {
        ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
        int data = 0;
        // Copies in 8192-byte chunks until read returns -1. A 20,000-byte file is read as 8192,
        // 8192 and 3616 bytes.
        byte[] buffer = new byte[8192];
        while ((data = stream.read(buffer)) != -1) {
            outputBuffer.write(buffer, 0, data);
        }
        stream.close();
        return outputBuffer.toByteArray();
    }

}

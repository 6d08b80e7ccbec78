/*
 * Plain data carried as the body of one part-upload request: the part's bytes, name and number,
 * record id and type codes, plus a short log text.
 */
package com.gartedor.lc.feedback;

import com.gartedor.lc.http.UinBody;

public class FeedbackPictureBody extends UinBody {


    public byte[] fileStream;  //文件流
    public String fileName;    //文件名
    public long bussinessTableId;//业务表id
    public int fileNo;//文件编号（初始值为0）

    public int type; //固定传1
    public int fileType;     //文件类型
    @Override
    public String toString() {
        return "文件ID = "+fileNo+"   fileType="+fileType+"  fileCount= "+fileCount;
    }


}

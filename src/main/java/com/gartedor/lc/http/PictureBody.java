/*
 * Adds file transfer fields to UinBody. toString prints fileId, fileCount and the inherited
 * fileName.
 */
package com.gartedor.lc.http;

/**
 * 上传图片参数
 *
 */
public class PictureBody extends UinBody {
     public int fileCount;
     public byte[] fileStream ;
     public int fileId;
     public long  length;
     public int subsection;
     public int uploadType;
     @Override
     public String toString() {
          return "文件ID = "+fileId+"   fileCount="+fileCount+"  fileName= "+fileName;
     }
}

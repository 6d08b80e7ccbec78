/*
 * Base of the reply parsers. It turns raw response bytes into a JSONObject and reads the common
 * code, msg, status and token fields, and subclasses override onParse, calling super first, to
 * read the body. parse(byte[], String) logs the URL and the reply text, then delegates to
 * parse(byte[]). Status 900 to 903 sets the login status to -1 and sends thread message 1, but
 * only while it is not already -1. msgCode 802 sends message 11.
 */
package com.gartedor.lc.http.protocol;

import android.text.TextUtils;

import com.gartedor.lc.AppData;
import com.gartedor.lc.util.LogSave;
import com.gartario.libs.xutil.ThreadUtil;
import com.gartario.libs.xutil.XLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class BaseResponse<T> {

    public int msgCode;
    public String msgDesc;
    public int status;

    private int modeType = 0;
    /**
     * Holds the object a subclass builds from the body. ChildReponseMode stores its Class here
     * first and replaces it only when a non-empty body is parsed.
     */
    public T modeObj;


    /**
     * 泛型类T的Class类型实例
     */
    protected Class<T> clazz;

    public BaseResponse() {

    }

    public BaseResponse(Class<T> clazz, int modeType, T modeObj) {
        this.clazz = clazz;
        this.modeType = modeType;
        this.modeObj = modeObj;
    }


    private String url;

    /**
     * Returns true only when the bytes decode to non-empty text and onParse finishes without
     * throwing. Empty input returns false with msgCode untouched. On any exception the reply is
     * written to the log, msgCode becomes -1 and msgDesc gets a network-failure message.
     */
    public final boolean parse(byte[] response) {


        boolean ret = false;

        try {

            String resS = new String(response, "UTF-8");

            if (!TextUtils.isEmpty(resS)) {
                JSONObject jobj = new JSONObject(resS);
                onParse(jobj);
                ret = true;
            }

        } catch (Exception e) {


            try {
                LogSave.getInstance().writeLog("BaseResponse.java   " + e.getMessage() + "                   " + new String(response, "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            msgCode = -1;
            msgDesc  = "您的网络不给力，请在更好的网络环境下使用";
            XLog.e(e);

        }

        return ret;
    }

    public final boolean parse(byte[] response,String url) {



        try {
            this.url = url;
            XLog.dTag("NET","请求的地址:"+url+"=======返回的数据："+new String(response, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        return parse(response);
    }

    protected void onParse(JSONObject jobjs) throws Exception {

        if(jobjs != null){

            if(!jobjs.isNull("code")){
                if(jobjs.has("code")){
                    // code is read as a string and then converted, so both 1 and "1" give msgCode
                    // 1. A non-numeric code throws, and parse reports failure.
                    msgCode =Integer.valueOf(jobjs.getString("code"));
                }
            }

            if(!jobjs.isNull("msg")){
                if(jobjs.has("msg")){
                    msgDesc = jobjs.getString("msg");
                }
            }

            if(!jobjs.isNull("status")) {
                if (jobjs.has("status")) {
                    status = jobjs.getInt("status");
                }
            }

            if(!jobjs.isNull("token")) {

                // An empty token leaves the stored one unchanged.
                if (jobjs.has("token")&& !TextUtils.isEmpty(jobjs.getString("token"))) {
                    AppData.token.set(jobjs.getString("token"));
                }

            }

            if(status == 902
                    && AppData.getLoginStatus() != -1
                    ){

                AppData.loginStatus.set(-1);

                ThreadUtil.sendMessage(1);

            }else if(status == 903
                    && AppData.getLoginStatus() != -1
                    ){

                AppData.loginStatus.set(-1);

                ThreadUtil.sendMessage(1);

            }else if(status == 904){
                // 904 不做处理
            }else if (status == 900
                    || status == 901){
                if( AppData.getLoginStatus() != -1 ) {
                    AppData.loginStatus.set(-1);
                    ThreadUtil.sendMessage(1);
                }
            }


            if (msgCode == 800) {
                // 800 不做处理
            } else if(msgCode == 801){
                // 801 不做处理
            }else if(msgCode == 802){
                // The server's msg text is replaced before message 11 is sent.
                msgDesc = "网络请求失败";
                ThreadUtil.sendMessage(11);
            }

        }
    }
}

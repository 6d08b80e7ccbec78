/*
 * Generic parser that uses fastjson to map the whole body into an instance of the class given at
 * construction, storing the result in modeObj.
 */
package com.gartedor.lc.http.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gartario.libs.xutil.XLog;

import org.json.JSONObject;

public class ChildReponseMode<T> extends BaseResponse {
    public ChildReponseMode(Class<T> clazz, int modeType) {
        super(clazz,modeType,clazz );
    }

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);

        // getString throws when body is missing, which makes parse fail. An empty string or "{}"
        // is only logged and leaves modeObj holding the Class object set by the constructor.
        // msgCode is not checked.
        String bodyS = jobj.getString("body");
        if(!TextUtils.isEmpty(bodyS) && !"{}".equals(bodyS)){
            JSONObject object = jobj.getJSONObject("body");
            modeObj = JSON.parseObject(object.toString(), clazz);
        }else if("{}".equals(bodyS)){
            XLog.eTag("ChildResonse", "body=\"\"");
        }else{
            XLog.eTag("ChildResonse", "返回数据为空");
        }

    }

}

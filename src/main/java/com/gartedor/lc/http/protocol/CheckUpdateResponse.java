/*
 * Reads the version, update status, memo and download URL from the body when msgCode is 1.
 */
package com.gartedor.lc.http.protocol;

import org.json.JSONObject;

public class CheckUpdateResponse extends BaseResponse {

    public String version; //Android当前最新版本号
    public int status; //版本更新状态 0-都不提示 1-提示升级 2-强制升级
    public String memo;
    public String url; //Android下载地址

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);

        if (msgCode == 1) {

            if (jobj.has("body")) {

                JSONObject object = jobj.getJSONObject("body");
                version = object.getString("version");
                // This status field hides the base one, so the base field keeps the top-level
                // value and this one takes the body's. There are no has checks, so a missing key
                // throws and parse returns false with msgCode -1.
                status = object.getInt("status");
                memo = object.getString("memo");
                url = object.getString("url");
            }

        }

    }
}

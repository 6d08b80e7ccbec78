/*
 * Holds a CommData header, an IconBody body and a login token for one request. The constructor
 * takes the header's device id and version from the Context, sets type 3, and copies the stored
 * AppData token. The body is attached with setIconBody and read back with getBody.
 */
package com.gartedor.lc.http;

import android.content.Context;
import android.text.TextUtils;

import com.gartedor.lc.AppData;
import com.gartedor.lc.model.IconBody;
import com.gartario.libs.http.post.CommData;
import com.gartario.libs.xutil.Util;

public class HeatParam {

    private CommData comm;
    // 请求参数列表
    private IconBody body;
    private String token;

    public IconBody getBody() {
        return body;
    }

    public void setIconBody(IconBody body) {
        this.body = body;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public HeatParam(Context con){
        if (comm == null) {
            comm = new CommData();
        }
        comm.setPid(Util.getIMEI(con));
        comm.setType(3);
        comm.setVersion(Util.getVersionName(con));

        // With no stored token, or an empty one, the token field is left null instead of being
        // set.
        if (!TextUtils.isEmpty(AppData.token.get())) {
            setToken(AppData.token.get());
        }

    }

    public CommData getComm() {
        return comm;
    }

    public void setComm(CommData comm) {
        this.comm = comm;
    }

    @Override
    public String toString() {
        return "1";
    }
}

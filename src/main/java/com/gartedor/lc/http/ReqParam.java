/*
 * Holds a request's CommData header, its token, and a body that can be set as a finished string or
 * built key by key in a map. observer runs inside getBody and turns the map into JSON in body,
 * then drops the map. Entries put after that start a fresh map, and the next getBody replaces the
 * body rather than merging with it. setBody also drops the map, so a string set directly is not
 * overwritten.
 */
package com.gartedor.lc.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.AppData;
import com.gartario.libs.http.post.CommData;

import java.util.HashMap;
import java.util.Map;

public class ReqParam {

    // 请求头
    private CommData comm;
    // 请求参数列表
    private String body;
    private Map<String, Object> bodyMap;
    private String token = "";

    public ReqParam() {

        if (comm == null) {
            comm = new CommData();
        }
        // The header uses the stored imei and version name, so unlike the other param classes it
        // needs no Context.
        comm.setPid(AppData.imei);
        comm.setType(3);
        comm.setVersion(AppData.versionName.get());

        if (!TextUtils.isEmpty(AppData.token.get())) {
            setToken(AppData.token.get());
        }

    }

    public String getBody() {
        observer();
        return body;
    }

    public void setBody(String body) {
        this.body = body;
        bodyMap = null;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Map<String, Object> getBodyMap() {
        return bodyMap;
    }

    public CommData getComm() {
        return comm;
    }

    public void setComm(CommData comm) {
        this.comm = comm;

    }

    public void put(String key, Object value) {
        if (bodyMap == null) {
            bodyMap = new HashMap<String, Object>();
            // 添加位置信息
            bodyMap.put("longitude", AppData.longitude+"");
            bodyMap.put("latitude", AppData.latitude+"");
            bodyMap.put("address", AppData.address);

        }
        bodyMap.put(key, value);

    }

    /**
     * Same as put, but the location fields are not added when the map is first created.
     */
    public void put2(String key, Object value) {
        if (bodyMap == null) {
            bodyMap = new HashMap<String, Object>();

        }
        bodyMap.put(key, value);
    }

    public void observer() {
        if (bodyMap != null) {

            body = JSON.toJSONString(bodyMap);

			 bodyMap = null;
            
        }

    }

    @Override
    public String toString() {
        return "1";
    }

}

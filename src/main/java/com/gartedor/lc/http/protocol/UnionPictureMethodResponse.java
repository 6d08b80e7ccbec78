package com.gartedor.lc.http.protocol;

import org.json.JSONObject;

/**
 * 图片合并结果：图片 ID（body.id，或 body.pictureId）
 */
public class UnionPictureMethodResponse extends BaseResponse {

    public long id;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if (msgCode == 1) {
            JSONObject object = jobj.getJSONObject("body");
            id = object.has("id") ? object.getLong("id") : object.optLong("pictureId");
        }
    }
}

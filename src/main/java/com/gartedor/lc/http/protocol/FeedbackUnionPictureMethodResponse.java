/*
 * Reads a picture id from the body of a reply whose msgCode is 1.
 */
package com.gartedor.lc.http.protocol;

import org.json.JSONObject;

public class FeedbackUnionPictureMethodResponse  extends BaseResponse {

    /**
     * A boxed Long, so it stays null rather than 0 when the body has no pictureId.
     */
    public Long pictureId;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);

        if(msgCode ==1){
            JSONObject object = jobj.getJSONObject("body");
            if(object.has("pictureId")) {
                pictureId = object.getLong("pictureId");
            }
        }

    }
}

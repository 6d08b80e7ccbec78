/*
 * Reads only the common code, msg, status and token, and never examines the body.
 */
package com.gartedor.lc.http.protocol;

import org.json.JSONObject;

public class DeleteResponse extends BaseResponse {

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);

    }

}

/*
 * Adds nothing to the base parsing, so only code, msg, status and token are read from the reply.
 */
package com.gartedor.lc.http.protocol;

import org.json.JSONObject;

public class CheckRegisVerifyResponse  extends BaseResponse {
    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
    }
}

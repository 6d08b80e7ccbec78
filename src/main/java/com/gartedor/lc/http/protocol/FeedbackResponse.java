/*
 * Reads the id of a submitted suggestion from the body, without checking msgCode.
 */
package com.gartedor.lc.http.protocol;

import org.json.JSONObject;

public class FeedbackResponse extends BaseResponse {

        public long suggesId;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);

        if (!jobj.isNull("body")) {
            if (jobj.has("body")) {
                JSONObject job = jobj.getJSONObject("body");

                // The body key is suggestId. suggesId stays 0 when that key is absent or null.
                if (!job.isNull("suggestId")) {
                    if (job.has("suggestId")) {

                        suggesId = job.getLong("suggestId");
                    }
                }

            }
        }

    }

}

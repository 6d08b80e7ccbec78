/*
 * Reads a public key string and a user id from the body whatever msgCode is, and the id goes
 * straight into AppData.
 */
package com.gartedor.lc.http.protocol;

import com.gartedor.lc.AppData;

import org.json.JSONObject;

public class CommResponse extends BaseResponse {

    /**
     * Stays empty when the body carries no puKey.
     */
    public String pukey = "";


    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);

        // isNull is also true for a missing key, so passing it already implies that has is true.
        if (!jobj.isNull("body")) {
            if (jobj.has("body")) {
                JSONObject job = jobj.getJSONObject("body");

                if (!job.isNull("puKey")) {
                    if (job.has("puKey")) {
                        pukey = job.getString("puKey");
                    }
                }

                if (!job.isNull("userId")) {
                    if (job.has("userId")) {
                        AppData.setUserId(job.getLong("userId"));
                    }
                }

            }
        }

    }
}

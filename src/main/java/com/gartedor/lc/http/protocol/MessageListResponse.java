/*
 * Reads a message total and a list of MessageList entries from the body when msgCode is 1.
 */
package com.gartedor.lc.http.protocol;

import com.gartedor.lc.model.MessageList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListResponse extends BaseResponse {
    public int total;
    /**
     * Starts empty and stays empty when the body or items is missing.
     */
    public ArrayList<MessageList> lists = new ArrayList<>();

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);

        if (msgCode == 1) {
            if (jobj.has("body")) {
                try {
                    JSONObject object = jobj.getJSONObject("body");
                    // total has no has check. If it is missing, the catch below swallows the error
                    // and no items are read.
                    total = object.getInt("total");
                    if (object.has("items")) {
                        JSONArray ars = object.getJSONArray("items");
                        // Each element needs context, mid, createTime and isRead. One failing
                        // element stops the loop, keeping only the entries added before it.
                        for (int i = 0; i < ars.length(); i++) {
                            JSONObject jo = ars.getJSONObject(i);
                            MessageList list = new MessageList();
                            list.context = jo.getString("context");
                            list.mid = jo.getLong("mid");
                            list.createTime = jo.getLong("createTime");
                            list.isRead = jo.getInt("isRead");
                            lists.add(list);
                        }
                    }
                } catch (Exception e) {
                }

            }

        }

    }
}

package com.gartedor.lc.http.protocol;

import org.json.JSONObject;

/**
 * 资料提交（更新资料状态）的应答，只需要基类的 code/msg
 */
public class UpdateModelStauts extends BaseResponse {

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
    }
}

package com.zenrivia.androidx.network;

import com.zenrivia.androidx.utils.GsonUtil;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RetrofitUtil {

    /**
     * The parameters as one JSON object body.
     */
    public static RequestBody createJsonRequest(Map map) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtil.getInstance().getGson().toJson(map));
    }
}

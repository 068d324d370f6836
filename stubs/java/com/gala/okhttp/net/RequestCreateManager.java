// Stand-in for the maker's network library (not served by any registry): hands on to OkHttp (okhttp3).
package com.gala.okhttp.net;

import gala.okhttp3.Request;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestCreateManager {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static Request createPostRequest(String url, String json) {
        return new Request(new okhttp3.Request.Builder().url(url).post(RequestBody.create(json, JSON)).build());
    }
}

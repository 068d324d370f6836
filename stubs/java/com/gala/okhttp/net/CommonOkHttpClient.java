// Stand-in for the maker's network library (not served by any registry): hands on to OkHttp (okhttp3)
// through one shared OkHttpClient.
package com.gala.okhttp.net;

import java.io.IOException;

import gala.okhttp3.Request;
import gala.okhttp3.Response;
import okhttp3.OkHttpClient;

public class CommonOkHttpClient {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 同步请求，需在子线程调用
     */
    public static Response execute(Request request) throws IOException {
        return new Response(client.newCall(request.delegate()).execute());
    }
}

// Stand-in for the maker's network library (not served by any registry): hands on to OkHttp (okhttp3).
package gala.okhttp3;

import java.io.Closeable;

public class Response implements Closeable {
    private final okhttp3.Response delegate;

    public Response(okhttp3.Response delegate) {
        this.delegate = delegate;
    }

    public ResponseBody body() {
        okhttp3.ResponseBody body = delegate.body();
        return body == null ? null : new ResponseBody(body);
    }

    @Override
    public void close() {
        delegate.close();
    }
}

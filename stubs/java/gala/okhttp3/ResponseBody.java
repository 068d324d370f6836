// Stand-in for the maker's network library (not served by any registry): hands on to OkHttp (okhttp3).
package gala.okhttp3;

import java.io.IOException;

public class ResponseBody {
    private final okhttp3.ResponseBody delegate;

    ResponseBody(okhttp3.ResponseBody delegate) {
        this.delegate = delegate;
    }

    public String string() throws IOException {
        return delegate.string();
    }
}

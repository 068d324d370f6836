// Stand-in for the maker's network library (not served by any registry): hands on to OkHttp (okhttp3).
package gala.okhttp3;

public class Request {
    private final okhttp3.Request delegate;

    public Request(okhttp3.Request delegate) {
        this.delegate = delegate;
    }

    public okhttp3.Request delegate() {
        return delegate;
    }
}

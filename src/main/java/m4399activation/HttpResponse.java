package m4399activation;

import cn.m4399.activation.utils.support.network.HttpError;

import java.util.List;
import java.util.Map;

/**
 * A request's outcome: a value with its status code and headers, or an error.
 */
public class HttpResponse<T> {
    public final HttpError error;
    public final T value;
    public final int code;
    public final Map<String, List<String>> headers;

    public HttpResponse(HttpError error) {
        this.error = error;
        this.value = null;
        this.code = -1;
        this.headers = null;
    }

    public HttpResponse(T value, int code, Map<String, List<String>> headers) {
        this.error = null;
        this.value = value;
        this.code = code;
        this.headers = headers;
    }
}

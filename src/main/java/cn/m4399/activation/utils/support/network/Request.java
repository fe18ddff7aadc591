package cn.m4399.activation.utils.support.network;

import java.util.HashMap;
import java.util.Map;

import m4399activation.HttpResponse;
import m4399activation.RequestDispatcher;

/**
 * One HTTP request. A caller runs it by putting it on the queue of RequestDispatcher's pool; its
 * response or error reaches the listeners on the main thread.
 */
public class Request<T> {
    public enum Type {
        STRING, BYTES, BITMAP, STREAM
    }

    public interface Listener<T> {
        void onResponse(Request<T> request, HttpResponse<T> response);
    }

    public interface ErrorListener {
        void onError(Request<?> request, HttpError error);
    }

    public String url;
    public String method = "GET";
    public Map<String, String> params = new HashMap<>();
    public Map<String, String> headers = new HashMap<>();
    public Type type = Type.STRING;
    public int timeoutMs = RequestDispatcher.DispatcherHolder.INSTANCE.timeoutMillis;
    public volatile boolean canceled;
    public volatile Runnable task;
    public Listener<T> listener;
    public ErrorListener errorListener;
}

package cn.m4399.activation.utils.support.network;

/**
 * A failed request: no answer, or an answer that is not a success.
 */
public class HttpError extends Exception {
    public HttpError(String message) {
        super(message);
    }
}

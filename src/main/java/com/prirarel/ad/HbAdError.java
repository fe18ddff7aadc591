package com.prirarel.ad;

/**
 * An ad failure as the aggregator reads it: a code and a message.
 */
public class HbAdError {
    public final int code;
    public final String message;

    public HbAdError(String message) {
        this(0, message);
    }

    public HbAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "HbAdError{code=" + code + ", message=" + message + "}";
    }
}

package com.prirarel.common.bean;

/**
 * The text of an HTTP response.
 */
public class HttpResult {
    public String result;

    public HttpResult(String result) {
        this.result = result;
    }
}

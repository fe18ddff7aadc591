/*
 * Holds a fixed name and value, which HttpTransport sets as a request property.
 */
package com.prirarel.common.bean;

/**
 * One HTTP request header.
 */
public class HeaderPair {
    public final String name;
    public final String value;

    public HeaderPair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}

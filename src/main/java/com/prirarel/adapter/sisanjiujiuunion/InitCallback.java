/*
 * Callback for SDK setup: onFail carries a cause, onSuccess carries nothing.
 */
package com.prirarel.adapter.sisanjiujiuunion;

public interface InitCallback {
    void onFail(String cause);

    void onSuccess();
}

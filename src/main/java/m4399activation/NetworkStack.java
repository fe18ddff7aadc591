/*
 * Runs one request and returns its response, or throws HttpError when it fails.
 */
package m4399activation;

import cn.m4399.activation.utils.support.network.HttpError;
import cn.m4399.activation.utils.support.network.Request;

public interface NetworkStack {
    HttpResponse<?> performRequest(Request<?> request) throws HttpError;
}

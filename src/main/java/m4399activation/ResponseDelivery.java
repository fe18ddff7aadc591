/*
 * Hands request results to their listeners on the Android main thread. executor posts each
 * Runnable to a Handler on the main looper. DeliveryTask runs there: it skips canceled requests,
 * otherwise calls the listener or the error listener, and then clears request.task. deliverError
 * is the entry point for failures.
 */
package m4399activation;

import android.os.Handler;
import android.os.Looper;

import cn.m4399.activation.utils.support.network.HttpError;
import cn.m4399.activation.utils.support.network.Request;

import java.util.concurrent.Executor;

public class ResponseDelivery {
    public final Executor executor;

    public ResponseDelivery() {
        final Handler handler = new Handler(Looper.getMainLooper());
        executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    public static class DeliveryTask implements Runnable {
        public final HttpResponse<?> response;
        public final Request request;

        public DeliveryTask(Request request, HttpResponse<?> response) {
            this.request = request;
            this.response = response;
        }

        @Override
        public void run() {
            // A request canceled before this runs gets no callback, but its task reference is
            // still cleared.
            if (request.canceled) {
                request.task = null;
                return;
            }

            // A null error marks success; a missing listener means the result is dropped without
            // notice.
            if (response.error == null) {
                Request.Listener listener = request.listener;
                if (listener != null) {
                    listener.onResponse(request, response);
                }
            } else {
                Request.ErrorListener errorListener = request.errorListener;
                if (errorListener != null) {
                    errorListener.onError(request, response.error);
                }
            }

            request.task = null;
        }
    }

    public void deliverError(Request request, HttpError error) {
        // Wraps the error alone in a response and queues it for the main thread; the caller does
        // not wait for delivery.
        HttpResponse<?> response = new HttpResponse<>(error);
        executor.execute(new DeliveryTask(request, response));
    }
}

package m4399activation;

import cn.m4399.activation.utils.support.network.Request;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The workers and what they share: the queue of requests, the delivery and the stack.
 */
public class RequestPool {
    public final RequestWorker[] workers;
    public final BlockingQueue<Request<?>> queue = new LinkedBlockingQueue<>();
    public final ResponseDelivery delivery = new ResponseDelivery();
    public final HttpStack stack = new HttpStack();

    public RequestPool(int size) {
        workers = new RequestWorker[size];
    }
}

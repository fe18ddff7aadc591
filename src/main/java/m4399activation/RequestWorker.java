package m4399activation;

import cn.m4399.activation.utils.support.network.HttpError;
import cn.m4399.activation.utils.support.network.Request;

import java.util.concurrent.BlockingQueue;

/**
 * Takes requests from the queue in turn, runs them through the stack and hands the outcome to the
 * delivery. It stops when quit is set and it is interrupted.
 */
public class RequestWorker extends Thread {
    public final BlockingQueue<Request<?>> queue;
    public final ResponseDelivery delivery;
    public final NetworkStack stack;
    public volatile boolean quit = false;

    public RequestWorker(BlockingQueue<Request<?>> queue, ResponseDelivery delivery, NetworkStack stack) {
        this.queue = queue;
        this.delivery = delivery;
        this.stack = stack;
    }

    @Override
    public void run() {
        while (true) {
            Request<?> request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
                continue;
            }
            if (request.canceled) {
                continue;
            }
            try {
                HttpResponse<?> response = stack.performRequest(request);
                ResponseDelivery.DeliveryTask task = new ResponseDelivery.DeliveryTask(request, response);
                request.task = task;
                delivery.executor.execute(task);
            } catch (HttpError error) {
                delivery.deliverError(request, error);
            }
        }
    }
}

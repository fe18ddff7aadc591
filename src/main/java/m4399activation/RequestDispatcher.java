package m4399activation;

/**
 * The provider of HTTP requests. There is only one instance of this class in every process.
 */
public class RequestDispatcher {

    /**
     * The request pool.
     */
    public RequestPool pool;
    public int timeoutMillis;

    // Holds the single instance
    public static class DispatcherHolder {

        /**
         * Created on first access to INSTANCE, through class initialization.
         */
        public static final RequestDispatcher INSTANCE = new RequestDispatcher();
    }

    // Initialize the requests pool with custom worker.
    private RequestDispatcher() {
        // Three worker threads share one queue, delivery and stack.
        pool = new RequestPool(3);
        // stop any running workers, then start fresh ones
        for (RequestWorker worker : pool.workers) {
            if (worker != null) {
                worker.quit = true;
                worker.interrupt();
            }
        }
        for (int i = 0; i < pool.workers.length; i++) {
            RequestWorker worker = new RequestWorker(pool.queue, pool.delivery, pool.stack);
            pool.workers[i] = worker;
            worker.start();
        }
        timeoutMillis = 5000;
    }

}

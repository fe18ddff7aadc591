/*
 * Tests the activation request dispatcher and its byte buffers. Requests go straight onto the
 * singleton dispatcher's pool queue, where a worker sends them and calls the listener or
 * errorListener. Both listeners add one line to outcomes, a thread-safe list that run polls and
 * then takes from. Other tests cover cancellation, closing a failed stream request's socket, and
 * buffer reuse in ByteArrayPool and PooledByteArrayStream.
 */
package m4399activation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.m4399.activation.utils.support.network.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.Hosts;

@RunWith(RobolectricTestRunner.class)
public class RequestDispatcherTest {
    private final Hosts.Server server = new Hosts.Server();
    private final List<String> outcomes = new CopyOnWriteArrayList<>();

    public RequestDispatcherTest() throws Exception {
    }

    @After
    public void tearDown() {
        server.http.stop(0);
    }

    private <T> Request<T> request(String method, String url, Request.Type type) {
        Request<T> request = new Request<>();
        request.method = method;
        request.url = url;
        request.type = type;
        // Byte-array values are printed as "bytes " plus their text, so STRING and BYTES results
        // compare as plain strings.
        request.listener = (r, response) -> outcomes.add(response.code + " "
                + (response.value instanceof byte[] ? "bytes " + new String((byte[]) response.value) : response.value));
        request.errorListener = (r, error) -> outcomes.add("error " + error.getMessage());
        return request;
    }

    private String run(Request<?> request) throws Exception {
        RequestDispatcher.DispatcherHolder.INSTANCE.pool.queue.add(request);
        Hosts.await(() -> !outcomes.isEmpty());
        // Taking the outcome out makes the next run wait for a fresh one.
        return outcomes.remove(0);
    }

    @Test
    public void getWithParamsAndPostWithBodyReachTheirListenersAsStringOrBytes() throws Exception {
        server.reply = "hi";
        Request<String> get = request("GET", server.url("/a"), Request.Type.STRING);
        // GET params are form-encoded into the query with a trailing '&', and the space becomes
        // '+'. A request with no timeout set defaults to 5000 ms.
        get.params.put("q", "1 2");
        get.headers.put("X-Game", "demo");
        assertEquals("200 hi", run(get));
        assertEquals("GET /a?q=1+2&", server.requests.get(0));
        assertEquals("demo", server.headers.getFirst("X-Game"));
        assertEquals(5000, get.timeoutMs);

        Request<byte[]> post = request("POST", server.url("/b"), Request.Type.BYTES);
        // POST params go into the body in the same key=value& form, and the BYTES type delivers
        // the reply as a byte array.
        post.params.put("code", "AB12");
        assertEquals("200 bytes hi", run(post));
        assertEquals("POST /b", server.requests.get(1));
        assertEquals("code=AB12&", server.body);
    }

    @Test
    public void non2xxStatusAndUnreachablePortGoToTheErrorListener() throws Exception {
        server.status = 404;
        // A status outside 2xx, here 404, goes to errorListener with the status in the message.
        assertEquals("error get wrong response code = 404", run(request("GET", server.url("/x"), Request.Type.STRING)));
        // Binding port 0 and closing it frees a port that is very likely unused, so connecting to
        // it is refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        String unreachable = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        assertTrue(run(request("GET", unreachable, Request.Type.STRING)).startsWith("error "));
    }

    @Test
    public void failedStreamRequestClosesItsConnection() throws Exception {
        // A bare ServerSocket plays the server, so the test can see whether the client closes its
        // side.
        try (ServerSocket raw = new ServerSocket(0)) {
            String url = "http://127.0.0.1:" + raw.getLocalPort() + "/s";
            RequestDispatcher.DispatcherHolder.INSTANCE.pool.queue.add(request("GET", url, Request.Type.STREAM));
            Socket client = raw.accept();
            client.setSoTimeout(5000);
            // The 500 reply makes the STREAM request fail; it is written before the request is
            // read.
            client.getOutputStream().write("HTTP/1.1 500 Oops\r\nContent-Length: 3\r\n\r\nbad".getBytes("UTF-8"));
            Hosts.await(() -> !outcomes.isEmpty());
            assertEquals("error get wrong response code = 500", outcomes.get(0));
            InputStream in = client.getInputStream();
            while (in.read() != -1) {
                // the request's own bytes; a connection left open times out here
            }
        }
    }

    @Test
    public void canceledRequestGetsNoCallback() throws Exception {
        Request<String> skipped = request("GET", server.url("/skipped"), Request.Type.STRING);
        // Canceled before it is queued, this request is skipped with no network call and no
        // callback.
        skipped.canceled = true;
        RequestDispatcher.DispatcherHolder.INSTANCE.pool.queue.add(skipped);
        Request<String> late = request("GET", server.url("/late"), Request.Type.STRING);
        RequestDispatcher.DispatcherHolder.INSTANCE.pool.queue.add(late);
        // Waits up to about five seconds for a worker to take the late request and set its task.
        for (int i = 0; i < 500 && late.task == null; i++) {
            Thread.sleep(10);
        }
        // Canceling while the request is in flight clears task and suppresses both listeners. The
        // server has seen only the late request, so requests has size 1.
        late.canceled = true;
        Hosts.await(() -> late.task == null);
        assertNull(late.task);
        assertTrue(outcomes.isEmpty());
        assertEquals(1, server.requests.size());
    }

    @Test
    public void poolGivesTheSmallestFittingBufferAndEvictsTheOldest() {
        // The cap is 200 bytes: 100 + 40 + 110 is 250, so putting the large buffer evicts the
        // oldest and leaves 150.
        ByteArrayPool pool = new ByteArrayPool(200);
        byte[] oldest = new byte[100];
        byte[] small = new byte[40];
        byte[] large = new byte[110];
        pool.put(oldest);
        pool.put(small);
        pool.put(large);
        assertEquals(150, pool.currentSize);
        // get returns the smallest held buffer at least as long as asked. A request for 50 fits
        // only the 110 buffer, 40 takes the 40 exactly, and with the 100 buffer evicted the third
        // call allocates a new one, leaving the pool empty.
        assertSame(large, pool.get(50));
        assertSame(small, pool.get(40));
        assertNotSame(oldest, pool.get(100));
        assertEquals(0, pool.currentSize);
    }

    @Test
    public void pooledStreamGrowsAndKeepsItsContent() throws Exception {
        ByteArrayPool pool = new ByteArrayPool(4096);
        // An initial size of 0 forces the stream to grow while 300 bytes are written in two
        // pieces.
        PooledByteArrayStream stream = new PooledByteArrayStream(pool, 0);
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        stream.write(data, 0, 200);
        stream.write(data, 200, 100);
        assertArrayEquals(data, stream.toByteArray());
        stream.close();
        // After growing and closing, the stream has returned two buffers to the pool.
        assertEquals(2, pool.recentBuffers.size());
    }
}

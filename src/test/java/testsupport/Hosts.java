/*
 * Test helpers. adHost wraps a context so that loading the empty class name yields Hosts itself.
 * await pumps the Robolectric main looper while it polls a condition. Recorder appends every
 * listener callback from several SDK interfaces to one list. Server is a JDK HttpServer on a free
 * loopback port that captures each request and answers it.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import cn.m4399.ad.api.AdListener;
import com.prirarel.ad.HbAdError;
import com.prirarel.adapter.sisanjiujiuunion.InitCallback;
import com.prirarel.ad.IHbAdListener;
import com.prirarel.ad.IHbInitListener;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the tests and the example play: the hosts, a listener that records, a loopback server. */
public final class Hosts {

    /** A context whose class loader answers the entry's empty SDK class name. */
    public static Context adHost(Context base) {
        // The parent loader is read once, so each wrapping loader delegates every other name to
        // the base context's loader.
        final ClassLoader parent = base.getClassLoader();
        return new ContextWrapper(base) {
            @Override public ClassLoader getClassLoader() {
                // A new ClassLoader is built on every getClassLoader call.
                return new ClassLoader(parent) {
                    @Override public Class<?> loadClass(String name) throws ClassNotFoundException {
                        // Any name other than the empty one goes through normal parent delegation,
                        // so an unknown class still throws ClassNotFoundException.
                        return name.isEmpty() ? Hosts.class : super.loadClass(name);
                    }
                };
            }
        };
    }

    /** Runs the main looper until the condition holds, for up to five seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so a condition that already holds costs no
        // sleep. 500 rounds of a 10 ms sleep give the five seconds. After the last round it
        // returns without error, leaving the check to the caller, and any exception from the
        // condition propagates.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // This final idle runs tasks posted during the last round, including callbacks queued as
        // the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records each call it hears, in order. */
    public static class Recorder implements IHbAdListener, IHbInitListener, InitCallback, AdListener {
        /**
         * A CopyOnWriteArrayList lets the test thread iterate events while other threads append,
         * without ConcurrentModificationException.
         */
        public final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * Holds the last HbAdError from onAdFailed or onFail(HbAdError); onFail(String) leaves it
         * unchanged.
         */
        public HbAdError error;

        private void add(String event) {
            events.add(event);
            System.out.println("  listener: " + event);
        }

        @Override public void onAdReady() { add("ready"); }
        @Override public void onAdShow() { add("show"); }
        @Override public void onAdClick() { add("click"); }
        @Override public void onAdDismissed() { add("dismissed"); }
        @Override public void onAdReward() { add("reward"); }
        /**
         * error is set before the event is added, so a test that waits for the event already sees
         * the error.
         */
        @Override public void onAdFailed(HbAdError e) { error = e; add("failed " + e.code); }
        @Override public void onSuccess() { add("success"); }
        @Override public void onFail(String cause) { add("fail " + cause); }
        @Override public void onFail(HbAdError e) { error = e; add("fail " + e.code); }
        @Override public void onAdImpressed() { add("impressed"); }
        @Override public void onAdClicked() { add("clicked"); }
        @Override public void onAdHided(boolean hasHided) { add("hided"); }
        @Override public void onAdError(String e) { add("error " + e); }
    }

    /** A loopback HTTP server that records the last request, and answers reply (or echoes the body). */
    public static class Server implements HttpHandler {
        public final HttpServer http;
        public final List<String> requests = new CopyOnWriteArrayList<>();
        public volatile Headers headers;
        public volatile String body;
        public volatile String reply;
        public volatile int status = 200;

        public Server() throws IOException {
            // Port 0 lets the system choose a free port, and backlog 0 means the system default.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", this);
            http.start();
        }

        public String url(String path) {
            // Reads the port that was actually bound, since it is chosen only at creation.
            return "http://127.0.0.1:" + http.getAddress().getPort() + path;
        }

        @Override public void handle(HttpExchange exchange) throws IOException {
            // headers and body are overwritten on every request, so they describe only the last
            // one, while requests keeps each method and URI in order.
            headers = exchange.getRequestHeaders();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Copies the request body one byte at a time until end of stream.
            for (int b; (b = in.read()) != -1; ) bytes.write(b);
            body = bytes.toString("UTF-8");
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // A null reply echoes the request body. An empty reply, or an empty echoed body, gives
            // a zero-length response.
            byte[] out = (reply != null ? reply : body).getBytes("UTF-8");
            // A length of -1 tells HttpServer there is no response body, whereas 0 would mean a
            // chunked body of unknown length.
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        }
    }
}

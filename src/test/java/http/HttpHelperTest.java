/*
 * Checks HttpHelper's get, post and postWithTimeout against a local Hosts.Server. It compares the
 * request line, headers and body the server saw with the result the helper decoded. A server is
 * made for each test instance and stopped after each test.
 */
package http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Hosts;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Hosts.Server server = new Hosts.Server();

    public HttpHelperTest() throws Exception {
    }

    @After
    public void tearDown() {
        server.http.stop(0);
    }

    @Test
    public void getSendsTheThreeHeadersAndDecodesTheReply() throws Exception {
        // The reply is Base64-encoded because get decodes it; the non-ASCII UTF-8 text checks the
        // charset used for decoding.
        server.reply = Base64.encodeToString("你好 reply".getBytes("UTF-8"), Base64.NO_WRAP);
        assertEquals("你好 reply", HttpHelper.get(app, server.url("/g")).result);
        assertEquals("GET /g", server.requests.get(0));
        assertEquals("text/vnd.wap.wml, */*", server.headers.getFirst("Accept"));
        assertEquals("gbk, utf-8, iso-8859-1", server.headers.getFirst("Accept-Charset"));
        assertEquals("3", server.headers.getFirst("apiver"));
    }

    @Test
    public void postEncodesTheBodyAndSendsContentTypeAndCharset() {
        // post sends its body Base64-encoded. The server echoes it back, and the result is decoded
        // to the original text.
        assertEquals("score=100", HttpHelper.post(app, server.url("/p"), "score=100").result);
        assertEquals("c2NvcmU9MTAw", server.body);
        assertEquals("html/text;charset=utf-8", server.headers.getFirst("Content-Type"));
        assertEquals("utf-8", server.headers.getFirst("charset"));
        assertEquals("3", server.headers.getFirst("apiver"));
    }

    @Test
    public void emptyBodySendsNeitherHeaderAndIsNotEncoded() {
        server.reply = "";
        // An empty body is sent as-is, with neither a Content-Type nor a charset header.
        assertEquals("", HttpHelper.post(app, server.url("/p"), "").result);
        assertEquals("", server.body);
        assertNull(server.headers.getFirst("charset"));
        assertNull(server.headers.getFirst("Content-Type"));
        assertEquals("POST /p", server.requests.get(0));
    }

    @Test
    public void failedRequestGivesNull() {
        server.status = 500;
        // A 500 status and a refused connection on port 1 both return null instead of throwing;
        // the second call uses 500 ms timeouts.
        assertNull(HttpHelper.get(app, server.url("/g")));
        assertNull(HttpHelper.postWithTimeout(app, "http://127.0.0.1:1/", "x", 500, 500));
    }
}

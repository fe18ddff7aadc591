/*
 * Performs one blocking HTTP request with HttpURLConnection and turns the reply into an
 * HttpResponse typed by the request's Type. performRequest runs fixed steps in order: buildUrl,
 * openConnection, headers, setRequestBody, status check, then parseResponse. Bodies for STRING,
 * BYTES and BITMAP are read fully through readResponseBytes, which borrows arrays from the shared
 * pool and closes the stream. A STREAM body is handed back still open. ConnectionInputStream ties
 * the connection's lifetime to its stream, so closing that stream disconnects.
 */
package m4399activation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.m4399.activation.utils.support.network.HttpError;
import cn.m4399.activation.utils.support.network.Request;

import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpStack implements NetworkStack {
    public final SSLSocketFactory sslSocketFactory = null;
    /**
     * Shared by every read on this stack; with its 4096-byte limit, any array larger than that
     * handed back by put is dropped instead of kept.
     */
    public final ByteArrayPool pool = new ByteArrayPool(4096);


    /**
     * A status outside 200..299 and any exception from the steps below end in an HttpError; on
     * success the body type follows request.type.
     */
    @Override
    public HttpResponse<?> performRequest(Request<?> request) throws HttpError {
        HttpURLConnection connection = null;
        HttpResponse<?> response = null;
        try {
            URL parsed = buildUrl(request);
            Map<String, String> headers = request.headers;
            connection = openConnection(parsed, request);
            // Headers are set before setRequestBody because writing a POST body connects, and
            // HttpURLConnection rejects header changes once connected.
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }

            setRequestBody(connection, request);

            // getResponseCode gives -1 when the reply cannot be read as valid HTTP.
            int rc = connection.getResponseCode();
            if (rc == -1) {
                throw new HttpError("Could not retrieve response code from HttpUrlConnection.");
            }

            // A 3xx reaching this check is one the connection did not follow, and it fails like
            // any other code outside 2xx.
            if (rc < 200 || rc > 299) {
                // errored
                throw new HttpError("get wrong response code = " + rc);
            }

            response = parseResponse(connection, request.type);
            return response;
        } catch (Exception e) {
            // The new HttpError carries only the message, so the original exception type and stack
            // trace do not reach the caller.
            throw new HttpError(e.getMessage());
        } finally {
            // STREAM responses keep the connection open for the caller. Closing the returned
            // ConnectionInputStream disconnects it. A failed request hands nothing on.
            if (request.type != Request.Type.STREAM || response == null) {
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public static URL buildUrl(Request<?> request) throws MalformedURLException {
        URL url;
        // POST params travel in the body through setRequestBody, so only other methods with
        // non-empty params get a query string.
        if ("POST".equals(request.method) || request.params.isEmpty()) {
            url = new URL(request.url);
        } else {
            String encodedParams = encodeParams(request.params);
            String urlWithParams;
            if (request.url.contains("?")) {
                urlWithParams = request.url + "&" + encodedParams;
            } else {
                urlWithParams = request.url + "?" + encodedParams;
            }
            url = new URL(urlWithParams);
        }
        return url;
    }

    /**
     * Connect and read share request.timeoutMs, redirects follow the process-wide
     * HttpURLConnection default, and caching is off so each call reaches the server.
     */
    public final HttpURLConnection openConnection(URL url, Request<?> request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        int timeoutMs = request.timeoutMs;
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);

        // use the custom SSLSocketFactory, if set, for HTTPS
        if ("https".equals(url.getProtocol()) && sslSocketFactory != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
        }
        return connection;
    }

    /**
     * setRequestMethod runs first because it must precede connecting, and getOutputStream below
     * connects. A POST with null or empty params sends no body and leaves output disabled.
     */
    public static void setRequestBody(HttpURLConnection connection, Request<?> request) throws IOException {
        connection.setRequestMethod(request.method);
        if ("POST".equals(request.method)) {
            Map<String, String> postParam = request.params;
            byte[] body = null;
            if (postParam != null && postParam.size() > 0) {
                String params = encodeParams(postParam);
                body = params.getBytes();
            }
            if (body != null) {
                connection.setDoOutput(true);
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(body);
                out.close();
            }
        }
    }

    /**
     * get encoded param
     *
     * @param params target params need to be encoded
     * @return encoded string
     */

    public static String encodeParams(Map<String, String> params) {
        // Each pair is written as key=value followed by '&', in the map's iteration order; {a:
        // "1", b: "x&y"} gives "a=1&b=x%26y&", and an empty map gives "".
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // One null key or value aborts the whole encoding; inside performRequest this
                // surfaces as an HttpError.
                if (entry.getKey() == null || entry.getValue() == null) {
                    throw new IllegalArgumentException(String.format(
                            "Request#getParams() or Request#getPostParams() returned a map "
                            + "containing a null key or value: (%s, %s). All keys "
                            + "and values must be non-null.",
                            entry.getKey(), entry.getValue()));
                }

                encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new RuntimeException("Encoding not supported: " + "UTF-8", uee);
        }
    }

    /**
     * The stream is opened for every type; for the three buffered types readResponseBytes closes
     * it, which also disconnects. A type not listed here returns null.
     */
    public final HttpResponse<?> parseResponse(HttpURLConnection connection, Request.Type type)
            throws HttpError, IOException {
        HttpResponse<?> ret = null;
        InputStream is = new ConnectionInputStream(connection);
        if (type == Request.Type.STRING) {
            byte[] bs = readResponseBytes(is, connection.getContentLength());
            String result = new String(bs, "UTF-8");
            ret = new HttpResponse<String>(result, connection.getResponseCode(), connection.getHeaderFields());
        } else if (type == Request.Type.BYTES) {
            byte[] bs = readResponseBytes(is, connection.getContentLength());
            ret = new HttpResponse<byte[]>(bs, connection.getResponseCode(), connection.getHeaderFields());
        } else if (type == Request.Type.BITMAP) {
            byte[] bs = readResponseBytes(is, connection.getContentLength());
            // decodeByteArray returns null for bytes it cannot decode, so a BITMAP response can
            // hold a null body.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
            ret = new HttpResponse<Bitmap>(bitmap, connection.getResponseCode(), connection.getHeaderFields());
        } else if (type == Request.Type.STREAM) {
            // The caller owns this stream and must close it to disconnect; performRequest skips
            // its own disconnect in this case.
            ret = new HttpResponse<InputStream>(is, connection.getResponseCode(), connection.getHeaderFields());
        }
        return ret;
    }

    /**
     * contentLength is -1 when the server sends none; the output stream then starts at its
     * 256-byte minimum and grows as data arrives.
     */
    public final byte[] readResponseBytes(InputStream is, int contentLength) throws HttpError,
            IOException {
        PooledByteArrayStream bytes = new PooledByteArrayStream(pool, contentLength);
        byte[] buffer = null;

        try {
            if (is == null) {
                throw new HttpError("ServerError");
            }
            // Chunks of up to 1024 bytes are copied into the growing pooled stream until end of
            // stream.
            buffer = pool.get(1024); // 1K buffer
            int count;
            while ((count = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            // toByteArray copies the data, so the returned array stays valid after the pooled
            // array is released in finally.
            return bytes.toByteArray();
        } finally {
            // Runs on success and failure alike: closing the input also disconnects, and both
            // arrays go back to the pool; put ignores a null buffer if the null check threw before
            // one was borrowed.
            ActivationHelper.Res.closeQuietly(is);
            pool.put(buffer);
            bytes.close();
        }
    }

    /**
     * Wraps the connection's body so that closing the stream also disconnects the connection.
     */
    public static class ConnectionInputStream extends FilterInputStream {
        public final HttpURLConnection connection;

        public ConnectionInputStream(HttpURLConnection connection) throws IOException {
            super(openStream(connection));
            this.connection = connection;
        }

        private static InputStream openStream(HttpURLConnection connection) {
            InputStream inputStream;
            try {
                inputStream = connection.getInputStream();
            } catch (IOException e) {
                // getInputStream throws for error statuses, so the error body is read instead; it
                // may be null when there is none.
                inputStream = connection.getErrorStream();
            }
            return inputStream;
        }

        @Override
        public void close() throws IOException {
            super.close();
            connection.disconnect();
        }
    }
}

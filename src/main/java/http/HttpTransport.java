/*
 * Both entry points call send. It opens a connection, applies the method, the timeouts and the
 * headers, and writes a body only when one is given. It then reads the whole reply into memory as
 * UTF-8 text. The finally block disconnects the connection whatever the outcome.
 */
package http;

import android.content.Context;

import com.prirarel.common.bean.HeaderPair;
import com.prirarel.common.bean.HttpResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Sends a request through HttpURLConnection. The result holds the response text, and is null when
 * the request fails or the status is not 2xx.
 */
public class HttpTransport {

    public static HttpResult sendGet(Context context, String url, List<HeaderPair> headers,
            int connectTimeout, int readTimeout) {
        return send(url, "GET", null, headers, connectTimeout, readTimeout);
    }

    public static HttpResult sendPost(Context context, String url, String body,
            List<HeaderPair> headers, int connectTimeout, int readTimeout) {
        return send(url, "POST", body, headers, connectTimeout, readTimeout);
    }

    private static HttpResult send(String url, String method, String body,
            List<HeaderPair> headers, int connectTimeout, int readTimeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Timeouts are in milliseconds; zero means no limit, as HttpURLConnection defines it.
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // headers must not be null; an empty list adds no properties.
            for (HeaderPair header : headers) {
                connection.setRequestProperty(header.name, header.value);
            }
            // A null or empty body leaves doOutput off and writes nothing, so a POST with an empty
            // body sends no content.
            if (!StringHelper.isEmpty(body)) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Only statuses from 200 to 299 count as success. For example, 404 or 500 returns null
            // and the error body is never read.
            if (code < 200 || code > 299) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // Reads in 1024-byte chunks until the stream ends, so the reply's length need not be
            // known.
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            return new HttpResult(bytes.toString("UTF-8"));
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

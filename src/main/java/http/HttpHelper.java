package http;

import android.content.Context;

import com.prirarel.common.bean.HeaderPair;
import com.prirarel.common.bean.HttpResult;

import java.util.ArrayList;
import java.util.List;

/**
 * This static utility class enables the user to retrieve a HTTP content.
 */
public class HttpHelper {
    /**
     * Timeouts are in milliseconds: 10 s to connect and 20 s to read.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;
    private static final String HEADER_ACCEPT = "Accept";
    private static final String ACCEPT_VALUE = "text/vnd.wap.wml, */*";
    private static final String HEADER_ACCEPT_CHARSET = "Accept-Charset";
    private static final String ACCEPT_CHARSET_VALUE = "gbk, utf-8, iso-8859-1";
    private static final String CHARSET_PARAM = "charset";
    private static final String CHARSET_UTF8 = "utf-8";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_TYPE_VALUE = "html/text;charset="
            + CHARSET_UTF8;
    private static final String HEADER_APIVER = "apiver";
    /**
     * Sent as the apiver header on every GET and POST.
     */
    private static final String APIVER_VALUE = "3";

    /**
     * Send an HTTP Get request to the specified URL.
     * 
     * @param context The application context.
     * @param url The designated URL.
     * @return The HTTP response.
     */
    public static HttpResult get(Context context, String url) {
        return getWithTimeout(context, url, CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    /**
     * Send an HTTP Get request to the specified URL.
     * 
     * @param context The application context.
     * @param url The designated URL.
     * @param connectTimeout The connectTimeout of the HTTP communication.
     * @param readTimeout The read timeout of the HTTP communication.
     * @return The HTTP response.
     */
    public static HttpResult getWithTimeout(Context context, String url,
            int connectTimeout, int readTimeout) {
        // Every GET carries the same three headers: Accept, Accept-Charset and apiver.
        List<HeaderPair> nameValuePairList = new ArrayList<HeaderPair>();
        nameValuePairList.add(new HeaderPair(HEADER_ACCEPT, ACCEPT_VALUE));
        nameValuePairList.add(new HeaderPair(HEADER_ACCEPT_CHARSET,
                ACCEPT_CHARSET_VALUE));
        nameValuePairList.add(new HeaderPair(HEADER_APIVER, APIVER_VALUE));
        return sendWithHeaders(context, url, nameValuePairList, connectTimeout,
                readTimeout);
    }

    /**
     * Send an HTTP Post request to the specified URL.
     * 
     * @param context The application context.
     * @param url The designated URL.
     * @param entity The HTTP Post entity.
     * @return The HTTP response.
     */
    public static HttpResult post(Context context, String url, String entity) {
        return postWithTimeout(context, url, entity, CONNECT_TIMEOUT,
                READ_TIMEOUT);
    }

    /**
     * Send an HTTP Post request to the specified URL.
     * 
     * @param context The application context.
     * @param url The designated URL.
     * @param entity The HTTP Post entity.
     * @param connectTimeout The connectTimeout of the HTTP communication.
     * @param readTimeout The read timeout of the HTTP communication.
     * @return The HTTP response.
     */
    public static HttpResult postWithTimeout(Context context, String url,
            String entity, int connectTimeout, int readTimeout) {
        List<HeaderPair> nameValuePairList = new ArrayList<HeaderPair>();
        nameValuePairList.add(new HeaderPair(HEADER_ACCEPT, ACCEPT_VALUE));
        nameValuePairList.add(new HeaderPair(HEADER_ACCEPT_CHARSET,
                ACCEPT_CHARSET_VALUE));
        nameValuePairList.add(new HeaderPair(HEADER_APIVER, APIVER_VALUE));
        // The Content-Type and charset headers are added only when there is a body, so a POST with
        // an empty body carries neither.
        if (!StringHelper.isEmpty(entity)) {
            nameValuePairList.add(new HeaderPair(HEADER_CONTENT_TYPE,
                    CONTENT_TYPE_VALUE));
            // "charset" is sent as its own header, in addition to the charset inside Content-Type.
            nameValuePairList.add(new HeaderPair(CHARSET_PARAM, CHARSET_UTF8));
        }
        return sendWithBody(context, url, entity, nameValuePairList,
                connectTimeout, readTimeout);
    }

    private static HttpResult sendWithBody(Context context, String url,
            String body, List<HeaderPair> headers, int connectTimeout,
            int readTimeout) {
        String sendBody = null;
        // Only a non-empty body is encoded. A null or "" body reaches the transport unchanged.
        if (!StringHelper.isEmpty(body)) {
            sendBody = ResponseCodec.encode(body);
        } else {
            sendBody = body;
        }
        HttpResult result = HttpTransport.sendPost(context, url, sendBody, headers,
                connectTimeout, readTimeout);
        // A null result, or one with an empty result string, is returned without decoding.
        if (result != null && !StringHelper.isEmpty(result.result)) {
            result.result = ResponseCodec.decode(result.result);
        }
        return result;
    }

    private static HttpResult sendWithHeaders(Context context, String url,
            List<HeaderPair> headers, int connectTimeout, int readTimeout) {
        HttpResult result = HttpTransport.sendGet(context, url, headers, connectTimeout,
                readTimeout);
        if (result != null && !StringHelper.isEmpty(result.result)) {
            // GET responses are decoded with ResultDecoder, while POST responses use
            // ResponseCodec. Changing one codec leaves the other path untouched.
            result.result = ResultDecoder.decode(result.result);
        }
        return result;
    }
}

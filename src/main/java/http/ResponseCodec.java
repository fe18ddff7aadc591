package http;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * This protocol's encoding of a POST body and its reply: Base64 of UTF-8 text.
 */
public class ResponseCodec {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), UTF8);
    }
}

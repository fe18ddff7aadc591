package http;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Decodes a GET reply: Base64 of UTF-8 text.
 */
public class ResultDecoder {
    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), Charset.forName("UTF-8"));
    }
}

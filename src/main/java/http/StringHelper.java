/*
 * True for a null or zero-length string, as TextUtils.isEmpty decides.
 */
package http;

import android.text.TextUtils;

public class StringHelper {
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}

/*
 * Keeps one shared Res plus static helpers for formatting, UTF-8 file text, MD5 hashing and
 * activation-code checks. The static helpers work before init. The instance lookups getIdentifier,
 * getString and isActivationCode are reached through res, which stays null until init runs.
 */
package m4399activation;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * The activation part's resources and small helpers. init(Context) starts the part.
 */
public class ActivationHelper {
    /**
     * Null until init(Context) runs; each call to init replaces it.
     */
    public static Res res;

    public static void init(Context context) {
        // Keeps the application context rather than the given one, so a statically held Res does
        // not hold on to an activity.
        res = new Res(context.getApplicationContext());
    }

    public static class Res {
        private static final Charset UTF8 = Charset.forName("UTF-8");
        private final Context context;

        public Res(Context context) {
            this.context = context;
        }

        public static String format(String fmt, Object... args) {
            // With no arguments the text is returned untouched. For example, format("100%") gives
            // "100%", where String.format would throw on the stray percent sign.
            if (args == null || args.length == 0) {
                return fmt;
            }
            return String.format(Locale.getDefault(), fmt, args);
        }

        public static void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }

        public static String readFile(File file) throws IOException {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                // Reads the whole file into memory in 1024-byte chunks before decoding. Decoding
                // at the end keeps a multi-byte character that spans a chunk boundary intact.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return new String(out.toByteArray(), UTF8);
            } finally {
                // Runs even when a read fails, so the stream is closed; an error while closing is
                // swallowed.
                closeQuietly(in);
            }
        }

        public static void writeFile(File file, String content) throws IOException {
            // FileOutputStream opened this way truncates, so the file ends up holding only the new
            // content.
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(content.getBytes(UTF8));
            } finally {
                closeQuietly(out);
            }
        }

        public static boolean isEmpty(String text) {
            return TextUtils.isEmpty(text);
        }

        /**
         * The MD5 digest of the text, as 32 hex characters.
         */
        public static String hash(String text) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
                // BigInteger(1, …) reads the 16 digest bytes as a positive number, and %032x pads
                // with leading zeros. A digest that starts with a zero byte therefore still gives
                // 32 characters.
                return String.format("%032x", new BigInteger(1, digest));
            } catch (NoSuchAlgorithmException e) {
                // MD5 is a required JDK algorithm, so this is only an unchecked wrapper for a
                // checked exception.
                throw new IllegalStateException(e);
            }
        }

        public int getIdentifier(String name, String type) {
            // Android returns 0 when the app's package has no resource of that name and type.
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        }

        public String getString(String name) {
            // A missing name yields id 0, and getString then throws Resources.NotFoundException.
            return context.getString(getIdentifier(name, "string"));
        }

        /**
         * An activation code is non-empty, and letters and digits only.
         */
        public boolean isActivationCode(String text) {
            // matches needs the whole text to match. "AB12CD34" passes, while "AB-12", "" and null
            // fail; null is caught by isEmpty before matches runs.
            return !isEmpty(text) && text.matches("[A-Za-z0-9]+");
        }
    }
}

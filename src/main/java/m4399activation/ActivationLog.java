package m4399activation;

import android.util.Log;

/**
 * Writes tagged "Activation" log lines that carry the calling thread and method name. Messages
 * below WARN are dropped.
 */
public class ActivationLog {

    public static void log(int level, String fmt, Object... args) {
        // DEBUG and below always return here, so debug() never prints anything.
        if (level < Log.WARN) {
            return;
        }
        if (args != null) {
            fmt = ActivationHelper.Res.format(fmt, args);
        }

        Throwable tr = new Throwable();
        tr.fillInStackTrace();
        StackTraceElement[] trace = tr.getStackTrace();

        String method = "<unknown>";
        // The first frame outside this class is the caller.
        int i = 0;
        for (; i < trace.length; i++) {
            if (!trace[i].getClassName().equals(ActivationLog.class.getName())) {
                String clsName = trace[i].getClassName();
                // Only the simple class name is kept, for example "a.b.Outer$Inner" becomes
                // "Inner".
                clsName = clsName.substring(clsName.lastIndexOf('.') + 1);
                clsName = clsName.substring(clsName.lastIndexOf('$') + 1);

                String mtdName = trace[i].getMethodName();
                method = clsName + "." + mtdName;
                break;
            }
        }

        Thread t = Thread.currentThread();
        // The line reads like "[main] Inner.run: message".
        String msg = ActivationHelper.Res.format("[%s] %s: %s", t.getName(), method, fmt);
        Log.println(level, "Activation", msg);
    }

    /**
     * Send a DEBUG message.
     *
     * @param msg The message you would like logged.
     */
    public static void debug(Object msg) {
        if (msg != null) {
            log(Log.DEBUG, msg.toString());
        }
    }

    /**
     * Send an ERROR message.
     *
     * @param msg The message you would like logged.
     */
    public static void error(Object msg) {
        if (msg != null) {
            log(Log.ERROR, msg.toString());
        }
    }
}

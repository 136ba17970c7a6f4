/* Stand-in for the push SDK (served by no registry): its logger, over android.util.Log. */
package util;

import android.util.Log;

public final class PushLogger {
    private static final String TAG = "PushClient";
    /** Set from PushOptions.debug by PushGateway.configure. */
    public static boolean debugEnabled;

    private PushLogger() {}

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void exception(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void failure(String msg) {
        Log.w(TAG, msg);
    }

    public static void notice(String msg) {
        Log.i(TAG, msg);
    }

    public static void success(String msg) {
        Log.i(TAG, msg);
    }
}

/* Stand-in for the push SDK (served by no registry): the client API the app calls. */
package push;

import android.content.Context;
import android.text.TextUtils;

import core.PushClient;

import util.ContextHolder;
import util.PushLogger;

public final class PushGateway {
    /** What queryRegId fails with before the service has bound the app. */
    public static final int NOT_BOUND = 101;
    private static PushGateway instance;
    private PushOptions options;

    private PushGateway() {}

    public static synchronized PushGateway getInstance(Context context) {
        ContextHolder.getInstance(context);
        if (instance == null) {
            instance = new PushGateway();
        }
        return instance;
    }

    public void configure(PushOptions options) {
        this.options = options;
        PushLogger.debugEnabled = options.debug;
    }

    /** Binds the app to the push service; the listener gets the result code. */
    public void start(StartListener listener) {
        if (options == null || !options.enabled) {
            throw new IllegalStateException("push is not enabled");
        }
        PushClient.getInstance().start(ContextHolder.instance.context, listener);
    }

    public void queryRegId(RegIdListener listener) {
        String regId = PushClient.getInstance().regId();
        if (TextUtils.isEmpty(regId)) {
            listener.onFail(NOT_BOUND);
        } else {
            listener.onSuccess(regId);
        }
    }
}

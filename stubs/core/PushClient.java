/* Stand-in for the push SDK (served by no registry): the client inside the app that talks to the push service. */
package core;

import android.content.Context;

import command.PushCommand;

import push.PushService;
import push.StartListener;

import util.PushLogger;
import util.PushPreferences;

import java.util.HashMap;
import java.util.Map;

public final class PushClient {
    private static final PushClient INSTANCE = new PushClient();
    /** The one alias kept, as the last set-tags result confirmed it. */
    public String alias;
    /** Start listeners waiting for their bind result, by request id. */
    private final Map<String, StartListener> waiting = new HashMap<>();
    private int lastRequestId;

    private PushClient() {}

    public static PushClient getInstance() {
        return INSTANCE;
    }

    /** Asks the service to bind this app; the listener gets the bind result's code. */
    public synchronized void start(Context context, StartListener listener) {
        String requestId = String.valueOf(++lastRequestId);
        waiting.put(requestId, listener);
        PushService.bind(context, requestId);
    }

    /** The regId kept from the last bind, or null. */
    public String regId() {
        return PushPreferences.getInstance().getString("APP_TOKEN", null);
    }

    public void sendCommand(PushCommand command) {
        PushService.receive(command);
    }

    /** A bind result: on success keeps the regId (token) and the app id (extra). */
    public void onBindResult(String requestId, int code, Object[] tokenAndExtra) {
        if (code == 0) {
            PushPreferences.getInstance().putString("APP_TOKEN", (String) tokenAndExtra[0]);
            PushPreferences.getInstance().putString("APP_ID", (String) tokenAndExtra[1]);
        }
        answer(requestId, code);
    }

    /** An unbind result: on success the regId is no longer valid. */
    public void onBindResult(String requestId, int code) {
        if (code == 0) {
            PushPreferences.getInstance().remove("APP_TOKEN");
        }
        answer(requestId, code);
    }

    public void onTagsResult(String requestId, int code) {
        PushLogger.info("PushClient", "tags request " + requestId + " ended with " + code);
    }

    private synchronized void answer(String requestId, int code) {
        StartListener listener = waiting.remove(requestId);
        PushLogger.info("PushClient", "request " + requestId + " ended with " + code);
        if (listener != null) {
            listener.onStateChanged(code);
        }
    }
}

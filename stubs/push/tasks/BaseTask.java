/* Stand-in for the push SDK (served by no registry): the base of the tasks it runs for the service's commands. */
package push.tasks;

import android.content.Context;
import android.util.Base64;

import command.PushCommand;

import com.torrevik.torrevik_ledger.VivoPushReceiver;

import command.ReportCommand;

import core.PushClient;

import util.ContextHolder;
import util.PushLogger;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.util.HashMap;

public abstract class BaseTask implements Runnable {
    private final PushCommand command;
    /** The client's context; tasks made inside a task run with it too. */
    public Context context;
    public int resultCode;
    public VivoPushReceiver pushReceiver;

    public BaseTask(PushCommand command) {
        this.command = command;
        context = ContextHolder.instance == null ? null : ContextHolder.instance.context;
    }

    public abstract void runTask(PushCommand command);

    @Override
    public final void run() {
        runTask(command);
    }

    /** Whether signature is the service's SHA256withRSA signature of content; false on any null. */
    public boolean verifySignature(PublicKey key, String content, String signature) {
        if (key == null || content == null || signature == null) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(content.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.NO_WRAP));
        } catch (Exception e) {
            return false;
        }
    }

    /** Reports the code for the message to the push service. */
    public static void reportMessage(long messageId, int code) {
        ReportCommand report = new ReportCommand(code);
        HashMap<String, String> params = new HashMap<>();
        params.put("messageID", String.valueOf(messageId));
        report.params = params;
        PushClient.getInstance().sendCommand(report);
    }

    /** Hands a result to the app's receiver, which implements no callback: checks it is set, logs. */
    public void handToReceiver(String tag, String what) {
        if (pushReceiver == null) {
            PushLogger.error(tag, "no receiver for " + what);
        } else {
            PushLogger.info(tag, what + " -> " + pushReceiver.getClass().getSimpleName());
        }
    }
}

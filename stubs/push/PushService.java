/* Stand-in for the push service (served by no registry): it binds the app, issues its regId once
 * per install, signs what it sends with its own key pair, records what the app sends it, and
 * delivers commands to the app as the SDK does: a PushTaskCommand of the command's type, run. */
package push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.torrevik.torrevik_ledger.VivoPushReceiver;

import command.PushCommand;
import command.SubscribeResultCommand;

import push.tasks.PushTaskCommand;

import util.ContextHolder;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class PushService {
    /** What the app's client sent, in order. */
    public static final List<PushCommand> received = Collections.synchronizedList(new ArrayList<>());
    private static KeyPair keyPair;

    private PushService() {}

    public static synchronized KeyPair keyPair() {
        if (keyPair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                keyPair = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return keyPair;
    }

    /** The Base64 SHA256withRSA signature of the content. */
    public static String sign(String content) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(keyPair().getPrivate());
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Binds the app: a regId and an app id issued once per install, answered as type 9. */
    public static void bind(Context context, String requestId) {
        SharedPreferences install = context.getSharedPreferences("push.service", 0);
        if (install.getString("regId", null) == null) {
            install.edit().putString("regId", newId()).putString("appId", newId()).apply();
        }
        SubscribeResultCommand result = new SubscribeResultCommand();
        result.requestId = requestId;
        result.resultCode = 0;
        result.clientToken = install.getString("regId", null);
        result.extraInfo = install.getString("appId", null);
        deliver(context, result, 9);
    }

    /** Runs the command in the app as a PushTaskCommand of the given type; gives the task run. */
    public static PushTaskCommand deliver(Context context, PushCommand command, int type) {
        Context app = ContextHolder.getInstance(context).context;
        PushTaskCommand task = new PushTaskCommand(command, type);
        task.context = app;
        task.pushReceiver = new VivoPushReceiver();
        task.run();
        return task;
    }

    /** A command from the app's client. */
    public static void receive(PushCommand command) {
        received.add(command);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

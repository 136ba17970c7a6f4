package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torrevik.torrevik_ledger.MainActivity;
import com.torrevik.torrevik_ledger.Reply;

import java.util.Map;

import messaging.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** torrevik/push as the Dart side calls it, with the push client TorrevikApp configured. */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {
    private Map<?, ?> call(Messenger messenger, String method) {
        Reply reply = new Reply();
        messenger.call("torrevik/push", method, null, reply);
        assertEquals("ok", reply.kind);
        return (Map<?, ?>) reply.value;
    }

    @Test
    public void initBindsTheAppAndRegistrationIdAnswersItsRegId() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Messenger messenger = activity.engine.dartRunner.messenger;

        Map<?, ?> before = call(messenger, "registrationId");
        assertEquals("", before.get("regId"));
        assertEquals(String.valueOf(PushGateway.NOT_BOUND), before.get("error"));

        Map<?, ?> init = call(messenger, "init");
        String regId = activity.getSharedPreferences("push.service", 0).getString("regId", null);
        assertNotNull(regId);
        assertEquals(regId, init.get("regId"));
        assertNull(init.get("error"));
        assertEquals(1201, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(ShadowLog.getLogsForTag("vivo-push").stream().anyMatch(l -> l.msg.equals("push start state = 0")));

        // The service issues the regId once per install.
        call(messenger, "init");
        assertEquals(init, call(messenger, "registrationId"));
    }
}

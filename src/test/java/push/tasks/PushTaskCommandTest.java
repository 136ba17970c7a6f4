package push.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

import com.torrevik.torrevik_ledger.MainActivity;
import com.torrevik.torrevik_ledger.VivoPushReceiver;

import command.ClickCommand;
import command.DispatchConfigCommand;
import command.MessageArrivedCommand;
import command.MessageCommand;
import command.NotifyArrivedCommand;
import command.NotifyCommand;
import command.NotifyItemCommand;
import command.NotifyStateCommand;
import command.PushCommand;
import command.ReceiveCommand;
import command.ReportCommand;
import command.StateCommand;
import command.SubscribeResultCommand;
import command.TagsCommand;
import command.UndoMsgCommand;

import core.PushClient;
import core.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import model.MessageInfo;
import model.NotifyItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import push.PushService;

/** Commands as the push service stand-in delivers them: a PushTaskCommand of their type, run. */
@RunWith(RobolectricTestRunner.class)
public class PushTaskCommandTest {
    private static final int ARRIVED = 16; // any type PushTaskCommand does not list
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);
    private final SharedPreferences cache = app.getSharedPreferences("com.vivo.push.cache", 0);

    @Before
    public void clearSent() {
        PushService.received.clear();
    }

    private PushTaskCommand deliver(PushCommand command, int type) throws Exception {
        PushTaskCommand task = PushService.deliver(app, command, type);
        ThreadUtils.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    /** The codes reported to the service, and "ack" for each arrival acknowledgement. */
    private List<Object> sent() {
        List<Object> sent = new ArrayList<>();
        for (PushCommand c : PushService.received) {
            sent.add(c instanceof ReportCommand ? (Object) ((ReportCommand) c).code : "ack " + ((MessageArrivedCommand) c).messageId);
        }
        PushService.received.clear();
        return sent;
    }

    private <T extends NotifyCommand> T notify(T command, long id, int skipType, String skipContent) {
        NotifyItem item = new NotifyItem();
        item.title = "Bill " + id;
        item.skipType = skipType;
        item.skipContent = skipContent;
        item.params = new HashMap<>();
        item.params.put("k", "v");
        command.messageId = id;
        command.notifyItem = item;
        command.signature = PushService.sign(item.getSignContent());
        return command;
    }

    private NotifyArrivedCommand arrived(long id, boolean foreground) {
        NotifyArrivedCommand command = notify(new NotifyArrivedCommand(), id, 3, null);
        command.notifyItem.showInForeground = foreground;
        return command;
    }

    private boolean shown() {
        return shadowOf(nm).getNotification(20000000) != null;
    }

    private boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void arrivedNotificationIsAcknowledgedShownAndKept() throws Exception {
        deliver(arrived(7, true), ARRIVED);
        assertEquals(List.of("ack 7"), sent());
        assertEquals("Bill 7", shadowOf(nm).getNotification(20000000).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(7, cache.getLong("com.vivo.push.notify_key", -1));
    }

    @Test
    public void arrivalNeedsTheServiceReceiverOrForegroundAndTheServiceSignature() throws Exception {
        deliver(arrived(1, false), ARRIVED);
        assertEquals(List.of(2101), sent());
        assertFalse(shown());

        NotifyArrivedCommand forged = arrived(2, true);
        forged.notifyItem.title = "Changed";
        deliver(forged, ARRIVED);
        assertEquals(List.of("ack 2", 1021), sent());
        assertFalse(shown());

        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(
                new ComponentName(app, VivoPushReceiver.class), new IntentFilter("com.vivo.pushservice.action.RECEIVE"));
        deliver(arrived(3, false), ARRIVED);
        assertEquals(List.of("ack 3"), sent());
        assertTrue(shown());
    }

    private NotifyItemCommand click(int skipType, String skipContent) {
        NotifyItemCommand command = notify(new NotifyItemCommand(), 5, skipType, skipContent);
        command.packageName = app.getPackageName();
        return command;
    }

    @Test
    public void clickWithTheClientReceiverOpensWhatTheSkipNames() throws Exception {
        deliver(arrived(5, true), ARRIVED);
        deliver(click(2, "https://example.com/bill"), 1);
        assertFalse(shown());
        assertEquals(List.of("ack 5", 1030), sent());
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.com/bill", web.getDataString());
        assertEquals("v", web.getStringExtra("k"));
        deliver(click(2, "HTTPS://example.com/bill"), 1);
        assertEquals("HTTPS://example.com/bill", shadowOf(app).getNextStartedActivity().getDataString());
        deliver(click(2, null), 1);
        assertNull(shadowOf(app).getNextStartedActivity());

        deliver(click(4, "intent:#Intent;component=" + app.getPackageName() + "/" + MainActivity.class.getName() + ";end"), 1);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        deliver(click(4, "intent:#Intent;component=com.other.app/.Page;end"), 1);
        assertNull(shadowOf(app).getNextStartedActivity());

        deliver(click(3, null), 1);
        assertTrue(logged("CallbackRunnable", "skip type 3 -> VivoPushReceiver"));

        deliver(click(1, null), 1);
        Intent opened = null;
        for (int i = 0; i < 1000 && opened == null; i++) {
            Thread.sleep(10);
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("v", opened.getStringExtra("k"));
    }

    @Test
    public void clickWithoutTheClientReceiverRunsTheInnerTaskForThisPackageOnly() throws Exception {
        shadowOf(app.getPackageManager()).clearIntentFilterForReceiver(new ComponentName(app, VivoPushReceiver.class));
        NotifyItemCommand page = click(3, null);
        page.componentPackage = "com.other.app";
        page.componentClass = "com.other.app.Page";
        deliver(page, 1);
        assertEquals(List.of(1030), sent());
        assertNull(shadowOf(app).getNextStartedActivity());

        NotifyItemCommand elsewhere = click(2, "https://example.com/bill");
        elsewhere.packageName = "com.other.app";
        deliver(elsewhere, 1);
        assertEquals(List.of(), sent());

        deliver(click(2, "HTTPS://example.com/bill"), 1);
        assertEquals("5", shadowOf(app).getNextStartedActivity().getStringExtra("messageId"));
    }

    @Test
    public void clickSentToAThirdAppIsCheckedThenHandedOver() throws Exception {
        deliver(notify(new NotifyCommand(), 4, 2, null), 0);
        assertEquals(List.of("ack 4"), sent());
        assertTrue(logged("TaskRunnable", "result 6 NotifyItem -> VivoPushReceiver"));

        NotifyCommand forged = notify(new NotifyCommand(), 4, 2, null);
        forged.notifyItem.skipType = 3;
        assertEquals(1021, deliver(forged, 0).resultCode);
        assertEquals(List.of(), sent());
    }

    private UndoMsgCommand undo(long id, String signed) {
        UndoMsgCommand command = new UndoMsgCommand();
        command.messageId = 90;
        command.undoMessageId = id;
        command.signature = PushService.sign(signed);
        return command;
    }

    @Test
    public void undoCancelsOnlyTheShownMessage() throws Exception {
        deliver(arrived(7, true), ARRIVED);
        PushService.received.clear();
        deliver(undo(8, "8"), 6);
        deliver(undo(7, "8"), 6);
        assertTrue(shown());
        ReportCommand refused = (ReportCommand) PushService.received.remove(0);
        assertEquals(1021, refused.code);
        assertEquals("90", refused.params.get("messageID"));
        assertEquals(List.of(), sent());

        deliver(undo(7, "7"), 6);
        assertFalse(shown());
        ReportCommand report = (ReportCommand) PushService.received.get(0);
        assertEquals(1031, report.code);
        assertEquals("7", report.params.get("messageID"));
    }

    private TagsCommand tags(String... success) {
        TagsCommand command = new TagsCommand();
        command.successList = new ArrayList<>(Arrays.asList(success));
        command.failList = new ArrayList<>(List.of("tag/late"));
        return command;
    }

    @Test
    public void tagsAndAliasesAreKeptByTheirPrefix() throws Exception {
        deliver(tags("tag/a", "tag/b/tag/c", "ali/x", "ali/y", "plain"), 4);
        JSONObject saved = new JSONObject(cache.getString("APP_TAGS", null));
        assertEquals(2, saved.length());
        assertTrue(saved.has("a") && saved.has("b/tag/c"));
        assertEquals("x", cache.getString("APP_ALIAS", null));
        assertTrue(logged("SetTagsRunnable", "failed [late]"));

        deliver(tags("tag/a", "ali/y"), 11);
        saved = new JSONObject(cache.getString("APP_TAGS", null));
        assertTrue(saved.length() == 1 && saved.has("b/tag/c"));
        assertEquals("x", PushClient.getInstance().alias);
        deliver(tags("ali/x"), 11);
        assertNull(PushClient.getInstance().alias);
        assertFalse(cache.contains("APP_ALIAS"));
    }

    @Test
    public void bindUnbindDispatchAndClearCache() throws Exception {
        SubscribeResultCommand bound = new SubscribeResultCommand();
        bound.clientToken = "reg-1";
        bound.extraInfo = "app-1";
        deliver(bound, 9);
        assertEquals("reg-1", cache.getString("APP_TOKEN", null));
        deliver(arrived(1, false), ARRIVED);
        assertEquals("app-1", ((ReportCommand) PushService.received.get(0)).params.get("remoteAppId"));
        deliver(new SubscribeResultCommand(), 5);
        assertFalse(cache.contains("APP_TOKEN"));

        DispatchConfigCommand dispatch = new DispatchConfigCommand();
        dispatch.environment = 2;
        dispatch.area = 3;
        deliver(dispatch, 12);
        assertEquals(2, cache.getInt("key_dispatch_environment", 0));
        assertEquals(3, cache.getInt("key_dispatch_area", 0));
        deliver(null, 10);
        assertTrue(cache.getAll().isEmpty());
    }

    private MessageCommand message(int type, String content) {
        MessageCommand command = new MessageCommand();
        command.messageId = 12;
        if (type >= 0) {
            command.messageInfo = new MessageInfo();
            command.messageInfo.messageType = type;
        }
        command.content = content;
        command.signature = PushService.sign(content != null ? content : command.messageInfo.getSignContent());
        return command;
    }

    @Test
    public void passThroughMessageResultCodes() throws Exception {
        assertEquals(0, deliver(message(0, null), 15).resultCode);
        assertEquals(List.of("ack 12"), sent());
        assertEquals(0, deliver(message(1, null), 15).resultCode);
        assertEquals(0, deliver(message(2, "raw"), 15).resultCode);
        assertEquals(2807, deliver(message(-1, "raw"), 15).resultCode);
        MessageCommand forged = message(3, null);
        forged.messageInfo.messageType = 1;
        assertEquals(1021, deliver(forged, 15).resultCode);

        PushTaskCommand noReceiver = new PushTaskCommand(message(2, null), 15);
        noReceiver.run();
        assertEquals(2816, noReceiver.resultCode);
    }

    @Test
    public void stateReceiveNotifyStateAndClickReachTheReceiver() throws Exception {
        deliver(new StateCommand(), 14);
        deliver(new ReceiveCommand(), 2);
        deliver(new NotifyStateCommand(), 3);
        deliver(new ClickCommand(), 13);
        assertTrue(logged("TaskRunnable", "result 11 StateCommand -> VivoPushReceiver"));
        assertTrue(logged("TaskRunnable", "result 7 NotifyStateCommand -> VivoPushReceiver"));
        assertTrue(logged("TaskRunnable", "result 10 ClickCommand -> VivoPushReceiver"));
    }
}

package com.torrevik.torrevik_ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import streams.PaymentStreamHandler;

/** Payment notifications of other apps turned into the 记一笔 / 忽略 prompt. */
@RunWith(RobolectricTestRunner.class)
public class PaymentNotificationListenerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private PaymentNotificationListener listener;

    @Before
    public void start() {
        PaymentStreamHandler.activeSink = null;
        PaymentStreamHandler.pendingEvent = null;
        listener = Robolectric.setupService(PaymentNotificationListener.class);
    }

    private Notification prompt() {
        return shadowOf(manager).getNotification(4201);
    }

    private void post(String pkg, String title, String text) {
        Notification n = new Notification.Builder(app, "x").setContentTitle(title).setContentText(text).build();
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    /** The amount and source of the prompt for one posted notification, or null when none is posted. */
    private String detect(String pkg, String title, String text) {
        manager.cancelAll();
        post(pkg, title, text);
        Notification n = prompt();
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void promptRecordsOrDismissesThePayment() {
        post("com.eg.android.AlipayGphone", "支付宝", "你有一笔支出 ¥36.80");
        Notification n = prompt();
        assertEquals("发现一笔支付宝账单 ¥36.80", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("记一笔", n.actions[0].title.toString());
        assertEquals("torrevik_payment_v4", n.getChannelId());

        // 记一笔 opens MainActivity with the payment extras, which reach payment_events.
        Intent record = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, record).setup().get();
        assertNull(prompt());
        List<Object> events = new ArrayList<>();
        activity.engine.dartRunner.messenger.listen("torrevik/payment_events", null, events::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Map.of("amount", "36.80", "source", "支付宝", "text", "支付宝 你有一笔支出 ¥36.80"), events.get(0));

        // 忽略 reaches PaymentActionReceiver, which dismisses the prompt.
        post("com.eg.android.AlipayGphone", "支付宝", "你有一笔支出 ¥5.00");
        Intent ignore = shadowOf(prompt().actions[1].actionIntent).getSavedIntent();
        app.sendBroadcast(ignore);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prompt());
    }

    /** Moves the remembered prompt times back, as if that much time had passed. */
    private void age(long millis) {
        listener.recentPostTimes.replaceAll((key, time) -> time - millis);
    }

    @Test
    public void repeatWithinTenSecondsIsDropped() {
        post("com.tencent.mm", "微信支付", "微信支付收款0.01元");
        manager.cancelAll();
        age(8_000);
        post("com.tencent.mm", "微信支付", "微信支付收款0.01元");
        assertNull(prompt());
        age(4_000);
        post("com.tencent.mm", "微信支付", "微信支付收款0.01元");
        assertEquals("发现一笔微信支付账单 ¥0.01", prompt().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void amountAndSourceRules() {
        assertEquals("发现一笔招商银行账单 ¥1280.50",
                detect("com.android.mms", "95555", "【招商银行】您尾号1234的账户支出1,280.50元，可用余额5,000.00元"));
        assertEquals("发现一笔短信账单 ¥99", detect("com.google.android.apps.messaging", "", "交易金额99，余额12"));
        assertEquals("发现一笔京东账单 ¥20", detect("com.jingdong.app.mall", "京东", "退款 ¥20 已到账"));
        // Only the balance carries a number: no amount.
        assertNull(detect("com.android.mms", "", "您的账户余额5000.00元"));
        assertNull(detect("com.android.mms", "", "今天天气 25 元"));
        assertNull(detect("com.example.shop", "", "支付成功 ¥10"));
        // WeChat counts only its payment senders.
        assertNull(detect("com.tencent.mm", "张三", "转账 ¥10"));
        assertEquals("发现一笔微信支付账单 ¥8", detect("com.tencent.mm", "服务通知", "微信支付凭证 付款金额¥8"));
    }
}

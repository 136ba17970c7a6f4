package com.torrevik.torrevik_ledger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.view.WindowManager;
import android.webkit.WebView;

import app.bridge.CaptchaJsBridge;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import messaging.Messenger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import streams.PaymentStreamHandler;

/** The Dart side's channels, as MainActivity registers them on start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Messenger messenger;

    @Before
    public void clearEvents() {
        PaymentStreamHandler.activeSink = null;
        PaymentStreamHandler.pendingEvent = null;
    }

    private void launch(Intent intent) {
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        messenger = activity.engine.dartRunner.messenger;
    }

    private void launch() {
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private Reply call(String channel, String method, Object args) {
        Reply reply = new Reply();
        messenger.call(channel, method, args, reply);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new java.util.HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private boolean secure() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void startRegistersTheSevenChannels() {
        launch();
        assertEquals(7, messenger.channels.size());
        assertEquals(0, messenger.channels.get("torrevik/payment_events").kind);
    }

    @Test
    public void openUrlStartsAViewIntentUnlessBlank() {
        launch();
        assertEquals(false, call("torrevik/launcher", "openUrl", args("url", " ")).value);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(true, call("torrevik/launcher", "openUrl", args("url", "https://a.example/x")).value);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://a.example/x", started.getDataString());
        assertEquals("notImplemented", call("torrevik/launcher", "close", null).kind);
    }

    @Test
    public void privacyAndLifecycleToggleFlagSecure() {
        launch();
        call("torrevik/privacy", "enableSecure", null);
        assertTrue(secure());
        assertEquals("ok", call("torrevik/privacy", "disableSecure", null).kind);
        assertFalse(secure());
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        call("torrevik/privacy", "enableSecure", null);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        assertTrue(secure());
        controller.pause();
        assertTrue(secure());
        controller.resume();
        assertFalse(secure());
        controller.userLeaving();
        assertTrue(secure());
        activity.onWindowFocusChanged(true);
        assertFalse(secure());
        activity.onWindowFocusChanged(false);
        assertTrue(secure());
    }

    /** Serves shared bytes as a sharing app does: through its provider's openFile. */
    public static final class SharingProvider extends ContentProvider {
        static final Map<Uri, byte[]> files = new java.util.HashMap<>();

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                File file = File.createTempFile("shared", null, getContext().getFilesDir());
                Files.write(file.toPath(), files.get(uri));
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private void assertOpensWithTheApp(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(MainActivity.class.getName(), info == null ? null : info.activityInfo.name);
    }

    @Test
    public void sharedPdfIsCopiedAndHandedOverOnce() throws Exception {
        Robolectric.setupContentProvider(SharingProvider.class, "files");
        Uri uri = Uri.parse("content://files/docs/4711");
        byte[] pdf = new byte[10000];
        System.arraycopy("%PDF-1".getBytes(), 0, pdf, 0, 6);
        SharingProvider.files.put(uri, pdf);
        Intent viewPdf = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf");
        assertOpensWithTheApp(viewPdf);
        launch(viewPdf);
        assertEquals(Intent.ACTION_MAIN, activity.getIntent().getAction());
        Map<?, ?> file = (Map<?, ?>) call("torrevik/incoming_file", "getInitialFile", null).value;
        assertEquals("4711.pdf", file.get("name"));
        assertArrayEquals(pdf, Files.readAllBytes(Paths.get((String) file.get("path"))));
        assertNull(call("torrevik/incoming_file", "getInitialFile", null).value);

        // A share typed octet-stream, named .pdf, while running goes straight to Dart.
        List<Object> pushed = new ArrayList<>();
        messenger.setDartHandler("torrevik/incoming_file", (result, c) -> pushed.add(c.arguments));
        Uri named = Uri.parse("content://files/share/May%20bill.PDF");
        SharingProvider.files.put(named, new byte[3]);
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/octet-stream").putExtra(Intent.EXTRA_STREAM, named);
        assertOpensWithTheApp(send);
        controller.newIntent(send);
        assertEquals("May bill.PDF", ((Map<?, ?>) pushed.get(0)).get("name"));

        // A non-PDF is left alone.
        Uri image = Uri.parse("content://files/share/photo.png");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(image, "image/png");
        controller.newIntent(view);
        assertEquals(1, pushed.size());
        assertEquals(view, activity.getIntent());
    }

    @Test
    public void fileNameRules() {
        assertEquals("document.pdf", MainActivity.withPdfExtension("  "));
        assertEquals("Bill.PDF", MainActivity.withPdfExtension(" Bill.PDF "));
        assertEquals("bill.pdf", MainActivity.withPdfExtension("bill"));
        assertEquals("a b c", MainActivity.urlDecode("a%20b+c"));
        assertEquals("%zz", MainActivity.urlDecode("%zz"));
        assertTrue(MainActivity.isPdfUri(Uri.parse("content://p/x?displayName=Bill.PDF")));
        assertTrue(MainActivity.isPdfUri(Uri.parse("content://p/file.pdf/raw")));
        assertTrue(MainActivity.isPdfUri(Uri.parse("content://p/a%2Epdf")));
        assertTrue(MainActivity.isPdfUri(Uri.parse("content://p/a%252Epdf")));
        assertFalse(MainActivity.isPdfUri(Uri.parse("content://p/a.png?displayName=b.txt")));
        assertFalse(MainActivity.isPdfUri(Uri.parse("content://p")));
    }

    @Test
    public void captchaReturnsThePageMessage() {
        launch();
        assertNull(call("torrevik/captcha", "open", args("url", "")).value);
        Reply open = call("torrevik/captcha", "open", args("url", "https://c.example/p"));
        assertNull(open.kind);
        assertEquals("BUSY", call("torrevik/captcha", "open", args("url", "https://c.example/p")).value);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1202, started.requestCode);

        AliyunCaptchaActivity page = Robolectric.buildActivity(AliyunCaptchaActivity.class, started.intent).setup().get();
        WebView web = page.webView;
        assertEquals("https://c.example/p", shadowOf(web).getLastLoadedUrl());
        ((CaptchaJsBridge) shadowOf(web).getJavascriptInterface("CaptchaChannel")).postMessage("{\"token\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("{\"token\":1}", open.value);

        // Back gives null, and the slot is free again.
        Reply second = call("torrevik/captcha", "open", args("url", "https://c.example/p"));
        started = shadowOf(activity).getNextStartedActivityForResult();
        page = Robolectric.buildActivity(AliyunCaptchaActivity.class, started.intent).setup().get();
        page.onBackPressed();
        shadowOf(activity).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("ok", second.kind);
        assertNull(second.value);
    }

    @Test
    public void autostartSettingsGroup() {
        launch();
        String channel = "torrevik/autostart";
        assertEquals(false, call(channel, "isKeepAlive", null).value);
        call(channel, "setKeepAlive", args("enabled", true));
        assertEquals(true, call(channel, "isKeepAlive", null).value);
        assertEquals(KeepAliveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        call(channel, "setKeepAlive", args("enabled", false));
        assertEquals(KeepAliveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        call(channel, "setAutoStart", args("enabled", true));
        assertEquals(true, call(channel, "isAutoStart", null).value);

        assertEquals(false, call(channel, "isNotificationListenerEnabled", null).value);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + PaymentNotificationListener.class.getName());
        assertEquals(true, call(channel, "isNotificationListenerEnabled", null).value);

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        nm.deleteNotificationChannel("torrevik_payment_v4");
        assertEquals(true, call(channel, "openPaymentChannelSettings", null).value);
        assertNotNull(nm.getNotificationChannel("torrevik_payment_v4"));
        assertEquals("torrevik_payment_v4",
                shadowOf(activity).getNextStartedActivity().getStringExtra("android.provider.extra.CHANNEL_ID"));

        assertEquals(true, call(channel, "openAutoStartSettings", null).value);
        assertEquals("com.miui.securitycenter", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        for (String opener : new String[]{"requestOverlayPermission", "openDndAccessSettings",
                "requestIgnoreBatteryOptimizations", "openNotificationSettings", "openNotificationListenerSettings"}) {
            assertEquals(opener, true, call(channel, opener, null).value);
            assertNotNull(opener, shadowOf(activity).getNextStartedActivity());
        }
        assertEquals(false, call(channel, "canDrawOverlays", null).value);
        assertEquals(false, call(channel, "isDndAccessGranted", null).value);
        assertEquals("notImplemented", call(channel, "reboot", null).kind);
    }

    @Test
    public void paymentExtrasReachTheListener() {
        List<Object> events = new ArrayList<>();
        Intent withPayment = new Intent(Intent.ACTION_MAIN).putExtra("payment_amount", "12.50").putExtra("payment_text", "t");
        launch(withPayment);
        // The event came before anyone listened: it waits, then goes to the first listener.
        messenger.listen("torrevik/payment_events", null, events::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Map.of("amount", "12.50", "source", "支付", "text", "t"), events.get(0));
        assertFalse(activity.getIntent().hasExtra("payment_amount"));

        controller.newIntent(new Intent().putExtra("payment_amount", "3").putExtra("payment_source", "支付宝"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付宝", ((Map<?, ?>) events.get(1)).get("source"));

        messenger.cancel("torrevik/payment_events", null);
        controller.newIntent(new Intent().putExtra("payment_amount", "4"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        assertEquals("4", PaymentStreamHandler.pendingEvent.amount);
    }
}

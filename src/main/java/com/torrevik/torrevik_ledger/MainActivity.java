/*
 * Hosts the Dart engine and connects it to Android. configureEngine registers plugins, six method
 * channels that each use a PluginMethodHandler with its own index, and a payment event stream.
 * Shared or opened PDFs are copied into the cache and sent as a path/name map over the
 * incoming_file channel, which is cached in pendingIncomingFile until that channel exists. Payment
 * extras on intents become PaymentEvents, which go to the active sink or are parked in
 * PaymentStreamHandler, and are then removed from the intent. Lifecycle callbacks start
 * KeepAliveService while a switch is on and add FLAG_SECURE whenever the window loses focus.
 */
package com.torrevik.torrevik_ledger;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.util.Log;
import android.view.WindowManager;

import app.bridge.NotificationHelper;
import app.bridge.PaymentEvent;
import app.bridge.PluginMethodHandler;

import channels.EventSink;
import channels.PlatformChannel;

import collections.MapUtils;

import compat.Api33Compat;

import dart.DartRunner;

import engine.DartEngine;

import events.PaymentEventSink;

import host.EngineHostActivity;
import host.EngineHostFragment;

import io.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import messaging.Messenger;

import payment.PaymentListenerHelper;
import payment.RegIdCallback;

import plugins.GeneratedPluginRegistrant;

import push.PushGateway;

import reply.CallResult;

import streams.PaymentStreamHandler;

import text.StringUtils;

import tuples.MapEntry;

/**
 * 主 Activity：注册与 Flutter 通信的各个通道，处理分享/打开进来的 PDF 与支付通知启动参数，
 * 并按开关拉起保活服务。
 */
public final class MainActivity extends EngineHostActivity {
    public static final int resultNone = 0;

    // 冷启动时先缓存收到的文件，通道就绪后再推给 Dart
    public Object pendingIncomingFile;
    /**
     * Null until configureEngine runs; handleSharedFile sends through it only when it is set and
     * otherwise relies on the cached payload.
     */
    public PlatformChannel incomingFileChannel;

    public EventSink eventSink;

    /**
     * The pending reply for the result with request code 1202; onActivityResult answers it once
     * and then clears it.
     */
    public CallResult activityResultCallback;

    // ── 工具方法 ─────────────────────────────

    public static final String withPdfExtension(String name) {
        // Trims the name, returns document.pdf when nothing is left, and appends .pdf unless the
        // name already ends in .pdf in any letter case. For example, " Bill.PDF " becomes Bill.PDF
        // and "bill" becomes bill.pdf.
        String trimmed = StringUtils.trim(name).toString();
        if (trimmed.length() == 0) {
            return "document.pdf";
        }
        String lower = trimmed.toLowerCase(Locale.ROOT);
        return lower.endsWith(".pdf") ? trimmed : trimmed + ".pdf";
    }

    public static final String urlDecode(String encoded) {
        try {
            // Decodes UTF-8 percent escapes and turns + into a space; a malformed escape such as
            // "%zz" makes decode throw, and the input is then returned unchanged.
            return URLDecoder.decode(encoded, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return encoded;
        }
    }

    public static final boolean isPdfUri(Uri uri) {
        // 1) query 参数 displayName 为原始文件名
        String displayName = uri.getQueryParameter("displayName");
        if (displayName != null) {
            String lower = displayName.toLowerCase(Locale.ROOT);
            if (lower.endsWith(".pdf")) {
                return true;
            }
        }

        // 2) 原始 URI 字符串中直接包含 .pdf（URL 编码可能导致不匹配，但值得检查）
        String uriStr = uri.toString();
        String lowerUri = uriStr.toLowerCase(Locale.ROOT);
        // This test matches ".pdf" anywhere in the lowercased URI, folder names included, so the
        // segment checks below run only for URIs that lack it.
        if (StringUtils.contains(lowerUri, ".pdf")) {
            return true;
        }

        // 3) 路径末段
        String lastSeg = uri.getLastPathSegment();
        if (lastSeg == null) {
            return false;
        }
        String lowerSeg = lastSeg.toLowerCase(Locale.ROOT);
        if (lowerSeg.endsWith(".pdf")) {
            return true;
        }

        // 4) 对路径末段做 URL 解码后再检查
        //    部分 URI 中 / 编码为 %2F，导致 lastPathSegment 包含编码字符
        //    例如: %2Fdownload_xxx.pdf → /download_xxx.pdf
        String decodedLower = urlDecode(lowerSeg).toLowerCase(Locale.ROOT);
        return decodedLower.endsWith(".pdf");
    }

    public final String queryDisplayName(Uri uri) {
        // Asks for all columns and reads _display_name from the first row. It returns null when
        // there is no cursor, no such column or no rows. If the read throws, closeFinally closes
        // the cursor with that throwable and the exception reaches the caller.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            String name = null;
            try {
                int idx = cursor.getColumnIndex("_display_name");
                if (idx >= 0 && cursor.moveToFirst()) {
                    name = cursor.getString(idx);
                }
            } catch (Throwable t) {
                try {
                    throw t;
                } finally {
                    StreamUtils.closeFinally(cursor, t);
                }
            }
            cursor.close();
            return name;
        }
        return null;
    }

    /** 获取 vivo Push regId 并通过回调返回 */
    public final void requestRegId(CallResult result, String appId) {
        try {
            // The regId arrives later through RegIdCallback, which holds the result. Only an
            // exception thrown here answers at once, still as a success map with an empty regId
            // and an error text, so the caller gets a map and not an error.
            PushGateway.getInstance(this).queryRegId(new RegIdCallback(6, result, appId));
        } catch (Exception e) {
            Log.e("vivo-push", "getRegId failed", e);
            // 把错误也通过成功回调返回，regId 为空字符串
            MapEntry pair = new MapEntry("regId", "");
            String error = e.getMessage();
            result.success(MapUtils.mapOf(pair, new MapEntry("error", error != null ? error : e.toString())));
        }
    }

    @Override
    public final void configureEngine(DartEngine flutterEngine) {
        DartRunner dartRunner = flutterEngine.dartRunner;
        // 优先使用已持有的 Flutter Fragment，否则按 tag "flutter_fragment" 查找
        EngineHostFragment targetFragment = flutterFragment;
        if (targetFragment == null) {
            targetFragment = hostFragmentManager().findByTag("flutter_fragment");
        }
        // GeneratedPluginRegistrant.registerWith(flutterEngine) is skipped only when a fragment
        // exists and reports pluginsRegistered.
        if (targetFragment == null || !targetFragment.settings.pluginsRegistered) {
            GeneratedPluginRegistrant.registerWith(flutterEngine);
        }
        NotificationHelper.ensurePaymentChannel(this);
        Messenger messenger = dartRunner.messenger;
        new PlatformChannel(messenger, "torrevik/launcher", 1).setMethodHandler(new PluginMethodHandler(this, 0));
        new PlatformChannel(messenger, "torrevik/privacy", 1).setMethodHandler(new PluginMethodHandler(this, 1));
        // Kept in a field, unlike the other channels, because handleSharedFile and the replay
        // below both send onIncomingFile through it.
        incomingFileChannel = new PlatformChannel(messenger, "torrevik/incoming_file", 1);
        incomingFileChannel.setMethodHandler(new PluginMethodHandler(this, 2));
        new PlatformChannel(messenger, "torrevik/push", 1).setMethodHandler(new PluginMethodHandler(this, 3));
        new PlatformChannel(messenger, "torrevik/captcha", 1).setMethodHandler(new PluginMethodHandler(this, 4));
        new PlatformChannel(messenger, "torrevik/autostart", 1).setMethodHandler(new PluginMethodHandler(this, 5));

        // 支付事件通道：把支付事件流推送给 Flutter
        new PlatformChannel(messenger, "torrevik/payment_events", 0).setStreamHandler(new PaymentStreamHandler(3, this));

        // 如果冷启动时文件已提前缓存，立即推给 Dart
        Object incoming = pendingIncomingFile;
        // Replays a payload stored while incomingFileChannel was still null, such as a PDF handled
        // in onCreate before this method ran.
        if (incoming != null) {
            PlatformChannel ch = incomingFileChannel;
            if (ch != null) {
                ch.invoke("onIncomingFile", incoming, null);
            }
        }

        // 处理冷启动时由支付通知带入的参数
        dispatchPaymentExtras(getIntent());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. A handled share intent is swapped for a plain launcher
        // intent, so later reads of getIntent see an ordinary start and not the SEND/VIEW action.
        if (handleSharedFile(getIntent())) {
            // 已处理的分享文件 Intent 换成普通启动 Intent
            Intent mainIntent = new Intent("android.intent.action.MAIN", null);
            mainIntent.addCategory("android.intent.category.LAUNCHER");
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            setIntent(mainIntent);
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only the prompt is dismissed here; the payment extras stay on the intent until
        // configureEngine dispatches them.
        String amount = intent != null ? intent.getStringExtra("payment_amount") : null;
        if (amount != null && !StringUtils.isBlank(amount)) {
            PaymentListenerHelper.dismissPaymentPrompt(this);
        }

        // 保持在后台运行开关：如果用户开启过，Activity 每次被拉起时确保前台服务在跑；
        // 启动失败时忽略异常
        SharedPreferences p = getSharedPreferences("torrevik_prefs", Context.MODE_PRIVATE);
        // If the service is already running, another start only calls its onStartCommand again,
        // which repeats the rebind request.
        boolean keep = p.getBoolean("keep_alive", false);
        boolean autoStart = p.getBoolean("auto_start", false);
        if (keep || autoStart) {
            Intent svc = new Intent(this, KeepAliveService.class);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationHelper.startForegroundService(this, svc);
                } else {
                    startService(svc);
                }
            } catch (Exception ignored) {
            }
        }
        // 主动请求系统重新绑定通知监听服务，不依赖保持后台开关
        try {
            NotificationListenerService.requestRebind(
                    new ComponentName(this, PaymentNotificationListener.class));
        } catch (Exception ignored) {
        }
        // Android 13 及以上申请所需权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Api33Compat.requestPermissionsIfNeeded(this);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // A handled share intent is replaced before setIntent, and the launcher intent has no
        // payment extras, so nothing is dispatched. Otherwise any payment extras on the new intent
        // are sent straight away.
        if (handleSharedFile(intent)) {
            intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        setIntent(intent);
        super.onNewIntent(intent);
        dispatchPaymentExtras(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 保持后台开关：每次回到前台都确保前台服务在跑；启动失败时忽略异常
        SharedPreferences p = getSharedPreferences("torrevik_prefs", Context.MODE_PRIVATE);
        boolean keep = p.getBoolean("keep_alive", false);
        boolean autoStart = p.getBoolean("auto_start", false);
        if (keep || autoStart) {
            Intent svc = new Intent(this, KeepAliveService.class);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationHelper.startForegroundService(this, svc);
                } else {
                    startService(svc);
                }
            } catch (Exception ignored) {
            }
        }
        // 回到前台恢复正常截屏能力
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Api33Compat.requestPermissionsIfNeeded(this);
        }
    }

    // 切到后台时屏蔽最近任务预览中的敏感内容；回到前台后 onResume 恢复。
    @Override
    public final void onPause() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onPause();
    }

    /**
     * 用户即将离开前台（按 Home 键、切到别的 App、打开最近任务列表），在产生缩略图之前
     * 预先设置 FLAG_SECURE，避免通过最近任务预览截屏拿到财务数据。
     */
    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * 窗口获得/失去焦点时的兜底：
     * - 获得焦点 → 清除 FLAG_SECURE，恢复正常截屏能力
     * - 失去焦点 → 补一道 FLAG_SECURE，防 onUserLeaveHint 遗漏
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Api33Compat.requestPermissionsIfNeeded(this);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1202 is handled. A cancelled result or missing data answers with null,
        // and clearing the callback stops a second result from replying to the same call.
        if (requestCode == 1202) {
            String resultData = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra("param") : null;
            CallResult mc = activityResultCallback;
            if (mc != null) {
                mc.success(resultData);
            }
            activityResultCallback = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理分享或打开的 PDF 文件：
     * - ACTION_SEND / ACTION_VIEW：优先取 data，否则取 EXTRA_STREAM
     * 把文件复制到 cacheDir，拿到稳定的临时路径通知 Dart 侧。
     *
     * @return true 表示该 Intent 是 PDF 分享并已处理
     */
    public final boolean handleSharedFile(Intent intent) {
        // Returns false for a null intent or action, actions other than SEND and VIEW, intents
        // with no URI, content that is not taken as a PDF, and copies that fail. Only a finished
        // copy returns true.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (!action.equals(Intent.ACTION_SEND) && !action.equals(Intent.ACTION_VIEW)) {
                    return false;
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = intent.getData();
                if (uri == null) {
                    // Api33Compat.getStreamExtra is used from Android 13 on; older versions read
                    // EXTRA_STREAM with the untyped getParcelableExtra and a cast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        uri = Api33Compat.getStreamExtra(intent);
                    } else {
                        uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    }
                }
                if (uri == null) {
                    return false;
                }

                // 判断是不是 PDF：MIME 为 PDF 直接接受；
                // MIME 为 octet-stream 或其他时，按 URI 中的扩展名（后缀或 query 参数）判断
                String mime = intent.getType();
                // The type declared on the intent takes priority; the content provider is asked
                // only when the intent has none.
                if (mime == null) {
                    mime = getContentResolver().getType(uri);
                }
                boolean accept = false;
                // A PDF MIME type is accepted without looking at the URI. Any other type, null
                // included, is accepted only when isPdfUri matches, e.g. octet-stream with
                // ?displayName=bill.pdf.
                if (Objects.equals(mime, "application/pdf")) {
                    accept = true;
                } else if (Objects.equals(mime, "application/octet-stream") && isPdfUri(uri)) {
                    accept = true;
                } else if (isPdfUri(uri)) {
                    accept = true;
                }
                if (!accept) return false;

                // 复制到 cacheDir 保证后续读取的稳定性
                String copiedPath = null;
                try {
                    // 文件名：先查询内容提供方的 _display_name，否则取路径末段
                    String rawName = queryDisplayName(uri);
                    if (rawName == null) {
                        rawName = uri.getLastPathSegment();
                        if (rawName == null) rawName = "document.pdf";
                    }
                    // URI 路径段可能 URL 编码（%2F → /、%2D → -），解码后再消毒
                    String decoded = urlDecode(rawName);
                    // Replaces each of \ / : * ? " < > | with an underscore, so a decoded name
                    // such as a/b.pdf becomes a_b.pdf and stays a single file name in the cache
                    // directory.
                    String safeName = Pattern.compile("[\\\\/:*?\"<>|]").matcher(decoded).replaceAll("_");
                    // The millisecond prefix keeps copies with the same name apart unless they are
                    // made in the same millisecond.
                    File target = new File(getCacheDir(), "incoming_" + System.currentTimeMillis() + "_" + safeName);

                    // A null stream leaves copiedPath null, and any exception while naming or
                    // copying is swallowed. In both cases the method returns false.
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    if (inputStream != null) {
                        try {
                            FileOutputStream fos = new FileOutputStream(target);
                            try {
                                StreamUtils.copy(inputStream, fos);
                            } catch (Throwable t) {
                                try {
                                    throw t;
                                } finally {
                                    StreamUtils.closeFinally(fos, t);
                                }
                            }
                            // On the normal path the streams are closed here. On failure
                            // closeFinally closes each stream with the original throwable, which
                            // is rethrown to the outer catch.
                            fos.close();
                        } catch (Throwable t) {
                            try {
                                throw t;
                            } finally {
                                StreamUtils.closeFinally(inputStream, t);
                            }
                        }
                        inputStream.close();
                        copiedPath = target.getAbsolutePath();
                    }
                } catch (Exception ignored) {
                }

                if (copiedPath != null) {
                    // 生成用户期望的文件名——优先用 URI 中的 displayName，
                    // 否则 fallback 到内容提供方查询，再到 URL 解码后的路径末段
                    String outputName;
                    String rawDisplay = uri.getQueryParameter("displayName");
                    // For ?displayName=My%20Bill, getQueryParameter already gives "My Bill",
                    // urlDecode leaves it as is, and Dart receives My Bill.pdf. This name can
                    // differ from the sanitized name of the cached file.
                    if (rawDisplay != null && !StringUtils.isBlank(StringUtils.trim(rawDisplay).toString())) {
                        outputName = withPdfExtension(urlDecode(StringUtils.trim(rawDisplay).toString()));
                    } else {
                        String rawName = queryDisplayName(uri);
                        if (rawName == null || StringUtils.isBlank(rawName)) {
                            rawName = uri.getLastPathSegment();
                            rawName = rawName != null ? urlDecode(rawName) : null;
                        }
                        outputName = rawName != null && !StringUtils.isBlank(rawName)
                                ? withPdfExtension(rawName)
                                : "document.pdf";
                    }

                    // Stored before sending, so that configureEngine can replay it if the channel
                    // is not ready yet.
                    Map payload = MapUtils.mapOf(new MapEntry("path", copiedPath), new MapEntry("name", outputName));
                    pendingIncomingFile = payload;
                    PlatformChannel ch = incomingFileChannel;
                    if (ch != null) {
                        ch.invoke("onIncomingFile", payload, null);
                    }
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 从 Intent 中抽支付事件（amount/source/text）推送给事件接收方，尚无接收方时暂存；
     * 把触发本次的字段清掉，避免后续 resume / recreate 重放。
     */
    public final void dispatchPaymentExtras(Intent intent) {
        if (intent != null) {
            // A missing or blank payment_amount makes this do nothing and leaves the extras in
            // place. A missing source falls back to a fixed label, and missing text becomes an
            // empty string.
            String amount = intent.getStringExtra("payment_amount");
            if (amount != null) {
                if (StringUtils.isBlank(amount)) {
                    amount = null;
                }
                if (amount != null) {
                    PaymentListenerHelper.dismissPaymentPrompt(this);
                    String text;
                    String source = "支付";
                    String sourceExtra = intent.getStringExtra("payment_source");
                    if (sourceExtra == null) {
                        sourceExtra = source;
                    }
                    String textExtra = intent.getStringExtra("payment_text");
                    if (textExtra == null) {
                        text = "";
                    } else {
                        text = textExtra;
                    }
                    PaymentEvent event = new PaymentEvent(amount, sourceExtra, text);
                    // With no sink the event is stored in PaymentStreamHandler.pendingEvent. A later
                    // event overwrites one that was never delivered.
                    PaymentEventSink sink = PaymentStreamHandler.activeSink;
                    if (sink != null) {
                        sink.send(event);
                    } else {
                        PaymentStreamHandler.pendingEvent = event;
                    }
                    // 清掉，防止 configChange/onResume 时再次投递
                    intent.removeExtra("payment_amount");
                    intent.removeExtra("payment_source");
                    intent.removeExtra("payment_text");
                }
            }
        }
    }
}

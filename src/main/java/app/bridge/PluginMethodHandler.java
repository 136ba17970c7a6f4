/*
 * Answers method calls that arrive over a channel. The action fixed at construction chooses which
 * group of method names an instance understands: URL opening, screen-capture protection, a
 * one-shot incoming file, push setup, the captcha page, or a default group of background-running,
 * overlay, do-not-disturb, battery and notification settings. Each path replies exactly once
 * through the CallResult. The exception is a captcha open, which parks the result in the activity
 * to be answered later. State shared with MainActivity is pendingIncomingFile,
 * activityResultCallback and the app's preferences file. Most settings openers reply true even
 * when the system screen fails to start, and only log the failure.
 */
package app.bridge;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import callback.PushStartCallback;

import channel.CallHandler;
import channel.ChannelCall;

import com.torrevik.torrevik_ledger.AliyunCaptchaActivity;
import com.torrevik.torrevik_ledger.KeepAliveService;
import com.torrevik.torrevik_ledger.MainActivity;

import compat.SecureCompat;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

import push.PushGateway;
import push.PushOptions;

import reply.CallResult;

import text.StringUtils;

/**
 * 处理来自通道的方法调用；action 选择所用的方法表。
 *
 * <ul>
 *   <li>0：openUrl。
 *   <li>1：enableSecure，disableSecure（33+ 另走系统接口）。
 *   <li>2：getInitialFile。
 *   <li>3：init，registrationId（推送）。
 *   <li>4：open（验证码页，已有待返回结果时返 BUSY）。
 *   <li>其余：自启动、保活、通知、悬浮窗、勿扰与电池优化相关设置。
 * </ul>
 *
 * <p>未命中任一方法名时结果 = notImplemented。
 */
public final class PluginMethodHandler implements CallHandler {
    /**
     * Serves as the Context for intents, services, preferences and permission checks. It also
     * holds the incoming file and the pending captcha result that this handler reads and writes.
     */
    public final MainActivity activity;
    /**
     * Selects the method table in onMethodCall: values 0 to 4 pick a specific group, and any other
     * value picks the settings group.
     */
    public final int action;

    public PluginMethodHandler(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Dispatches on action first, then on the method name. Names the chosen group doesn't know get
     * notImplemented rather than an error, so a caller can tell an unsupported method from a
     * failed one.
     */
    @Override
    public final void onMethodCall(CallResult result, ChannelCall call) {
        // Assigned only by isNotificationListenerEnabled, on every path before it replies.
        boolean enabled;
        switch (action) {
            case 0:
                {
                    String method = call.method;
                    // openUrl replies with a boolean when it can or cannot start; it replies with
                    // an error only when starting the view intent throws.
                    if (method.equals("openUrl")) {
                        String url = (String) call.argument("url");
                        // A missing or blank url is refused with false rather than an error, and
                        // no intent is built.
                        if (url == null || StringUtils.isBlank(url)) {
                            result.success(false);
                        } else {
                            try {
                                Intent intent =
                                        new Intent("android.intent.action.VIEW", Uri.parse(url));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                                result.success(true);
                            } catch (Exception e) {
                                // Typically no installed app handles the URI. The exception
                                // message, which may be null, is sent back as the error detail.
                                result.error("OPEN_FAILED", e.getMessage(), null);
                            }
                        }
                    } else {
                        result.notImplemented();
                    }
                }
                return;
            case 1:
                {
                    String method = call.method;
                    if (method.equals("enableSecure")) {
                        // The SecureCompat path runs only on 33 and later; below it FLAG_SECURE
                        // is set directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            SecureCompat.enableSecure(activity);
                        } else {
                            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                        }
                        result.success(null);
                    } else if (method.equals("disableSecure")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            SecureCompat.disableSecure(activity);
                        }
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                        result.success(null);
                    } else {
                        result.notImplemented();
                    }
                }
                return;
            case 2:
                {
                    if (call.method.equals("getInitialFile")) {
                        // The file is read and then cleared, so it is handed over once. A second
                        // call before a new file arrives gets null.
                        result.success(activity.pendingIncomingFile);
                        activity.pendingIncomingFile = null;
                    } else {
                        result.notImplemented();
                    }
                }
                return;
            case 3:
                {
                    String method = call.method;
                    if (method.equals("init")) {
                        String errorMsg = null;
                        // Any exception from push setup is caught so that registration is still
                        // queried afterwards. Its message, or toString when the message is null,
                        // becomes errorMsg.
                        try {
                            PushOptions opts = new PushOptions();
                            opts.enabled = true;
                            opts.debug = false;
                            PushGateway.getInstance(activity).configure(opts);
                            PushGateway.getInstance(activity).start(new PushStartCallback(9));
                        } catch (Exception e) {
                            errorMsg = e.getMessage();
                            if (errorMsg == null) {
                                errorMsg = e.toString();
                            }
                            Log.e("vivo-push", "init failed", e);
                        }
                        // From API 33, posting notifications needs a runtime grant, so it is
                        // requested with request code 1201 when not yet granted. The request
                        // doesn't block, and the reply below doesn't wait for the user's answer.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                && activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS")
                                != PackageManager.PERMISSION_GRANTED) {
                            activity.requestPermissions(
                                    new String[]{"android.permission.POST_NOTIFICATIONS"}, 1201);
                        }
                        // The reply is left to requestRegId, which receives the CallResult
                        // together with the setup error. errorMsg stays null when setup succeeded.
                        activity.requestRegId(result, errorMsg);
                    } else if (method.equals("registrationId")) {
                        // registrationId queries the ID without running push setup again, and with
                        // no error to pass on.
                        activity.requestRegId(result, null);
                    } else {
                        result.notImplemented();
                    }
                }
                return;
            case 4:
                {
                    if (call.method.equals("open")) {
                        // activityResultCallback works as a single slot. While it holds a pending
                        // result, a second open is refused with BUSY instead of overwriting the
                        // first caller's reply.
                        if (activity.activityResultCallback != null) {
                            result.error("BUSY", "captcha already open", null);
                        } else {
                            String captchaUrl = (String) call.argument("url");
                            // A null url is turned into an empty one, so both fall into the blank
                            // check. They get success(null) and nothing opens.
                            if (captchaUrl == null) {
                                captchaUrl = "";
                            }
                            if (StringUtils.isBlank(captchaUrl)) {
                                result.success(null);
                            } else {
                                // The result is stored before the activity starts and is not
                                // answered here. It waits in activityResultCallback for the code
                                // handling request code 1202, and opens keep getting BUSY until
                                // that slot is null again.
                                activity.activityResultCallback = result;
                                activity.startActivityForResult(
                                        new Intent(activity, AliyunCaptchaActivity.class)
                                                .putExtra("url", captchaUrl),
                                        1202);
                            }
                        }
                    } else {
                        result.notImplemented();
                    }
                }
                return;
            default:
                {
                    String method = call.method;
                    // The switch on hashCode narrows the candidate, and each case then confirms
                    // with equals. An unknown name whose hash happens to match still breaks out to
                    // notImplemented.
                    switch (method.hashCode()) {
                        case -1588355216:
                            if (method.equals("requestOverlayPermission")) {
                                // Opens the overlay permission screen for this package. The reply
                                // is true whether or not the screen started, because a failure is
                                // only logged.
                                try {
                                    activity.startActivity(
                                            new Intent(
                                                    "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                                    Uri.parse("package:" + activity.getPackageName())));
                                } catch (Exception e) {
                                    Log.e("torrevik-autostart", "overlay settings failed", e);
                                }
                                result.success(true);
                                return;
                            } else {
                                break;
                            }
                        case -1466339863:
                            if (method.equals("isAutoStart")) {
                                // Reports the stored auto-start flag, which defaults to false when
                                // it was never set.
                                result.success(
                                        activity.getSharedPreferences("torrevik_prefs", Context.MODE_PRIVATE)
                                                .getBoolean("auto_start", false));
                                return;
                            } else {
                                break;
                            }
                        case -1105371727:
                            if (method.equals("setAutoStart")) {
                                // Stores whether the enabled argument equals true. apply writes
                                // asynchronously, so the reply can come before the value reaches
                                // disk, though later reads in this process already see it.
                                boolean enable = Objects.equals(call.argument("enabled"), true);
                                activity.getSharedPreferences("torrevik_prefs", Context.MODE_PRIVATE)
                                        .edit()
                                        .putBoolean("auto_start", enable)
                                        .apply();
                                result.success(true);
                                return;
                            }
                            break;
                        case -917901449:
                            if (method.equals("canDrawOverlays")) {
                                // Reports the live system grant rather than a stored flag, so it
                                // reflects changes the user made in settings.
                                result.success(Settings.canDrawOverlays(activity));
                                return;
                            } else {
                                break;
                            }
                        case -721239289:
                            if (method.equals("isDndAccessGranted")) {
                                // Reports whether the user has granted this app notification
                                // policy (do not disturb) access.
                                result.success(
                                        activity.getSystemService(NotificationManager.class)
                                                .isNotificationPolicyAccessGranted());
                                return;
                            } else {
                                break;
                            }
                        case -628374473:
                            // Opens the system list for do-not-disturb access, where the grant
                            // checked by isDndAccessGranted is given. The reply is true even if
                            // starting it failed.
                            if (method.equals("openDndAccessSettings")) {
                                try {
                                    activity.startActivity(
                                            new Intent(
                                                    "android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
                                } catch (Exception e) {
                                    Log.e("torrevik-autostart", "dnd settings failed", e);
                                }
                                result.success(true);
                                return;
                            } else {
                                break;
                            }
                        case -597087682:
                            if (method.equals("isKeepAlive")) {
                                // Reports the stored preference only, not whether KeepAliveService
                                // is actually running.
                                result.success(
                                        activity.getSharedPreferences("torrevik_prefs", Context.MODE_PRIVATE)
                                                .getBoolean("keep_alive", false));
                                return;
                            } else {
                                break;
                            }
                        case -236119546:
                            if (method.equals("setKeepAlive")) {
                                // The preference is written before the service is started or
                                // stopped, so the stored setting changes even if the service call
                                // then throws.
                                boolean enable = Objects.equals(call.argument("enabled"), true);
                                activity.getSharedPreferences("torrevik_prefs", Context.MODE_PRIVATE)
                                        .edit()
                                        .putBoolean("keep_alive", enable)
                                        .apply();
                                Intent intent = new Intent(activity, KeepAliveService.class);
                                if (enable) {
                                    // From API 26 a service started from the background must be
                                    // started as a foreground service and must call
                                    // startForeground soon after. Below 26, plain startService is
                                    // used because startForegroundService doesn't exist there.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        NotificationHelper.startForegroundFromActivity(activity, intent);
                                    } else {
                                        activity.startService(intent);
                                    }
                                } else {
                                    // Disabling stops the service whichever way it was started.
                                    // Stopping a service that isn't running has no effect.
                                    activity.stopService(intent);
                                }
                                result.success(true);
                                return;
                            } else {
                                break;
                            }
                        case 353475194:
                            if (method.equals("requestIgnoreBatteryOptimizations")) {
                                // The exemption prompt is shown only when the app isn't already
                                // ignoring battery optimizations. The reply is true in every case,
                                // including when the prompt failed to start.
                                PowerManager powerManager = activity.getSystemService(PowerManager.class);
                                if (!powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) {
                                    try {
                                        activity.startActivity(
                                                new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
                                                        .setData(Uri.parse("package:" + activity.getPackageName())));
                                    } catch (Exception e) {
                                        Log.e("torrevik-autostart", "battery settings failed", e);
                                    }
                                }
                                result.success(true);
                                return;
                            } else {
                                break;
                            }
                        case 457367448:
                            // Opens this app's notification settings page, selected by the package
                            // extra. Failures are logged and the reply is still true.
                            if (method.equals("openNotificationSettings")) {
                                try {
                                    activity.startActivity(
                                            new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                                                    .putExtra(
                                                            "android.provider.extra.APP_PACKAGE",
                                                            activity.getPackageName()));
                                } catch (Exception e) {
                                    Log.e("torrevik-autostart", "notification settings failed", e);
                                }
                                result.success(true);
                                return;
                            } else {
                                break;
                            }
                        case 711014392:
                            if (method.equals("isNotificationListenerEnabled")) {
                                // The secure setting lists enabled listener components as one
                                // string. The app counts as enabled when that string contains its
                                // package name, and a null setting means false.
                                String enabledListeners =
                                        Settings.Secure.getString(
                                                activity.getContentResolver(),
                                                "enabled_notification_listeners");
                                if (enabledListeners != null) {
                                    String pkg = activity.getPackageName();
                                    if (StringUtils.contains(enabledListeners, pkg)) {
                                        enabled = true;
                                    } else {
                                        enabled = false;
                                    }
                                } else {
                                    enabled = false;
                                }
                                result.success(enabled);
                                return;
                            } else {
                                break;
                            }
                        case 773840908:
                            if (method.equals("openAutoStartSettings")) {
                                // 依次尝试各厂商的自启动管理页，均失败时退回应用详情页
                                Iterator<Intent> iterator =
                                        Arrays.asList(
                                                        new Intent[]{
                                                                new Intent()
                                                                        .setComponent(
                                                                                new ComponentName(
                                                                                        "com.miui.securitycenter",
                                                                                        "com.miui.permcenter.autostart.AutoStartManagementActivity")),
                                                                new Intent()
                                                                        .setComponent(
                                                                                new ComponentName(
                                                                                        "com.huawei.systemmanager",
                                                                                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")),
                                                                new Intent()
                                                                        .setComponent(
                                                                                new ComponentName(
                                                                                        "com.coloros.safecenter",
                                                                                        "com.coloros.safecenter.permission.startup.StartupAppListActivity")),
                                                                new Intent()
                                                                        .setComponent(
                                                                                new ComponentName(
                                                                                        "com.vivo.permissionmanager",
                                                                                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"))
                                                        })
                                                .iterator();
                                // opened is set on every way out of the loop: true when a
                                // candidate or the fallback started, and false only when the
                                // details page also failed.
                                boolean opened;
                                // Each candidate names one component, and startActivity throws
                                // where that component is absent. The exception is swallowed so
                                // the next candidate is tried. For example, if only the third
                                // component exists, the first two throw and the third starts, so
                                // opened is true and the details page is never opened.
                                while (true) {
                                    // Reached only after every candidate failed; the app details
                                    // page is the last resort.
                                    if (!iterator.hasNext()) {
                                        try {
                                            activity.startActivity(
                                                    new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                                                            .setData(Uri.parse("package:" + activity.getPackageName())));
                                            opened = true;
                                        } catch (Exception e) {
                                            Log.e("torrevik-autostart", "open settings failed", e);
                                            opened = false;
                                        }
                                        break;
                                    }
                                    Intent candidate = iterator.next();
                                    try {
                                        activity.startActivity(candidate);
                                        opened = true;
                                        break;
                                    } catch (Exception e) {
                                        // continue iterating
                                    }
                                }
                                // Unlike the other settings openers, this replies with whether
                                // something actually opened.
                                result.success(opened);
                                return;
                            } else {
                                break;
                            }
                        case 1874002506:
                            if (method.equals("openPaymentChannelSettings")) {
                                NotificationHelper.ensurePaymentChannel(activity);
                                try {
                                    // Targets one channel of this package by ID. The ID must match
                                    // the payment channel that NotificationHelper creates, or the
                                    // screen has no channel to show.
                                    activity.startActivity(
                                            new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS")
                                                    .putExtra(
                                                            "android.provider.extra.APP_PACKAGE",
                                                            activity.getPackageName())
                                                    .putExtra(
                                                            "android.provider.extra.CHANNEL_ID",
                                                            "torrevik_payment_v4"));
                                } catch (Exception e) {
                                    Log.e("torrevik-autostart", "channel settings failed", e);
                                }
                                result.success(true);
                                return;
                            } else {
                                break;
                            }
                        case 1994903404:
                            if (method.equals("openNotificationListenerSettings")) {
                                // Opens the system screen where notification listener access is
                                // granted, the access that isNotificationListenerEnabled checks.
                                // Failures are logged and the reply is still true.
                                try {
                                    activity.startActivity(
                                            new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                                } catch (Exception e) {
                                    Log.e("torrevik-autostart", "listener settings failed", e);
                                }
                                result.success(true);
                                return;
                            } else {
                                break;
                            }
                    }
                    // Reached by any name not matched above, including hash matches that failed
                    // equals.
                    result.notImplemented();
                }
        }
    }
}

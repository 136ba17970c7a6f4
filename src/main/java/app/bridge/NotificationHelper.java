/*
 * Static helpers that build the keep-alive channel at minimum importance and the payment channel
 * at high importance, create Notification builders bound to those same channel IDs, and start
 * foreground services. A builder only shows its notifications once a channel with the matching ID
 * has been registered with the NotificationManager, so each channel must be created and registered
 * before anything is posted through its builder. The single-flag setters (vibration, lights,
 * badge, lockscreen visibility, description) have to be applied to a channel before it is
 * registered, because the system fixes most channel behavior once the channel exists.
 */
package app.bridge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torrevik.torrevik_ledger.KeepAliveService;
import com.torrevik.torrevik_ledger.MainActivity;
import com.torrevik.torrevik_ledger.PaymentNotificationListener;

public abstract class NotificationHelper {

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void enableBadge(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    public static void setPublicLockscreen(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static Notification.Builder createKeepAliveBuilder(KeepAliveService service) {
        return new Notification.Builder(service, "torrevik_keep_alive");
    }

    public static Notification.Builder createPaymentBuilder(PaymentNotificationListener listener) {
        return new Notification.Builder(listener, "torrevik_payment_v4");
    }

    public static NotificationChannel createKeepAliveChannel() {
        return new NotificationChannel(
                "torrevik_keep_alive",
                "\u540e\u53f0\u8fd0\u884c",
                NotificationManager.IMPORTANCE_MIN);
    }

    /**
     * Returns null when no channel with the payment ID has been registered yet.
     */
    public static NotificationChannel getPaymentChannel(NotificationManager nm) {
        return nm.getNotificationChannel("torrevik_payment_v4");
    }

    public static void noOpKeepAlive() {}

    public static void describeKeepAlive(NotificationChannel channel) {
        channel.setDescription("\u4fdd\u6301\u6e05\u5c45\u5ea6\u5728\u540e\u53f0\u8fd0\u884c\uff0c\u7528\u4e8e\u81ea\u52a8\u8bb0\u8d26");
    }

    /**
     * Context.startForegroundService exists only from API 26. Callers must check the version
     * first, as the keep-alive toggle in PluginMethodHandler does.
     */
    public static void startForegroundService(Context ctx, Intent intent) {
        ctx.startForegroundService(intent);
    }

    public static void startForegroundFromActivity(MainActivity activity, Intent intent) {
        activity.startForegroundService(intent);
    }

    public static NotificationChannel createPaymentChannel() {
        return new NotificationChannel(
                "torrevik_payment_v4",
                "\u81ea\u52a8\u8bb0\u8d26\u63d0\u9192",
                NotificationManager.IMPORTANCE_HIGH);
    }

    public static void noOpPayment() {}

    /** Registers the payment notification channel when it is not registered yet. */
    public static void ensurePaymentChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (getPaymentChannel(nm) == null) {
            noOpPayment();
            NotificationChannel channel = createPaymentChannel();
            describePayment(channel);
            enableVibration(channel);
            enableLights(channel);
            enableBadge(channel);
            setPublicLockscreen(channel);
            nm.createNotificationChannel(channel);
        }
    }

    public static void disableBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static void describePayment(NotificationChannel channel) {
        channel.setDescription("\u68c0\u6d4b\u5230\u652f\u4ed8\u540e\u63d0\u9192\u786e\u8ba4\u8bb0\u8d26");
    }
}

package com.bumptech.glide;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import app.bridge.NotificationHelper;
import engine.DartEngine;
import java.io.Closeable;
import java.util.TreeMap;
import model.NotifyItem;
import model.SkipInfo;

/** Channel registration, plugin registration and closing helpers. */
public final class d_2 {
    private d_2() {}

    /** Registers the payment notification channel when it is not registered yet. */
    public static void H(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (NotificationHelper.getPaymentChannel(nm) == null) {
            NotificationHelper.noOpPayment();
            NotificationChannel channel = NotificationHelper.createPaymentChannel();
            NotificationHelper.describePayment(channel);
            NotificationHelper.enableVibration(channel);
            NotificationHelper.enableLights(channel);
            NotificationHelper.enableBadge(channel);
            NotificationHelper.setPublicLockscreen(channel);
            nm.createNotificationChannel(channel);
        }
    }

    /** Registers the generated plugins with the engine; this build depends on no plugin. */
    public static void X(DartEngine engine) {}

    /** Closes the closeable; a failure while closing is kept on the first error, if there is one. */
    public static void k(Closeable closeable, Throwable first) {
        try {
            closeable.close();
        } catch (Throwable t) {
            if (first == null) {
                throw new RuntimeException(t);
            }
            first.addSuppressed(t);
        }
    }

    /** The content the push service signs for a notify item. */
    public static String e(NotifyItem item) {
        String params = item.params == null ? "" : new TreeMap<>(item.params).toString();
        return item.title + "|" + item.text + "|" + item.skipType + "|" + item.skipContent + "|" + params + "|" + item.targetType + "|" + item.target;
    }

    /** Where the notify item leads when clicked. */
    public static SkipInfo b(NotifyItem item) {
        return item;
    }
}

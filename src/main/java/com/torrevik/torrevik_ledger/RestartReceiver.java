package com.torrevik.torrevik_ledger;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import app.bridge.NotificationHelper;

/**
 * 广播接收器：按设置重新启动保活服务，并请求重新绑定通知监听服务。
 */
public final class RestartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("torrevik_prefs", Context.MODE_PRIVATE);
        boolean keepAlive = prefs.getBoolean("keep_alive", false);
        boolean autoStart = prefs.getBoolean("auto_start", false);

        // The service starts only when either preference is set; both default to false.
        if (keepAlive || autoStart) {
            Intent serviceIntent = new Intent(context, KeepAliveService.class);
            try {
                // Android O and later start the service through the foreground path. Any failure
                // from either start call is swallowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationHelper.startForegroundService(context, serviceIntent);
                } else {
                    context.startService(serviceIntent);
                }
            } catch (Exception unused) {
            }
        }

        // 请求重新绑定通知监听服务
        try {
            NotificationListenerService.requestRebind(
                new ComponentName(context, PaymentNotificationListener.class)
            );
        } catch (Exception ignored) {
        }
    }
}

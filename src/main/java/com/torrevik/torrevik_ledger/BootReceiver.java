/*
 * Reacts only to boot, quick-boot power-on and the replacement of this app's own package; any
 * other action returns at once. If either the keep_alive or the auto_start switch is on, it starts
 * KeepAliveService, as a foreground service from Android 8 on. In every handled case it asks the
 * system to rebind PaymentNotificationListener. Start and rebind failures are swallowed, so the
 * receiver itself does not throw.
 */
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
 * 开机或 APP 更新替换后，如果"保持在后台"或"开机自动启动"开关打开，
 * 自动拉起前台服务，使 {@link PaymentNotificationListener} 持续监听系统通知。
 */
public final class BootReceiver extends BroadcastReceiver {
  @Override
  public final void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (action == null) {
      return;
    }
    switch (action) {
      case Intent.ACTION_BOOT_COMPLETED:
      case Intent.ACTION_MY_PACKAGE_REPLACED:
      case "android.intent.action.QUICKBOOT_POWERON":
        break;
      default:
        return;
    }
    // MainActivity and KeepAliveService read the same preference file and keys. Both default to
    // false, so nothing starts until a switch has been turned on.
    SharedPreferences prefs = context.getSharedPreferences("torrevik_prefs", Context.MODE_PRIVATE);
    boolean keepAlive = prefs.getBoolean("keep_alive", false);
    boolean autoStart = prefs.getBoolean("auto_start", false);

    if (keepAlive || autoStart) {
      Intent svc = new Intent(context, KeepAliveService.class);
      try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          NotificationHelper.startForegroundService(context, svc);
        } else {
          context.startService(svc);
        }
      } catch (Exception ignored) {
      }
    }

    // 无论是否开启保活，都请求重新绑定通知监听服务
    try {
      NotificationListenerService.requestRebind(
          new ComponentName(context, PaymentNotificationListener.class));
    } catch (Exception ignored) {
    }
  }
}

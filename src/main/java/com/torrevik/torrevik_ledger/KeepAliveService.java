/*
 * Keeps the process in the foreground with an ongoing notification, and asks for
 * PaymentNotificationListener to be rebound each time the service is started. onCreate sets up the
 * notification channels and enters the foreground; onStartCommand does the rebind and returns
 * START_STICKY. When the task is removed or the service is destroyed, scheduleRestart sets an
 * alarm that broadcasts to RestartReceiver, but only while keep_alive or auto_start is on.
 */
package com.torrevik.torrevik_ledger;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;

import app.bridge.NotificationHelper;

import compat.ServiceCompat;

/**
 * 轻量前台服务：用于提升进程优先级、降低系统杀后台概率。
 * 由"保持在后台运行"/"开机自动启动"开关控制；同时也被 {@link BootReceiver} 拉起。
 */
public final class KeepAliveService extends Service {
  @Override
  public final IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    NotificationHelper.ensurePaymentChannel(this);
    // Channels exist only from Android 8, so older versions skip this block and buildNotification
    // uses a plain builder.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationHelper.noOpKeepAlive();
      NotificationChannel channel = NotificationHelper.createKeepAliveChannel();
      NotificationHelper.describeKeepAlive(channel);
      NotificationHelper.disableBadge(channel);
      NotificationManager nm = getSystemService(NotificationManager.class);
      nm.createNotificationChannel(channel);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      // Android 14 及以上走兼容方法启动前台服务
      ServiceCompat.startForeground(this, buildNotification());
    } else {
      startForeground(4101, buildNotification());
    }
  }

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    try {
      NotificationListenerService.requestRebind(
          new ComponentName(this, PaymentNotificationListener.class));
    } catch (Exception ignored) {
    }
    // START_STICKY asks the system to recreate the service after killing it, which calls
    // onStartCommand again and so repeats the rebind.
    return Service.START_STICKY;
  }

  @Override
  public final void onTaskRemoved(Intent rootIntent) {
    scheduleRestart();
    super.onTaskRemoved(rootIntent);
  }

  @Override
  public final void onDestroy() {
    scheduleRestart();
    super.onDestroy();
  }

  /**
   * 调度 1.5 秒后拉起，对抗系统回收。
   */
  public final void scheduleRestart() {
    SharedPreferences prefs = getSharedPreferences("torrevik_prefs", Context.MODE_PRIVATE);
    // With both switches off no alarm is set, so the service stays stopped after onDestroy.
    if (!prefs.getBoolean("keep_alive", false) && !prefs.getBoolean("auto_start", false)) {
      return;
    }
    try {
      Intent i = new Intent(this, RestartReceiver.class);
      // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a second call
      // within 1.5 s replaces the pending alarm instead of adding another.
      PendingIntent pi = PendingIntent.getBroadcast(this, 4301, i,
          PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      Object svc = getSystemService(Context.ALARM_SERVICE);
      AlarmManager am = (AlarmManager) svc;
      am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1500L, pi);
    } catch (Exception ignored) {
    }
  }

  public final Notification buildNotification() {
    Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        ? NotificationHelper.createKeepAliveBuilder(this)
        : new Notification.Builder(this);
    Notification notification = builder
        .setContentTitle("清居度正在后台运行")
        .setContentText("用于自动识别微信/支付宝支付通知")
        .setSmallIcon(R.drawable.ic_stat_torrevik)
        .setOngoing(true)
        .build();
    return notification;
  }
}

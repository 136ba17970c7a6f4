package com.torrevik.torrevik_ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationListenerService;

/** KeepAliveService and the receivers that start it. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void switches(boolean keepAlive, boolean autoStart) {
        app.getSharedPreferences("torrevik_prefs", 0).edit()
                .putBoolean("keep_alive", keepAlive).putBoolean("auto_start", autoStart).commit();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    @Test
    public void serviceRunsInForegroundAndSchedulesItsRestart() {
        switches(true, false);
        int rebinds = ShadowNotificationListenerService.getRebindRequestCount();
        ServiceController<KeepAliveService> controller = Robolectric.buildService(KeepAliveService.class).create().startCommand(0, 1);
        KeepAliveService service = controller.get();
        assertEquals(4101, shadowOf(service).getLastForegroundNotificationId());
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("torrevik_keep_alive", n.getChannelId());
        assertEquals(rebinds + 1, ShadowNotificationListenerService.getRebindRequestCount());

        controller.destroy();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(RestartReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Switched off, removing the task schedules nothing.
        switches(false, false);
        service.onTaskRemoved(new Intent());
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void receiversStartTheServiceOnlyWithASwitchOn() {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());

        switches(false, true);
        new BootReceiver().onReceive(app, new Intent("android.intent.action.QUICKBOOT_POWERON"));
        assertEquals(KeepAliveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedService());

        new RestartReceiver().onReceive(app, new Intent());
        assertEquals(KeepAliveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pushReceiverLogs() {
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("PushMessageReceiver").size() > 0);
    }
}

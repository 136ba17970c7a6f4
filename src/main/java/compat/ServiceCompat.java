package compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/** Foreground start with the service type the manifest declares, which Android 14 requires. */
public final class ServiceCompat {
    private ServiceCompat() {}

    public static void startForeground(Service service, Notification notification) {
        service.startForeground(4101, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }
}

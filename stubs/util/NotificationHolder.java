/* Stand-in for the push SDK (served by no registry): the holder of the notification manager. */
package util;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationHolder {
    public static NotificationManager manager;

    private NotificationHolder() {}

    public static void init(Context ctx) {
        manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}

/* Stand-in for the push SDK (served by no registry): the showing of an arrived notification. */
package push.tasks;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import command.NotifyArrivedCommand;

import model.NotifyItem;

import util.NotificationHolder;
import util.PushPreferences;

public final class ArrivedRunnable implements Runnable {
    private final BaseTask task;
    private final NotifyItem item;
    private final NotifyArrivedCommand command;
    private final boolean hasServiceReceiver;

    public ArrivedRunnable(BaseTask task, NotifyItem item, NotifyArrivedCommand command, boolean hasServiceReceiver) {
        this.task = task;
        this.item = item;
        this.command = command;
        this.hasServiceReceiver = hasServiceReceiver;
    }

    /** Shows the item as notification 20000000 and keeps its messageId for an undo. */
    @Override
    public void run() {
        Context context = task.context;
        NotificationHolder.init(context);
        NotificationManager manager = NotificationHolder.manager;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "push");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(item.title).setContentText(item.text).setAutoCancel(true);
        manager.notify(20000000, builder.build());
        PushPreferences.getInstance().putLong("com.vivo.push.notify_key", command.messageId);
        if (hasServiceReceiver) {
            task.handToReceiver("ArrivedRunnable", "notification " + command.messageId + " shown");
        }
    }
}

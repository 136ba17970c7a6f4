/* Stand-in for the push SDK (served by no registry): the hand-over of a task's result to the app's receiver, or the opening of
 * the app with a clicked notification's params. */
package callback;

import android.content.Context;
import android.content.Intent;

import push.tasks.BaseTask;
import push.tasks.PushTaskCommand;

import util.PushLogger;

import java.util.HashMap;

public final class TaskRunnable implements Runnable {
    private final int selector;
    private final BaseTask task;
    private final Object result;
    private final Context context;
    private final HashMap<String, String> params;

    /** selector 6 click sent to a third app, 7 notify state, 8 unbind, 10 click, 11 client state. */
    public TaskRunnable(int selector, BaseTask task, Object result) {
        this.selector = selector;
        this.task = task;
        this.result = result;
        context = null;
        params = null;
    }

    /** Opens this app's launch activity with the params as extras. */
    public TaskRunnable(BaseTask task, Context context, HashMap<String, String> params) {
        selector = 1;
        this.task = task;
        result = null;
        this.context = context;
        this.params = params;
    }

    @Override
    public void run() {
        if (context == null) {
            task.handToReceiver("TaskRunnable", "result " + selector + " " + result.getClass().getSimpleName());
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            PushLogger.error("TaskRunnable", "no launch activity in " + context.getPackageName());
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PushTaskCommand.putMapExtras(launch, params);
        context.startActivity(launch);
    }
}

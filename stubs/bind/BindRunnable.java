/* Stand-in for the push SDK (served by no registry): the hand-over of a bind result to the app's receiver. */
package bind;

import command.SubscribeResultCommand;

import push.tasks.BaseTask;

public final class BindRunnable implements Runnable {
    private final BaseTask task;
    private final SubscribeResultCommand command;

    public BindRunnable(BaseTask task, String token, SubscribeResultCommand command, int kind) {
        this.task = task;
        this.command = command;
    }

    @Override
    public void run() {
        task.handToReceiver("BindRunnable", "bind result " + command.resultCode + " for request " + command.requestId);
    }
}

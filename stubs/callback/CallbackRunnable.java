/* Stand-in for the push SDK (served by no registry): the hand-over of a clicked notification to the app's receiver. */
package callback;

import model.SkipInfo;

import push.tasks.BaseTask;

public final class CallbackRunnable implements Runnable {
    private final BaseTask task;
    private final SkipInfo skip;

    public CallbackRunnable(BaseTask task, SkipInfo skip) {
        this.task = task;
        this.skip = skip;
    }

    @Override
    public void run() {
        task.handToReceiver("CallbackRunnable", "notification clicked, skip type " + skip.skipType);
    }
}

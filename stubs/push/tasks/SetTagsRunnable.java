/* Stand-in for the push SDK (served by no registry): the hand-over of a tags or aliases set result to the app's receiver. */
package push.tasks;

import java.util.ArrayList;

public final class SetTagsRunnable implements Runnable {
    private final BaseTask task;
    private final String result;

    /** group is 0 for tags, 1 for aliases. */
    public SetTagsRunnable(BaseTask task, int code, ArrayList<String> done, ArrayList<String> failed, String requestId, int group) {
        this.task = task;
        result = (group == 0 ? "tags" : "aliases") + " set " + done + ", failed " + failed + ", code " + code + ", request " + requestId;
    }

    @Override
    public void run() {
        task.handToReceiver("SetTagsRunnable", result);
    }
}

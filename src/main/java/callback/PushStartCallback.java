package callback;

import android.util.Log;

import push.StartListener;

/** The push start listener: logs the state the start ended in. */
public final class PushStartCallback implements StartListener {
    public final int selector;

    public PushStartCallback(int selector) {
        this.selector = selector;
    }

    @Override
    public void onStateChanged(int state) {
        Log.i("vivo-push", "push start state = " + state);
    }
}

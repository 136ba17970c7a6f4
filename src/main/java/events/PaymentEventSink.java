package events;

import app.bridge.EventDispatchTask;
import app.bridge.PaymentEvent;

import com.torrevik.torrevik_ledger.MainActivity;

/** Sends payment events to the Dart listener from the UI thread. */
public final class PaymentEventSink {
    public final MainActivity activity;

    public PaymentEventSink(MainActivity activity) {
        this.activity = activity;
    }

    public void send(PaymentEvent event) {
        activity.runOnUiThread(new EventDispatchTask(activity, event, 0));
    }
}

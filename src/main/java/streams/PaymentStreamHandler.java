package streams;

import app.bridge.PaymentEvent;

import channels.EventSink;
import channels.StreamHandler;

import com.torrevik.torrevik_ledger.MainActivity;

import events.PaymentEventSink;

/** Handler of the torrevik/payment_events channel (kind 3). */
public final class PaymentStreamHandler implements StreamHandler {
    /** The payment_events listener's sink, while one listens. */
    public static PaymentEventSink activeSink;
    /** A payment event that came while nobody listened. */
    public static PaymentEvent pendingEvent;

    public final int kind;
    public final MainActivity activity;

    public PaymentStreamHandler(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onListen(Object arguments, EventSink events) {
        activity.eventSink = events;
        PaymentEventSink sink = new PaymentEventSink(activity);
        activeSink = sink;
        // An event that came before anyone listened is delivered now, once.
        PaymentEvent waiting = pendingEvent;
        if (waiting != null) {
            pendingEvent = null;
            sink.send(waiting);
        }
    }

    @Override
    public void onCancel(Object arguments) {
        activity.eventSink = null;
        activeSink = null;
    }
}

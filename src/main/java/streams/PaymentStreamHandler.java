package streams;

import app.bridge.PaymentEvent;

import channels.EventSink;
import channels.StreamHandler;

import com.bumptech.glide.c_2;
import com.torrevik.torrevik_ledger.MainActivity;

import events.PaymentEventSink;

/** Handler of the torrevik/payment_events channel (kind 3). */
public final class PaymentStreamHandler implements StreamHandler {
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
        c_2.n = sink;
        // An event that came before anyone listened is delivered now, once.
        PaymentEvent waiting = c_2.o;
        if (waiting != null) {
            c_2.o = null;
            sink.send(waiting);
        }
    }

    @Override
    public void onCancel(Object arguments) {
        activity.eventSink = null;
        c_2.n = null;
    }
}

/*
 * Forwards one PaymentEvent to the activity's eventSink as a map of its three strings. The
 * sink is read when run executes, not at construction, so an event queued before a listener
 * attaches is still delivered if the sink exists by then. Otherwise the event is dropped with no
 * retry.
 */
package app.bridge;

import channels.EventSink;

import collections.MapUtils;

import com.torrevik.torrevik_ledger.MainActivity;

import tuples.MapEntry;

/**
 * 把一次支付事件发送给 activity.eventSink：非空时以 map{amount,source,text} 发送，否则不做任何事。
 */
public final class EventDispatchTask implements Runnable {
    public final MainActivity activity;
    public final int kind;
    public final PaymentEvent event;

    public EventDispatchTask(MainActivity activity, PaymentEvent event, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.event = event;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
            default: {
                // Reading the field once into a local keeps the null check and the success call on
                // the same sink, even if the field is reassigned meanwhile.
                EventSink sink = activity.eventSink;
                if (sink != null) {
                    sink.success(MapUtils.mapOf(
                        new MapEntry("amount", event.amount),
                        new MapEntry("source", event.source),
                        new MapEntry("text", event.text)
                    ));
                    break;
                }
                break;
            }
        }
    }
}

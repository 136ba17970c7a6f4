/* Stand-in for the Flutter embedding's binary messenger (Flutter's engine is served by no registry):
 * no Dart VM and no codec; the Dart side is whoever calls the methods below. */
package messaging;

import channel.CallHandler;
import channel.ChannelCall;
import channels.EventSink;
import channels.PlatformChannel;
import java.util.HashMap;
import java.util.Map;
import reply.CallResult;

/** The channels by name, and the Dart side's way in and out. */
public final class Messenger {
    public final Map<String, PlatformChannel> channels = new HashMap<>();
    /** What the Dart side answers when the platform invokes a method on a channel. */
    public final Map<String, CallHandler> dartHandlers = new HashMap<>();

    /** A method call from the Dart side; a channel with no handler answers notImplemented. */
    public void call(String channel, String method, Object arguments, CallResult result) {
        PlatformChannel ch = channels.get(channel);
        if (ch == null || ch.methodHandler == null) {
            result.notImplemented();
        } else {
            ch.methodHandler.onMethodCall(result, new ChannelCall(method, arguments));
        }
    }

    /** The Dart side starts listening on an event channel. */
    public void listen(String channel, Object arguments, EventSink events) {
        channels.get(channel).streamHandler.onListen(arguments, events);
    }

    /** The Dart side stops listening on an event channel. */
    public void cancel(String channel, Object arguments) {
        channels.get(channel).streamHandler.onCancel(arguments);
    }

    public void setDartHandler(String channel, CallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    public void toDart(String channel, String method, Object arguments, CallResult reply) {
        CallHandler handler = dartHandlers.get(channel);
        if (handler != null) {
            handler.onMethodCall(reply, new ChannelCall(method, arguments));
        } else if (reply != null) {
            reply.notImplemented();
        }
    }
}

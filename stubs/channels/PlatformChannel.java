/* Stand-in for the Flutter embedding's method and event channels (Flutter's engine is served by no registry). */
package channels;

import channel.CallHandler;
import messaging.Messenger;
import reply.CallResult;

/** A named channel on a messenger; kind 1 carries method calls, kind 0 events. */
public final class PlatformChannel {
    public final Messenger messenger;
    public final String name;
    public final int kind;
    public CallHandler methodHandler;
    public StreamHandler streamHandler;

    public PlatformChannel(Messenger messenger, String name, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.kind = kind;
        messenger.channels.put(name, this);
    }

    public void setMethodHandler(CallHandler handler) {
        methodHandler = handler;
    }

    public void setStreamHandler(StreamHandler handler) {
        streamHandler = handler;
    }

    /** Calls method on the Dart side; with no Dart handler for this channel the reply is notImplemented. */
    public void invoke(String method, Object arguments, CallResult reply) {
        messenger.toDart(name, method, arguments, reply);
    }
}

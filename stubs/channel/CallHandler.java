/* Stand-in for the Flutter embedding's method-call handler (Flutter's engine is served by no registry). */
package channel;

import reply.CallResult;

public interface CallHandler {
    void onMethodCall(CallResult result, ChannelCall call);
}

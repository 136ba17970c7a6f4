/* Stand-in for the Flutter embedding's method call (Flutter's engine is served by no registry). */
package channel;

import java.util.Map;

/** A method name and its arguments, as the Dart side sent them (no codec: plain Java values). */
public final class ChannelCall {
    public final String method;
    public final Object arguments;

    public ChannelCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The value under key when the arguments are a map; null when there are no arguments. */
    public Object argument(String key) {
        return arguments == null ? null : ((Map<?, ?>) arguments).get(key);
    }
}

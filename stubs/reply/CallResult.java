/* Stand-in for the Flutter embedding's method-call result (Flutter's engine is served by no registry). */
package reply;

/** One reply to one method call: exactly one of the three is called. */
public interface CallResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}

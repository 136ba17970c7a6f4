/* Stand-in for the Flutter embedding's event-channel handler (Flutter's engine is served by no registry). */
package channels;

/** Answers the Dart side's listen and cancel on an event channel. */
public interface StreamHandler {
    void onListen(Object arguments, EventSink events);

    void onCancel(Object arguments);
}

/* Stand-in for the Flutter embedding's event sink (Flutter's engine is served by no registry). */
package channels;

/** Where an event channel's events go on their way to the Dart side. */
public interface EventSink {
    void success(Object event);
}

/* Stand-in for the Flutter embedding's Dart executor (Flutter's engine is served by no registry). */
package dart;

import messaging.Messenger;

public final class DartRunner {
    public final Messenger messenger = new Messenger();
}

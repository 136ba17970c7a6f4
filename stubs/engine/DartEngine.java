/* Stand-in for the Flutter engine (served by no registry): it only holds the Dart side's messenger. */
package engine;

import dart.DartRunner;

public final class DartEngine {
    public final DartRunner dartRunner = new DartRunner();
}

/* Stand-in for the Flutter embedding's host activity (Flutter's engine is served by no registry):
 * it makes the engine in onCreate and hands it to configureEngine, as the embedding does. */
package host;

import android.app.Activity;
import android.os.Bundle;
import engine.DartEngine;
import java.util.HashMap;
import java.util.Map;

public class EngineHostActivity extends Activity {
    /** Nothing here hosts a fragment, so this stays null. */
    public EngineHostFragment flutterFragment;
    /** The engine made in onCreate; the Dart side reaches the channels through its messenger. */
    public DartEngine engine;
    private final Fragments fragments = new Fragments();

    public Fragments hostFragmentManager() {
        return fragments;
    }

    public void configureEngine(DartEngine engine) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new DartEngine();
        configureEngine(engine);
    }

    /** The host's fragments by tag. */
    public static final class Fragments {
        public final Map<String, EngineHostFragment> byTag = new HashMap<>();

        public EngineHostFragment findByTag(String tag) {
            return byTag.get(tag);
        }
    }
}

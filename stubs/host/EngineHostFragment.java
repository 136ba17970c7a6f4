/* Stand-in for the Flutter embedding's host fragment (Flutter's engine is served by no registry). */
package host;

public class EngineHostFragment {
    public final Settings settings = new Settings();

    public static final class Settings {
        /** Set when the fragment's own engine already registered the generated plugins. */
        public boolean pluginsRegistered;
    }
}

package plugins;

import engine.DartEngine;

/** Registers the generated plugins with the engine. */
public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {}

    /** This build depends on no plugin. */
    public static void registerWith(DartEngine engine) {}
}

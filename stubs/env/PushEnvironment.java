/* Stand-in for the push SDK (served by no registry): the SDK's shared environment. */
package env;

import store.PushPrefs;

public final class PushEnvironment {
    public static final PushPrefs prefs = new PushPrefs();

    private PushEnvironment() {}
}

/* Stand-in for the push SDK (served by no registry): the push store over its cached preferences. */
package store;

import util.PushPreferences;

public final class PushPrefs {
    public final PushPreferences storage = PushPreferences.getInstance();

    public PushPrefs getStore() {
        return this;
    }

    /** The id the service knows this app by, kept from the bind result; null before a bind. */
    public String getRemoteAppId() {
        return storage.getString("APP_ID", null);
    }
}

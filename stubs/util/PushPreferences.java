/* Stand-in for the push SDK (served by no registry): its cache, the "com.vivo.push.cache" preferences of the app. */
package util;

import android.content.SharedPreferences;

public final class PushPreferences {
    public static final String FILE = "com.vivo.push.cache";
    private static final PushPreferences INSTANCE = new PushPreferences();

    private PushPreferences() {}

    public static PushPreferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ContextHolder.instance.context.getSharedPreferences(FILE, 0);
    }

    public void putInt(String key, int value) {
        apply(prefs().edit().putInt(key, value));
    }

    public void putLong(String key, long value) {
        apply(prefs().edit().putLong(key, value));
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        apply(prefs().edit().putString(key, value));
    }

    public void remove(String key) {
        apply(prefs().edit().remove(key));
    }

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}

package secure;

import android.content.Context;

import crypto.KeysetManager;

/** A store over a context and the keyset manager it uses. */
public class KeysetStore {
    public final Context context;
    public final KeysetManager keysetManager;

    public KeysetStore(Context context, KeysetManager keysetManager) {
        this.context = context;
        this.keysetManager = keysetManager;
    }
}

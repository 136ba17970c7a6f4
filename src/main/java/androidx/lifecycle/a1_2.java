package androidx.lifecycle;

import android.content.Context;

import crypto.KeysetManager;

/** A store over a context and the keyset manager it uses. */
public class a1_2 {
    public final Context context;
    public final KeysetManager keysetManager;

    public a1_2(Context context, KeysetManager keysetManager) {
        this.context = context;
        this.keysetManager = keysetManager;
    }
}

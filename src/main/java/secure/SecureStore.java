package secure;

import android.content.Context;

import crypto.KeysetManager;

public class SecureStore extends KeysetStore {
    public SecureStore(Context context, KeysetManager keysetManager) {
        super(context, keysetManager);
    }
}

package secure;

import android.content.Context;

import crypto.KeysetManager;

public class SecureKeysetManager extends KeysetManager {
    public SecureKeysetManager(Context context) {
        super(context);
    }
}

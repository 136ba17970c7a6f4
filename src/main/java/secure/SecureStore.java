package secure;

import android.content.Context;

import androidx.lifecycle.a1_2;
import crypto.KeysetManager;

public class SecureStore extends a1_2 {
    public SecureStore(Context context, KeysetManager keysetManager) {
        super(context, keysetManager);
    }
}

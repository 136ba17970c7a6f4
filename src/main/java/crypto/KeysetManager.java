package crypto;

import android.content.Context;

public class KeysetManager {
    public final Context context;

    public KeysetManager(Context context) {
        this.context = context;
    }
}

/* Stand-in for the push SDK (served by no registry): the holder of the app's context. */
package util;

import android.content.Context;

public final class ContextHolder {
    /** The last holder made; tasks take their context from it. */
    public static ContextHolder instance;
    public final Context context;

    private ContextHolder(Context context) {
        this.context = context;
    }

    /** Holds the application context of ctx, replacing a holder of another application. */
    public static ContextHolder getInstance(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (instance == null || instance.context != app) {
            instance = new ContextHolder(app);
        }
        return instance;
    }
}

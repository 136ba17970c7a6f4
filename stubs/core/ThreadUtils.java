/* Stand-in for the push SDK (served by no registry): its threads. */
package core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Background work runs here, one runnable at a time, in order. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "push-async");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadUtils() {}

    public static void runAsync(Runnable runnable) {
        executor.execute(runnable);
    }
}

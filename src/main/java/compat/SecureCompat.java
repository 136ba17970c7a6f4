package compat;

import android.app.Activity;
import android.view.WindowManager;

/** Screen-capture protection from Android 13 (API 33): FLAG_SECURE and the recents screenshot. */
public final class SecureCompat {
    private SecureCompat() {}

    public static void enableSecure(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        activity.setRecentsScreenshotEnabled(false);
    }

    public static void disableSecure(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        activity.setRecentsScreenshotEnabled(true);
    }
}

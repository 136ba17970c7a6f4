package compat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/** Calls that exist from Android 13 (API 33). */
public final class Api33Compat {
    private Api33Compat() {}

    /** Asks for POST_NOTIFICATIONS when it is not granted yet. */
    public static void requestPermissionsIfNeeded(Activity activity) {
        String permission = "android.permission.POST_NOTIFICATIONS";
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{permission}, 1201);
        }
    }

    public static Uri getStreamExtra(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    }
}

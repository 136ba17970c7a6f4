/* Stand-in for the push SDK (served by no registry): the check for the app's declared receivers. */
package util;

import android.content.Context;
import android.content.Intent;

public final class PackageUtils {
    private PackageUtils() {}

    /** Whether the package declares a broadcast receiver for the action. */
    public static boolean hasReceiver(Context ctx, String pkg, String action) {
        Intent intent = new Intent(action).setPackage(pkg);
        return !ctx.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }
}

/* Stand-in for the push SDK (served by no registry): the lookup of the push service's public key. */
package util;

import android.content.Context;

import push.PushService;

import java.security.PublicKey;

public final class KeyUtils {
    private KeyUtils() {}

    /** The public half of the key pair the push service signs its content with. */
    public static PublicKey getPublicKey(Context ctx) {
        return PushService.keyPair().getPublic();
    }
}

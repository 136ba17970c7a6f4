package z8;

import collections.MapUtils;

import java.util.Map;

import y8.b_2;

public final class s_2 {
    private s_2() {}

    /** A map of the pairs in their order. */
    public static Map q0(b_2... pairs) {
        return MapUtils.mapOf(pairs);
    }
}

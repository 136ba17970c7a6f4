package collections;

import java.util.LinkedHashMap;
import java.util.Map;
import tuples.MapEntry;

public final class MapUtils {
    private MapUtils() {}

    /** A map of the entries in their order. */
    public static Map mapOf(MapEntry... entries) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (MapEntry entry : entries) {
            map.put(entry.key, entry.value);
        }
        return map;
    }
}

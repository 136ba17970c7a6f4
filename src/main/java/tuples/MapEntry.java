package tuples;

/** A key and its value, for MapUtils.mapOf. */
public class MapEntry {
    public final Object key;
    public final Object value;

    public MapEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}

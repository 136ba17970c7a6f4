package config;

/** A pair of values. */
public final class Entry {
    public final Object first;
    public final Object second;

    public Entry(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}

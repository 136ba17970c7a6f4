package y8;

import tuples.MapEntry;

/** A pair of values. */
public final class b_2 extends MapEntry {
    public b_2(Object first, Object second) {
        super(first, second);
    }
}

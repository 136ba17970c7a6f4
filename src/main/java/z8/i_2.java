package z8;

import collection.ArrayUtils;

import java.util.List;

public final class i_2 {
    private i_2() {}

    /** The array as a list. */
    public static <T> List<T> h0(T[] array) {
        return ArrayUtils.asList(array);
    }
}

package collect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    public static List<Object> of(Object item) {
        return Collections.singletonList(item);
    }

    /** An unmodifiable copy. */
    public static List<Object> copyOf(Collection<?> items) {
        return Collections.unmodifiableList(new ArrayList<>(items));
    }
}

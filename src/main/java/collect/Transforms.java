package collect;

import function.Mapper;

import java.util.ArrayList;
import java.util.List;

public final class Transforms {
    private Transforms() {
    }

    /** Each item mapped through the mapper, in order. */
    public static List<Object> transform(List<?> items, Mapper mapper) {
        List<Object> result = new ArrayList<>(items.size());
        for (Object item : items) {
            result.add(mapper.apply(item));
        }
        return result;
    }
}

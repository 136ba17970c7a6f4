package checks;

import java.util.Objects;

public final class Equality {
    private Equality() {}

    /** Null-safe equals. */
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}

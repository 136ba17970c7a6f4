package z8;

/** Joins items into one string. */
public final class h_2 {
    private h_2() {}

    /** A null prefix or postfix counts as none; transform and mask are not used here. */
    public static String p0(Iterable<?> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Object transform, int mask) {
        StringBuilder builder = new StringBuilder(prefix == null ? "" : prefix);
        String sep = "";
        for (Object item : items) {
            builder.append(sep).append(item);
            sep = separator.toString();
        }
        return builder.append(postfix == null ? "" : postfix).toString();
    }
}

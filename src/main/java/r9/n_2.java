package r9;

import text.StringUtils;

/** String helpers in the names PaymentNotificationListener calls. */
public final class n_2 {
    private n_2() {}

    public static boolean O(CharSequence text) {
        return StringUtils.isBlank(text);
    }

    public static boolean M(CharSequence text, CharSequence part) {
        return StringUtils.contains(text, part);
    }

    public static CharSequence T(CharSequence text) {
        return StringUtils.trim(text);
    }

    public static String P(String text, String oldValue, String newValue) {
        return text.replace(oldValue, newValue);
    }
}

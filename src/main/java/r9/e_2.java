package r9;

import j8.f_2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A compiled regular expression. */
public final class e_2 {
    public final Pattern n;

    public e_2(String pattern) {
        n = Pattern.compile(pattern);
    }

    /** The empty pattern: it matches at the start of any text, with no group. */
    public e_2() {
        this("");
    }

    /** The first match of the regex in the text, or null. */
    public static f_2 a(e_2 regex, CharSequence text) {
        Matcher matcher = regex.n.matcher(text);
        return matcher.find() ? new f_2(matcher.toMatchResult()) : null;
    }
}

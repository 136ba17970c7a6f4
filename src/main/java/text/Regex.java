package text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A compiled regular expression. */
public final class Regex {
    public final Pattern pattern;

    public Regex(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    /** The empty pattern: it matches at the start of any text, with no group. */
    public Regex() {
        this("");
    }

    /** The first match of the regex in the text, or null. */
    public static RegexMatch find(Regex regex, CharSequence text) {
        Matcher matcher = regex.pattern.matcher(text);
        return matcher.find() ? new RegexMatch(matcher.toMatchResult()) : null;
    }
}

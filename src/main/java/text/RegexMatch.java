package text;

import java.util.regex.MatchResult;

/** One match of a regular expression. */
public final class RegexMatch {
    public final MatchResult result;
    /** Its group values, made when first asked for. */
    public GroupValues groupValues;

    public RegexMatch(MatchResult result) {
        this.result = result;
    }
}

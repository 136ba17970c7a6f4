package j8;

import java.util.regex.MatchResult;

/** One match of a regular expression. */
public final class f_2 {
    public final MatchResult result;
    /** Its group values, made when first asked for. */
    public Object p_2;

    public f_2(MatchResult result) {
        this.result = result;
    }
}

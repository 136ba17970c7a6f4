package text;

import java.util.AbstractList;

/** A match's group values: index 0 is the whole match, a group that took no part gives "". */
public final class GroupValues extends AbstractList<String> {
    public final RegexMatch match;

    public GroupValues(RegexMatch match) {
        this.match = match;
    }

    @Override
    public int size() {
        return match.result.groupCount() + 1;
    }

    @Override
    public String get(int index) {
        String group = match.result.group(index);
        return group == null ? "" : group;
    }
}

package r9;

import j8.f_2;

import java.util.AbstractList;

/** A match's group values: index 0 is the whole match, a group that took no part gives "". */
public final class d_2 extends AbstractList<String> {
    public final f_2 match;

    public d_2(f_2 match) {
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

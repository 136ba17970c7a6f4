package model;

import java.util.ArrayList;
import java.util.List;

/** Holds items; snapshot() gives a copy of them as they are now. */
public final class Container {
    private final List<Object> items;

    public Container(List<?> items) {
        this.items = new ArrayList<>(items);
    }

    public Snapshot snapshot() {
        return new Snapshot(new ArrayList<>(items));
    }

    public static final class Snapshot {
        public final List<Object> items;

        Snapshot(List<Object> items) {
            this.items = items;
        }
    }
}

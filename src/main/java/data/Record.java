package data;

public final class Record {
    public final Object value;

    public Record(Object value) {
        this.value = value;
    }
}

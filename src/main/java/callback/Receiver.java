package callback;

public interface Receiver {
    void accept(Object item);
}

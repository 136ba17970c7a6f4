package function;

public interface Mapper {
    Object apply(Object item);
}

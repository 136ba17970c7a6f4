package support;

public class FragmentStateException extends IllegalStateException {
    public FragmentStateException(String message) {
        super(message);
    }
}

package formats;

public final class ComponentConfig {
}

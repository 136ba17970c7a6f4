package components;

public interface ComponentProvider {
    Component[] createComponents();
}

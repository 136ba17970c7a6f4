package components;

/** A part that a ComponentProvider hands out. */
public class Component {
}

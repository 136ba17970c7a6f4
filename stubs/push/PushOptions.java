/* Stand-in for the push SDK (served by no registry): the client's options. */
package push;

public class PushOptions {
    /** Push is started only when enabled. */
    public boolean enabled;
    /** Debug logging. */
    public boolean debug;
}

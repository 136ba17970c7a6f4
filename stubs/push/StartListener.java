/* Stand-in for the push SDK (served by no registry): the listener PushGateway.start answers. */
package push;

public interface StartListener {
    /** 0 when the service bound the app, else its error code. */
    void onStateChanged(int state);
}

/* Stand-in for the push SDK (served by no registry): the listener PushGateway.queryRegId answers. */
package push;

public interface RegIdListener {
    void onSuccess(String regId);

    void onFail(int code);
}

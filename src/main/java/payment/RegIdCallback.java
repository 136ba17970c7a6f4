package payment;

import collections.MapUtils;
import push.RegIdListener;
import reply.CallResult;
import tuples.MapEntry;

/** Answers a regId query as {regId, error}: regId "" and the error, or the failure code, on failure. */
public final class RegIdCallback implements RegIdListener {
    public final int selector;
    private final CallResult result;
    private final String error;

    public RegIdCallback(int selector, CallResult result, String error) {
        this.selector = selector;
        this.result = result;
        this.error = error;
    }

    @Override
    public void onSuccess(String regId) {
        result.success(MapUtils.mapOf(new MapEntry("regId", regId), new MapEntry("error", error)));
    }

    @Override
    public void onFail(int code) {
        result.success(MapUtils.mapOf(new MapEntry("regId", ""), new MapEntry("error", error != null ? error : String.valueOf(code))));
    }
}

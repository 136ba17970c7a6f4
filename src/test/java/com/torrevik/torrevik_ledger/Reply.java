package com.torrevik.torrevik_ledger;

import reply.CallResult;

/** Records the one reply a channel call gets: "ok", "error" or "notImplemented", and its value. */
public final class Reply implements CallResult {
    public String kind;
    public Object value;

    @Override
    public void success(Object result) {
        kind = "ok";
        value = result;
    }

    @Override
    public void error(String code, String message, Object details) {
        kind = "error";
        value = code;
    }

    @Override
    public void notImplemented() {
        kind = "notImplemented";
    }
}

package com.torrevik.torrevik_ledger;

import android.app.Application;
import android.util.Log;

import push.PushGateway;
import push.PushOptions;

/**
 * 应用入口：初始化 Push SDK。
 */
public final class TorrevikApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // A push setup failure is only logged, so the application still starts.
        try {
            PushOptions config = new PushOptions();
            config.enabled = true;
            config.debug = false;
            PushGateway.getInstance(this).configure(config);
        } catch (Exception e) {
            Log.e("vivo-push", "init failed", e);
        }
    }
}

package com.torrevik.torrevik_ledger;

import android.app.Application;
import android.util.Log;

import c7.b_2;
import c7.c_2;

/**
 * 应用入口：初始化 Push SDK。
 */
public final class TorrevikApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // A push setup failure is only logged, so the application still starts.
        try {
            c_2 config = new c_2();
            config.a = true;
            config.b = false;
            b_2.e(this).g(config);
        } catch (Exception e) {
            Log.e("vivo-push", "init failed", e);
        }
    }
}

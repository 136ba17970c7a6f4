package com.torrevik.torrevik_ledger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import util.PushLogger;

/**
 * VIVO 推送消息接收器，收到广播时只记录日志。
 */
public final class VivoPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast is only logged; the intent is never read.
        PushLogger.info("PushMessageReceiver", "not need do something");
    }
}

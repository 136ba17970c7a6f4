package com.torrevik.torrevik_ledger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import checks.Equality;

import payment.PaymentListenerHelper;

/**
 * 支付通知"忽略"动作的接收器。
 */
public final class PaymentActionReceiver extends BroadcastReceiver {
  @Override
  public final void onReceive(Context context, Intent intent) {
    // Any other action does nothing. The only work is refreshing the app labels with the
    // receiver's context.
    if (Equality.areEqual(intent.getAction(), "com.torrevik.torrevik_ledger.PAYMENT_IGNORE")) {
      Object nullabilityAnchor = PaymentNotificationListener.appLabels;
      PaymentListenerHelper.dismissPaymentPrompt(context);
    }
  }
}

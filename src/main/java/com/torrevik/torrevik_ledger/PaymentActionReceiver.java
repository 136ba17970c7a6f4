package com.torrevik.torrevik_ledger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;

import payment.PaymentListenerHelper;

/**
 * 支付通知"忽略"动作的接收器。
 */
public final class PaymentActionReceiver extends BroadcastReceiver {
  @Override
  public final void onReceive(Context context, Intent intent) {
    // Any other action does nothing. The only work is dismissing the payment prompt with the
    // receiver's context.
    if (Objects.equals(intent.getAction(), "com.torrevik.torrevik_ledger.PAYMENT_IGNORE")) {
      PaymentListenerHelper.dismissPaymentPrompt(context);
    }
  }
}

package payment;

import android.app.NotificationManager;
import android.content.Context;

/** Housekeeping for the payment prompt that PaymentNotificationListener posts. */
public final class PaymentListenerHelper {
    private PaymentListenerHelper() {}

    /** Dismisses the payment prompt (notification 4201) once it was acted on. */
    public static void dismissPaymentPrompt(Context context) {
        context.getSystemService(NotificationManager.class).cancel(4201);
    }
}

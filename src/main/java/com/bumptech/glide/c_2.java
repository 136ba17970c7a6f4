package com.bumptech.glide;

import app.bridge.PaymentEvent;
import command.ReportCommand;
import core.PushClient;
import events.PaymentEventSink;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/** Stream copying and the payment event hand-over between MainActivity and its listener. */
public final class c_2 {
    /** The payment_events listener's sink, while one listens. */
    public static PaymentEventSink n;
    /** A payment event that came while nobody listened. */
    public static PaymentEvent o;

    private c_2() {}

    /** Copies the whole input to the output and gives the byte count. */
    public static long q(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    /** Reports the code for the message to the push service. */
    public static void k(long messageId, int code) {
        ReportCommand report = new ReportCommand(code);
        HashMap<String, String> params = new HashMap<>();
        params.put("messageID", String.valueOf(messageId));
        report.params = params;
        PushClient.getInstance().sendCommand(report);
    }
}

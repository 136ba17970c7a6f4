package task;

import android.app.Activity;
import android.content.Intent;

import com.torrevik.torrevik_ledger.AliyunCaptchaActivity;

/** Work posted to the UI thread; kind 1 returns the captcha page's message to its caller. */
public final class CaptchaResultTask implements Runnable {
    public final int kind;
    public final String message;
    public final AliyunCaptchaActivity activity;

    public CaptchaResultTask(int kind, String message, AliyunCaptchaActivity activity) {
        this.kind = kind;
        this.message = message;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The message travels back as RESULT_OK with extra "param", which MainActivity reads for 1202.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("param", message));
        activity.finish();
    }
}

/*
 * Forwards each message that page JavaScript posts to the activity's UI thread as a CaptchaResultTask,
 * because JavascriptInterface methods run off the UI thread.
 */
package app.bridge;

import android.webkit.JavascriptInterface;

import com.torrevik.torrevik_ledger.AliyunCaptchaActivity;

import task.CaptchaResultTask;

/** JS → native 的 postMessage 入口。 */
public final class CaptchaJsBridge {
    public final AliyunCaptchaActivity activity;

    public CaptchaJsBridge(AliyunCaptchaActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final void postMessage(String msg) {
        activity.runOnUiThread(new CaptchaResultTask(1, msg, activity));
    }
}

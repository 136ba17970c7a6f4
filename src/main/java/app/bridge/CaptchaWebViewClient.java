/*
 * Supplies WebViewClient behavior fixed by the constructor's mode. Mode 1 handles every navigation
 * by loading the target URL into the same WebView. Mode 0 logs each page-load error's description
 * at error level. Both modes still pass errors to the default handler.
 */
package app.bridge;

import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 按 mode 区分行为的 WebViewClient：mode 0 记录页面加载错误，mode 1 在当前 WebView 内加载跳转。
 */
public final class CaptchaWebViewClient extends WebViewClient {
    public final int mode;

    public CaptchaWebViewClient(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Any mode other than 1 leaves the navigation decision to the default WebViewClient.
        switch (mode) {
            case 1:
                view.loadUrl(request.getUrl().toString());
                return true;
            default:
                return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public void onReceivedError(
            WebView view, WebResourceRequest request, WebResourceError error) {
        switch (mode) {
            case 0:
                super.onReceivedError(view, request, error);
                // A null error is still logged, and the message then ends in the text "null".
                String description = error != null ? String.valueOf(error.getDescription()) : null;
                Log.e("aliyun-captcha", "webview error: " + description);
                break;
            default:
                super.onReceivedError(view, request, error);
                break;
        }
    }
}

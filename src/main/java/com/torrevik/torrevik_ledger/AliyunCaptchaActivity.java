/*
 * Shows a captcha web page, taken from the "url" intent extra, in a full-screen WebView inside a
 * transparent, dimmed window. onCreate builds the view, attaches a script bridge and a page
 * client, styles the window and then loads the page. A missing or blank URL cancels the activity
 * at once, and so does Back. The webView field keeps the view until onDestroy destroys it.
 */
package com.torrevik.torrevik_ledger;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.bridge.CaptchaJsBridge;
import app.bridge.CaptchaWebViewClient;

import text.StringUtils;

/**
 * 在应用内显示阿里云验证码的透明对话框。
 */
public final class AliyunCaptchaActivity extends Activity {
  /**
   * Set only after the URL check passes, so it stays null when onCreate returns early; onDestroy
   * allows for that.
   */
  public WebView webView;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    String url = getIntent().getStringExtra("url");
    if (url == null) {
      url = "";
    }
    if (StringUtils.isBlank(url)) {
      setResult(Activity.RESULT_CANCELED);
      finish();
      return;
    }

    FrameLayout root = new FrameLayout(this);

    WebView wv = new WebView(this);
    webView = wv;
    WebSettings settings = wv.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    wv.setBackgroundColor(0);
    root.addView(wv, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));

    // Page scripts reach the bridge through the global name CaptchaChannel, and the bridge is
    // given this activity.
    wv.addJavascriptInterface(new CaptchaJsBridge(this), "CaptchaChannel");
    wv.setWebViewClient(new CaptchaWebViewClient(0));

    setContentView(root);

    // 透明背景，并调暗下层内容
    Window window = getWindow();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    window.setDimAmount(0.45f);
    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

    wv.loadUrl(url);
  }

  @Override
  public final void onBackPressed() {
    setResult(Activity.RESULT_CANCELED);
    finish();
  }

  @Override
  public final void onDestroy() {
    WebView wv = webView;
    if (wv != null) {
      wv.destroy();
    }
    webView = null;
    super.onDestroy();
  }
}

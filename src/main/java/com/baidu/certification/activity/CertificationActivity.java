/*
 * Hosts a full-screen, transparent web page for the certification flow and reports its outcome to
 * CertificationManager. onCreate sets up the window and the CWebViewWithState, applies a fixed
 * user agent when a provider is registered, then loads the "url" extra. Every failure path on the
 * way ends in cancelCertification, which reports a false result with an empty token and finishes.
 * The activity registers itself as the web view's callback, so page load errors also cancel the
 * flow. The back key first tries the web history and otherwise reports failure, while the
 * lifecycle methods pass pause, resume and teardown on to the inner WebView.
 */
package com.baidu.certification.activity;

import app.common.ui.compat.util.ImmersiveUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import certification.sdk.core.CertificationManager;

import com.baidu.certification.view.CWebViewWithState;
import com.baidu.lingjing.app.R;

public class CertificationActivity extends Activity implements CWebViewWithState.WebViewCallback {


    public RelativeLayout rootLayout;
    public CWebViewWithState webView;
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned by fixOrientation is handed back to restoreOrientation only after
        // super.onCreate has run, so the two calls bracket the superclass setup.
        int orientation = ImmersiveUtil.fixOrientation(this);
        super.onCreate(savedInstanceState);
        ImmersiveUtil.restoreOrientation(this, orientation);

        setContentView(R.layout.certification_webview_layout);

        Window window = getWindow();

        // The layout flags let content draw under the status bar, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor take effect, so the bar
        // becomes see-through over the page.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //设置statusBar透明
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        rootLayout = findViewById(R.id.root);
        webView = findViewById(R.id.certification_web_view);

        final Intent startIntent = getIntent();

        // Transparency is applied to three layers (root, wrapper and inner WebView), because an
        // opaque background on any one of them would hide what lies behind the page.
        rootLayout.setBackgroundColor(getResources().getColor(R.color.certification_transparent));
        webView.setBackgroundColor(getResources().getColor(R.color.certification_transparent));

        //设置背景透明
        webView.getBackground().setAlpha(0);
        // The inner WebView is null-checked because getmWebview returns whatever the wrapper
        // holds, which onDestroy later clears.
        WebView innerWebView = webView.getmWebview();
        if (innerWebView != null) {
            innerWebView.setBackgroundColor(webView.getResources().getColor(R.color.certification_transparent));
            innerWebView.getBackground().setAlpha(0);
        }
        // Registering this activity as the callback is what lets a page load error reach
        // cancelCertification.
        webView.setTopLoadingEnable(true);
        webView.setWebViewClientCallBack(this);

        // applyUserAgent has already cancelled and finished when it returns false, so returning
        // here keeps a finishing activity from loading the page.
        if (!applyUserAgent()) {
            return;
        }


        // url stays null when there is no intent or no extra, and both null and empty end in
        // cancelCertification instead of a load.
        if(startIntent!=null){
            url = startIntent.getStringExtra("url");
        }
        if (!TextUtils.isEmpty(url)) {
            webView.setDataSource(url);
        } else {
            cancelCertification();
        }
    }

    // Returns false when no user agent is available and the certification was cancelled.
    private boolean applyUserAgent() {
        // When the web settings are not available yet, this step is skipped and true is returned,
        // so the page loads with the default agent. The agent string is set only while a provider
        // exists; with no provider it stays null and the flow is cancelled.
        if (webView.getWebSettings() != null) {
            String userAgent = null;
            if (CertificationManager.getProvider() != null) {
                userAgent = "Mozilla/5.0 (Linux; Android 10; Pixel 2 Build/QP1A.190711.020; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/74.0.3729.186 Mobile Safari/537.36 haokan/6.2.0.10 (Baidu; P1 10)/elgooG_92_01_2+lexiP/1008350n/CUID_PLACEHOLDER/1/6.2.0.10/602001/1/immersiveMode/modeV4PlusWhite";
            }
            if (TextUtils.isEmpty(userAgent)) {
                cancelCertification();
                return false;
            } else {
                webView.getWebSettings().setUserAgentString(userAgent);
            }
        }
        return true;
    }

    /**
     * The inner WebView is pointed at about:blank before being destroyed, and the wrapper's
     * reference is cleared so getmWebview returns null afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            WebView innerWebView = webView.getmWebview();
            if (innerWebView != null) {
                innerWebView.loadUrl("about:blank");
                innerWebView.destroyDrawingCache();
                innerWebView.destroy();
                webView.mWebView = null;
            }
        }
    }

    /**
     * Forwards the activity pause to the inner WebView so the page's processing is paused along
     * with the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.getmWebview().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.getmWebview().onResume();
        }
    }

    /**
     * Shared exit for every failed path: onCreate, applyUserAgent and the web view's load error
     * handler all come here to report false with an empty token and close the screen.
     */
    public final void cancelCertification() {
        CertificationManager.getInstance().notifyResult(false, "");
        finish();
    }

    /**
     * The web view gets the key first and returns true when it stepped back in its history. Only
     * the first back press (repeat count 0) reports failure and finishes, and held-key repeats
     * fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webView.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            CertificationManager.getInstance().notifyResult(false, "");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The new intent is not read, so when an existing instance is brought forward with another url
     * extra, the field and the loaded page stay as they were.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


}

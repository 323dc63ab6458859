/*
 * Wraps a CWebView and a top progress bar, routing web loads and in-page bridge commands for the
 * certification screen. initWebView finds both child views and installs the clients. http and
 * https urls load normally, while any other scheme is swallowed and treated as a command, answered
 * only when the current page shares the origin of the url CertificationActivity was opened with.
 * The close command reads the result, stores a second-certification token, notifies
 * CertificationManager and finishes the activity, and getCUID returns identifiers. The back key
 * steps back through history unless the history looks like it contains a redirect.
 */
package com.baidu.certification.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import certification.sdk.core.CommitRunnable;
import certification.sdk.core.CertificationManager;
import certification.sdk.core.PreferenceUtil;
import certification.sdk.core.bridge.JsCallbackHelper;
import certification.sdk.core.bridge.ResultCallback;
import certification.sdk.core.bridge.UrlCommand;
import certification.sdk.core.widget.BaseWebView;

import com.baidu.certification.activity.CertificationActivity;
import com.baidu.lingjing.app.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CWebViewWithState extends BaseWebView<String> {

    public ProgressBar mProgressBar;
    public CWebView mWebView;
    public boolean mIsLoaded;
    /**
     * Set by setWebViewClientCallBack, and onReceivedError casts it to CertificationActivity to
     * cancel the flow.
     */
    public WebViewCallback mCallBack;
    /**
     * Gates every progress bar update in both clients; it is true by default and the activity sets
     * it true again.
     */
    public boolean mTopLoadingEnable = true;
    public HashMap<String, String> mSendEventMap;

    public CWebViewWithState(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }


    @Override
    public void initWebView() {
        mWebView = findViewById(R.id.certification_webview);
        mProgressBar = findViewById(R.id.certification_progress_bar);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // A finished page forces the bar to 100 and hides it.
                if (mTopLoadingEnable) {
                    mProgressBar.setProgress(100);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                if (mTopLoadingEnable) {
                    // A new page resets the bar to 0 and hides it, and onProgressChanged makes it
                    // visible again as progress arrives.
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mProgressBar.setProgress(0);
                }
                /* 自动播放 */
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // An unsupported-scheme error leaves the bar and the flow untouched, while any
                // other error resets the bar and cancels the certification through the callback.
                if (WebViewClient.ERROR_UNSUPPORTED_SCHEME == errorCode) {
                    return;
                }
                if (mTopLoadingEnable) {
                    mProgressBar.setProgress(0);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                if (mCallBack != null) {
                    ((CertificationActivity) mCallBack).cancelCertification();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, String url) {

                String urlString = url.toLowerCase().trim();

                mUrl = url;

                // Every non-http url returns true at the end of this branch, so the WebView never
                // navigates to it, whether it was answered, unknown or rejected by the origin
                // check.
                if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
                    // commands are answered only for pages from the origin the check screen was opened with
                    if (mContext instanceof Activity && isFromOpenedOrigin(webView.getUrl())) {
                        // The callback has no overrides, and replies reach the page only through
                        // callbackHelper.sendResult.
                        final JsCallbackHelper callbackHelper = new JsCallbackHelper();
                        ResultCallback<String> callback = new ResultCallback<String>() {
                        };


                        if (!TextUtils.isEmpty(url)) {
                            UrlCommand urlCommand = new UrlCommand(url);
                            urlCommand.callback = callback;

                            if (urlCommand.uri != null) {
                                String urlWithoutQuery = urlCommand.uri.getScheme() + "://" + urlCommand.uri.getHost() + urlCommand.uri.getPath();
                                if (TextUtils.equals("bdrm://webview/close", urlWithoutQuery)) {
                                    // finish() only schedules the close, so parsing, notifying and
                                    // replying below still run on this call.
                                    if (mContext instanceof CertificationActivity) {
                                        ((CertificationActivity) mContext).finish();

                                        // Success requires type "second_certification" together
                                        // with a non-empty certification_token, and every other
                                        // combination, including missing params, notifies false
                                        // with an empty token.
                                        Bundle pageData = urlCommand.params;
                                        if (pageData != null) {
                                            String type = pageData.getString("type", "");

                                            if (TextUtils.equals("second_certification", type)) {
                                                String token = pageData.getString("certification_token", "");
                                                if (!TextUtils.isEmpty(token)) {
                                                    CertificationManager manager = CertificationManager.getInstance();
                                                    // The token is kept on the manager and persisted
                                                    // only when the manager has a context, but
                                                    // notifyResult(true, token) runs either way.
                                                    if (manager.context != null) {
                                                        manager.token = token;
                                                        SharedPreferences preferences = PreferenceUtil.getPreferences(manager.context);
                                                        if (preferences != null) {
                                                            SharedPreferences.Editor editor = preferences.edit();
                                                            editor.putString("second_certification_token", token);
                                                            // commit in the background when called on the main thread
                                                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                                                AsyncTask.SERIAL_EXECUTOR.execute(new CommitRunnable(editor));
                                                            } else {
                                                                editor.commit();
                                                            }
                                                        }
                                                    }
                                                    CertificationManager.getInstance().notifyResult(true, token);
                                                } else {
                                                    CertificationManager.getInstance().notifyResult(false, "");
                                                }

                                            } else {
                                                CertificationManager.getInstance().notifyResult(false, "");
                                            }
                                        } else {
                                            CertificationManager.getInstance().notifyResult(false, "");
                                        }
                                        // Code 0 is sent for every close command handled here,
                                        // whether the outcome was success or failure.
                                        callbackHelper.sendResult(urlCommand, 0, mContext.getResources().getString(R.string.certification_success), new JSONObject());
                                    } else {
                                        // Code 902 answers a close command when the host context
                                        // is not a CertificationActivity, and nothing is finished
                                        // or notified.
                                        callbackHelper.sendResult(urlCommand, 902, mContext.getResources().getString(R.string.certification_is_not_web_view_call), new JSONObject());
                                    }

                                } else if (TextUtils.equals("bdrm://utils/getCUID", urlWithoutQuery)) {
                                    // With no provider the reply still carries code 0, but its
                                    // data is null.
                                    JSONObject cuid;
                                    if (CertificationManager.getProvider() == null) {
                                        cuid = null;
                                    } else {
                                        cuid = new JSONObject();
                                        try {
                                            cuid.put("unique_id", "CUID_PLACEHOLDER");
                                            cuid.put("c3_aid", "C3_AID_PLACEHOLDER");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    callbackHelper.sendResult(urlCommand, 0, mContext.getResources().getString(R.string.certification_get_success), cuid);
                                }
                            }
                        }
                    }
                    return true;
                }
                // http and https urls fall through to the default handling, which lets the WebView
                // load them itself.
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
        // The chrome client is installed only for an Activity context, so in any other context the
        // bar never becomes visible from progress updates.
        if (mContext instanceof Activity) {
            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView webView, int newProgress) {
                    super.onProgressChanged(webView, newProgress);

                    if (mTopLoadingEnable) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(newProgress);
                    }
                }

                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                }
            });
        }
    }

    /**
     * The scan compares each history entry with the next one up to the current entry, and any
     * adjacent pair with the same url counts as a redirect. For example, history [A, B, B, C] with
     * current index 3 matches at i=1, so goBack is skipped and the key goes to the default
     * handling, which lets the activity report failure.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
            int currentIndex = mWebBackForwardList.getCurrentIndex();
            boolean isHasIndexRecord = false;
            for (int i = 0; i < currentIndex; i++) {
                String url = mWebBackForwardList.getItemAtIndex(i).getUrl();
                String url2 = mWebBackForwardList.getItemAtIndex(i + 1).getUrl();
                if (url != null && url.equals(url2)) {
                    isHasIndexRecord = true;
                    break;
                }
            }
            // 判断是否有重定向
            if (!isHasIndexRecord) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True when the page has the scheme, host and port of the url the CertificationActivity was
     * opened with.
     */
    private boolean isFromOpenedOrigin(String pageUrl) {
        if (!(mContext instanceof CertificationActivity) || pageUrl == null || ((CertificationActivity) mContext).url == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri opened = Uri.parse(((CertificationActivity) mContext).url);
        return opened.getScheme() != null && opened.getScheme().equalsIgnoreCase(page.getScheme())
                && opened.getHost() != null && opened.getHost().equalsIgnoreCase(page.getHost())
                && opened.getPort() == page.getPort();
    }

    public boolean getIsLoaded() {
        return mIsLoaded;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.certification_webview_widget;
    }

    /**
     * Returns null until the inner view has been found, and the activity then skips setting the
     * user agent.
     */
    public WebSettings getWebSettings() {
        if (mWebView != null) {
            return mWebView.getSettings();
        }
        return null;
    }

    public WebView getmWebview() {
        return mWebView;
    }

    /**
     * Does nothing when the progress bar has not been found.
     */
    public void setProgressBarStyle(int drawableId) {
        if (mProgressBar != null)
            mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(drawableId));
    }

    public void setTopLoadingEnable(boolean enable) {
        mTopLoadingEnable = enable;
    }

    public void setWebViewClientCallBack(WebViewCallback callBack) {
        mCallBack = callBack;
    }

    /**
     * Has no methods, and the activity implements it only so it can be passed to
     * setWebViewClientCallBack.
     */
    public interface WebViewCallback {
    }
}

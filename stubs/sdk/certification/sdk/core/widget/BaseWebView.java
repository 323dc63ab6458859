// Stand-in for the certification SDK (the server-requested security check); only the members the app calls.
package certification.sdk.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/** Inflates its layout into itself, lets the subclass set its web view up, and loads T as a URL. */
public abstract class BaseWebView<T> extends FrameLayout {
    protected String mUrl;
    protected Context mContext;

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
        initWebView();
    }

    public abstract void initWebView();

    public abstract int getLayoutResId();

    public void setDataSource(T data) {
        mUrl = String.valueOf(data);
        WebView webView = findWebView(this);
        if (webView != null) {
            webView.loadUrl(mUrl);
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
